/*
 * Reports each stage of a download with toasts, from a missing storage target to a network failure
 * or the saved path. The target file comes from getDownloadFile, which combines FileTools'
 * resolved download folder with a numbered timestamp name. The GET request is built and started
 * through DataMiner on a background thread, with a loading indicator. Results are posted to the
 * main thread, where a success also passes the file to ImageUtil.scanMediaFile.
 */
package com.lansadex.textile.common.tools;

import android.content.Context;

import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.util.ImageUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;

import java.io.File;

public class DownloadUtil {

    /**
     * Saves the file from url into the download directory under a timestamped name. The extension
     * comes from the url's last path segment, or defaultSuffix is used.
     */
    public static void downloadFile(final Context context, final String url, String defaultSuffix) {
        if (context == null) {
            return;
        }

        if (StringUtil.isBlank(url)) {
            return;
        }

        // Toasts use the application context; the caller's context is still passed to showLoading.
        final Context appContext = context.getApplicationContext();


        String suffix = defaultSuffix;
        // Suffix comes from the text after the last slash: for a url ending in /a/b.jpg, tmp is
        // /b.jpg and the dot at index 2 gives .jpg; for one ending in /a there is no dot and
        // defaultSuffix is kept.
        int i = url.lastIndexOf("/");
        if (i > 0) {
            String tmp = url.substring(i);
            i = tmp.lastIndexOf(".");
            if (i > 0) {
                suffix = tmp.substring(i);
            }
        }

        final File file = getDownloadFile(suffix);
        // Null means external storage is not mounted; nothing is downloaded.
        if (file == null) {
            ToastUtil.showTextAsync(appContext, "\u4fdd\u5b58\u5931\u8d25\uff0c\u65e0\u53ef\u7528\u5b58\u50a8\u7a7a\u95f4");
            return;
        }

        TaskUtil.postToBackground(new Runnable() {
            @Override
            public void run() {
                DataMiner.DataMinerBuilder builder = new DataMiner.DataMinerBuilder();
                builder.setMethod("GET");
                builder.setUrl(url);
                builder.setObserver(new DataMiner.DataMinerObserver() {
                    @Override
                    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError error) {

                        TaskUtil.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showTextAsync(appContext, "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u548c\u4e0b\u8f7d\u94fe\u63a5\u662f\u5426\u6b63\u5e38");
                            }
                        });
                        return false;
                    }

                    @Override
                    public void onDataSuccess(DataMiner dataMiner) {
                        TaskUtil.postToMain(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showTextAsync(appContext, "\u8d44\u6e90\u5df2\u4fdd\u5b58\u5230\uff1a" + file.getAbsolutePath());

                                ImageUtil.scanMediaFile(ZData.getContext(), file);
                            }
                        });
                    }
                });
                final DataMiner miner = builder.build();
                miner.showLoading(context, "\u6b63\u5728\u4fdd\u5b58\u8d44\u6e90...");
                miner.download(file);
            }
        });
    }


    /**
     * Returns null when external storage is not mounted; otherwise the file lies under the
     * resolved download folder with a name from buildDownloadFileName, and it is not created here.
     */
    public static File getDownloadFile(String suffix) {
        if (FileTools.isExternalStorageMounted()) {
            String downloadPath = FileTools.resolvePath("/download");
            String fileName = FileTools.buildDownloadFileName(suffix);
            return new File(downloadPath, fileName);
        }
        return null;
    }

}
