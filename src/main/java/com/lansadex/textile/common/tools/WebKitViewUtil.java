/*
 * Applies one fixed set of WebSettings to a platform WebView before it shows HTML content.
 */
package com.lansadex.textile.common.tools;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 系统 WebView 的统一设置，用于显示文章等 HTML 内容
 */
public class WebKitViewUtil {

    public static void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are both turned on, so page scripts and localStorage work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // 内容按屏幕宽度排版，不缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // https 页面里也加载 http 图片
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
}
