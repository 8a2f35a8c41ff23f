/*
 * Starts a UCrop activity that writes its output to a new timestamped JPEG in the cache's crop
 * folder, capped at 1080 px on each side.
 */
package com.lansadex.textile.common.takephoto.manager;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 裁剪图片，结果在 fragment 的 onActivityResult(UCrop.REQUEST_CROP) 里，用 UCrop.getOutput 读出
 */
public class UCropManager {

    /**
     * 裁剪结果的最大边长（像素）
     */
    private static final int MAX_RESULT_SIZE = 1080;

    public static void startCrop(Fragment fragment, Uri source) {
        File dir = new File(fragment.requireContext().getCacheDir(), "crop");
        dir.mkdirs();
        Uri destination = Uri.fromFile(new File(dir, "crop_" + System.currentTimeMillis() + ".jpg"));
        // Passing the fragment as well as the context routes the crop result to the fragment.
        UCrop.of(source, destination)
                .withMaxResultSize(MAX_RESULT_SIZE, MAX_RESULT_SIZE)
                .start(fragment.requireContext(), fragment);
    }

    /**
     * 裁剪刚拍下的照片文件
     */
    public static void startCropFile(Fragment fragment, File file) {
        startCrop(fragment, Uri.fromFile(file));
    }
}
