package com.lansadex.android.framework.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class ViewUtil {

    /**
     * 查找view
     * @param viewGroup
     * @param id view的id
     * @param <T>  产品中,默认也只是处理View类型
     * @return
     */
    public static <T extends View> T findView(View viewGroup, int id) {
        // The return type is inferred from the caller, so a wrong T fails with a
        // ClassCastException at the call site.
        return viewGroup.findViewById(id);
    }

    /**
     * 查找view
     * @param activity
     * @param id view的id
     * @param <T>
     * @return
     */
    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * 添加四周均为0的色带
     * @param viewGroup 把色带添加到view
     * @param color 色带颜色
     * @param height 色带高度
     */
    public static void addColorBar(ViewGroup viewGroup, int color, int height) {
        View colorBar = new View(viewGroup.getContext());
        colorBar.setBackgroundColor(color);
        // Full-width horizontal bar of the given pixel height.
        viewGroup.addView(colorBar, ViewGroup.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * 添加高度占满的竖向色带
     * @param viewGroup 把色带添加到view
     * @param color 色带颜色
     * @param width 色带宽度
     */
    public static void addColorBarAt(ViewGroup viewGroup, int color, int width) {
        View colorBar = new View(viewGroup.getContext());
        colorBar.setBackgroundColor(color);
        // Full-height vertical bar of the given pixel width.
        viewGroup.addView(colorBar, width, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 默认设置300毫秒延迟点击，避免点击事件失效
     * @param view
     * @param listener
     */
    public static void setClickListenerWithDelay(View view, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view is disabled before the listener runs, so repeated taps within 300 ms
                // are ignored. If the listener throws, the view stays disabled.
                view.setEnabled(false);
                listener.onClick(view);
                TaskUtil.postToMainDelayed(new RestoreViewEnableTask(view), 300);
            }
        });
    }

    private static class RestoreViewEnableTask implements Runnable {

        /**
         * Weak reference so a pending restore does not keep a detached view alive; if the view was
         * collected, run does nothing.
         */
        WeakReference<View> viewRef;

        public RestoreViewEnableTask(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            View view = viewRef.get();
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }
}
