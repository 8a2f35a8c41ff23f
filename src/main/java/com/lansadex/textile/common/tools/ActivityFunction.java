package com.lansadex.textile.common.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 页面上的功能（保存图片、复制文字），供 H5 调用，也可用路由地址调用：
 * <ul>
 * <li>apphref://functionActivity?type=functionSaveImages&amp;urls=地址1|||地址2&amp;index=0
 * <li>apphref://functionActivity?type=functionCopyText&amp;text=文字
 * </ul>
 */
public class ActivityFunction {

    /**
     * 路由地址 apphref://functionActivity?type=... 的处理；context 是页面
     */
    public static void handle(Context context, Uri uri) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;
        String type = uri.getQueryParameter("type");

        if ("functionSaveImages".equals(type)) {
            String urls = uri.getQueryParameter("urls");
            // An empty or absent urls parameter does nothing. Example: urls=a.jpg|||b.jpg&index=1
            // splits to [a.jpg, b.jpg] and saves only b.jpg. The index is parsed with 0 as its
            // default.
            if (StringUtil.isNotEmpty(urls)) {
                // 多个地址以 "|||" 分隔
                saveImages(activity, NumberUtil.parseIntOrDefault(uri.getQueryParameter("index"), 0),
                        new ArrayList<>(Arrays.asList(urls.split("\\|\\|\\|"))));
            }
        } else if ("functionCopyText".equals(type)) {
            // Routed copies always show the toast.
            copyText(activity, uri.getQueryParameter("text"), true);
        } else {
            // Unknown or missing types are only logged, together with the full URI.
            Logger.error("router", "无法识别的功能: " + uri);
        }
    }

    /**
     * 保存 urls 中从 index 起的图片到下载目录
     */
    public static void saveImages(Activity activity, int index, ArrayList<String> urls) {
        // Each URL from index to the end goes to DownloadUtil.downloadFile with a .jpg suffix, one
        // call per URL. An index at or past the list size saves nothing.
        for (int i = index; i < urls.size(); i++) {
            DownloadUtil.downloadFile(activity, urls.get(i), ".jpg");
        }
    }

    /**
     * 复制文字到剪贴板，toast 为 true 时提示已复制
     */
    public static void copyText(Activity activity, String text, boolean toast) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (toast) {
            ToastUtil.showTextAsync(activity, "已复制到剪贴板");
        }
    }
}
