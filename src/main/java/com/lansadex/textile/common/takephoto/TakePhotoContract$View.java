package com.lansadex.textile.common.takephoto;

import com.lansadex.textile.common.activity.BaseView;

/**
 * Use to take photo.
 */
public interface TakePhotoContract$View extends BaseView<TakePhotoContract$Presenter> {
}
