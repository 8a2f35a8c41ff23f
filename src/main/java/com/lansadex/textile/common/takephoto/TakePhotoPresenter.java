/*
 * Thin presenter whose constructor registers it with the view through setPresenter, so creating it
 * is enough to wire it up; opening the gallery is passed straight to GalleryManager.
 */
package com.lansadex.textile.common.takephoto;

import androidx.fragment.app.Fragment;

import com.lansadex.textile.common.takephoto.manager.GalleryManager;

/**
 * Listens to user actions from the UI ({@link TakePhotoFragment}).
 */
public class TakePhotoPresenter implements TakePhotoContract$Presenter {

    private final TakePhotoContract$View view;

    public TakePhotoPresenter(TakePhotoContract$View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void openGallery(Fragment from, String pageTitle, int requestCode) {
        GalleryManager.openGallery(from, pageTitle, requestCode);
    }

    @Override
    public void start() {

    }

}
