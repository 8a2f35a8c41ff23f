/*
 * Copies images into a photo folder on external storage and asks the media scanner to index a
 * file. getPhotoFile only picks an unused .jpg path there, creating the folder if missing, and
 * returns null unless external storage is mounted. copyToPhotoFolder streams the source into that
 * path and returns it, or null on an IO failure; its result can go straight to scanMediaFile.
 */
package com.lansadex.android.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {

    /**
     * 通知系统更新图库;
     * @param context 上下文
     * @param currentPhoto 最新的图片
     */
    public static void scanMediaFile(Context context, File currentPhoto) {
        // A failed copy returns null, so this check lets copy results be passed in directly.
        if (currentPhoto == null) {
            return;
        }
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(currentPhoto));
        context.sendBroadcast(mediaScanIntent);
    }

    public static File copyToPhotoFolder(File source) {
        File newTarget = getPhotoFile();
        if (newTarget == null) {
            return null;
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        byte[] buffer = new byte[4096];
        int read;
        try {
            bis = new BufferedInputStream(new FileInputStream(source));
            bos = new BufferedOutputStream(new FileOutputStream(newTarget));
            // read returns -1 at end of stream; each write copies only the bytes read, so a short
            // last chunk is handled.
            while ((read = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            bos.flush();
            // Flush comes before the return so buffered bytes reach the file; both streams are
            // closed in finally either way.
            return newTarget;
        } catch (IOException e) {
            // 复制失败时返回 null
        } finally {
            CloseableUtil.close(bis);
            CloseableUtil.close(bos);
        }
        return null;
    }

    public static File getPhotoFile() {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = new File(Environment.getExternalStorageDirectory() + "/SampleApp/photo");
            if (!file.exists()) {
                file.mkdirs();
            }
            file = createUniqueImageFile(file.getAbsolutePath());
        }
        return file;
    }

    private static File createUniqueImageFile(String path) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyyMMdd_HHmmsss");
        String rawName = "IMG_" + sdf.format(new Date());
        File file = new File(path, rawName + ".jpg");
        int i = 1;
        // Tries IMG_<stamp>.jpg, then IMG_<stamp>_1.jpg, _2 and so on until a name is free; the
        // file itself is not created here.
        while (file.exists()) {
            file = new File(path, rawName + "_" + (i++) + ".jpg");
        }
        return file;
    }

}
