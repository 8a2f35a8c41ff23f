/*
 * WebView from the Tencent X5 SDK that passes every onScrollChanged call on to one optional
 * listener, so a page can react to scroll offsets.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView，可以监听网页的滚动（H5 页面据此渐变标题栏）
 */
public class CommonWebView extends WebView {

    /**
     * 滚动监听，按需重写 onScrollChanged
     */
    public static class OnScrollChangeAdapter {
        /**
         * Empty by default, so a subclass overrides only this method. l and t are the new
         * horizontal and vertical scroll offsets; oldl and oldt are the previous ones.
         */
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
        }
    }

    /**
     * Only one listener is kept: setting a new one replaces it, and null stops forwarding.
     */
    private OnScrollChangeAdapter onScrollChangeListener;

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeAdapter onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    /**
     * 使用系统内核时，内部 WebView 的滚动会转到这里
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base handling runs first, then the listener sees the same four values.
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
