package com.lansadex.textile.common.takephoto;

import androidx.fragment.app.Fragment;

/**
 * Presenter for taking photo.
 */
public interface TakePhotoContract$Presenter {

    /**
     * requestCide is returned as the requestCode in the fragment's onActivityResult.
     */
    void openGallery(Fragment fragment, String title, int requestCide);

    void start();

}
