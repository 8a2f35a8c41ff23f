/*
 * Builds paths and file names under an app root folder on external storage and creates the folder
 * tree there. The root folder name lives in Dir and is changed by initStorageDirs. resolvePath
 * prefixes it with the external storage directory when storage is mounted, or uses it alone
 * otherwise.
 */
package com.lansadex.textile.common.tools;

import android.os.Environment;

import com.lansadex.android.framework.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileTools {


    public static class Dir {
        /**
         * Shared by every path built here; starts as the built-in root and is replaced by
         * initStorageDirs.
         */
        private static String rootDir = "/SampleApp";

        static String getRootDir() {
            return rootDir;
        }

    }

    /**
     * 拼接成完整路径
     *
     * @param dirName 子目录名等
     * @return 完整路径
     */
    public static String resolvePath(String dirName) {
        if (FileTools.isExternalStorageMounted()) {
            // With storage mounted and root /MyApp, resolvePath("/download") gives the external
            // storage path followed by /MyApp/download.
            return (Environment.getExternalStorageDirectory().getAbsolutePath() + Dir.getRootDir() + dirName);
        } else {
            return (Dir.getRootDir() + dirName);
        }
    }


    /**
     * 构造图片文件名
     *
     * @param suffix 后缀，需要包含 . 号
     * @return 文件名
     */
    public static String buildImageFileName(String suffix) {
        // 保存的时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern("yyyyMMdd_HHmmsss");
        return "IMG_" + dateFormat.format(new Date()) + suffix;
    }

    /**
     * 构造下载文件名
     *
     * @param suffix 后缀，使用请自行确保包含 . 号
     * @return 文件名
     */
    public static String buildDownloadFileName(String suffix) {
        // 保存的时间戳
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.applyPattern("yyyyMMdd_HHmmsss");
        // 同一秒内保存多个文件时以序号区分，免得互相覆盖
        return "download_" + dateFormat.format(new Date()) + "_" + (++downloadCount) + suffix;
    }

    /**
     * Grows with each download name in this process and is never reset, so names made within one
     * second differ, such as _1.pdf then _2.pdf.
     */
    private static int downloadCount;

    /**
     * 初始化image存储目录结构
     *
     * @param rootDir 根目录名称，如 "MyApp"
     * @return true 如果构建成功, false 失败
     */
    public static boolean initStorageDirs(String rootDir) {

        // An empty name keeps the current root, since getRootDir returns the same field; otherwise
        // a separator is prefixed, so MyApp becomes /MyApp.
        if (StringUtil.isEmpty(rootDir)) {
            // 不设置根目录，使用内置的
            Dir.rootDir = Dir.getRootDir();
        } else {
            // 重置根目录
            Dir.rootDir = File.separator + rootDir;
        }

        try {

            File sdCardDir = null;

            // If this program run in the
            // state of "media_mounted" , the app can get the sdCard's directory.
            if (isExternalStorageMounted()) {
                sdCardDir = Environment.getExternalStorageDirectory();
                if (sdCardDir.exists()) {
                    sdCardDir = new File(sdCardDir.toString());
                } else {
                    sdCardDir = null;
                }
            }

            // When storage is missing or its directory does not exist, the fallback is the bare
            // root path.
            if (sdCardDir == null) {
                // 备用目录
                sdCardDir = new File(Dir.getRootDir());
                sdCardDir.exists();
            }

            if (sdCardDir != null) {
                // Each directory comes from resolvePath, which checks the mount state again; true
                // is returned unless an exception is thrown, whatever mkdirs reports.
                File dirAppName = new File(resolvePath(""));
                File dirDownload = new File(resolvePath("/download"));
                File dirImages = new File(resolvePath("/images"));
                File dirCache = new File(resolvePath("/cache"));
                File dirImagesTemp = new File(resolvePath("/images/temp"));
                File dirImagesCamera = new File(resolvePath("/images/camera_temp"));

                if (!dirAppName.exists()) {
                    dirAppName.mkdirs();
                }

                if (!dirDownload.exists()) {
                    dirDownload.mkdirs();
                }

                // .../images
                if (!dirImages.exists()) {
                    dirImages.mkdirs();
                }

                if (!dirCache.exists()) {
                    dirCache.mkdirs();
                }

                // .../images/temp
                if (!dirImagesTemp.exists()) {
                    dirImagesTemp.mkdirs();
                }

                // .../images/camera_temp
                if (!dirImagesCamera.exists()) {
                    dirImagesCamera.mkdirs();
                }
            }

            return true;

        } catch (Exception e) {

            return false;
        }
    }


    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
