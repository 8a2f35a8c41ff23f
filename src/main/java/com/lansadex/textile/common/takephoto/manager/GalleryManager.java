/*
 * Asks the system to pick one image from external storage through a chooser titled with title.
 * Starting from the fragment sends the result to that fragment rather than to its activity.
 */
package com.lansadex.textile.common.takephoto.manager;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

/**
 * 打开系统相册选图，结果在 fragment 的 onActivityResult(requestCode) 里，图片地址是 data.getData()
 */
public class GalleryManager {

    public static void openGallery(Fragment fragment, String title, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        fragment.startActivityForResult(Intent.createChooser(intent, title), requestCode);
    }
}
