package com.lansadex.textile.common.takephoto;

import androidx.fragment.app.Fragment;

/**
 * Presenter for taking photo.
 */
public interface TakePhotoContract$Presenter {

    /**
     * requestCode comes back as the requestCode of the fragment's onActivityResult.
     */
    void openGallery(Fragment fragment, String title, int requestCode);

    void start();

}
