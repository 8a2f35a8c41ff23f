/*
 * Wraps a BubbleLayout in a PopupWindow sized to its content and closed by outside touches. The
 * window background is transparent, so only the bubble is visible.
 */
package com.lansadex.textile.common.ui.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 用气泡布局创建弹窗：大小随内容，点击外部关闭，窗口背景透明只显示气泡。
 */
public class BubblePopupHelper {

    public static PopupWindow create(Context context, BubbleLayout bubbleLayout) {
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(bubbleLayout);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Uses the platform dialog animation for showing and hiding.
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        // Transparent, so the window's own background does not show around the bubble's corners
        // and arrow.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popupWindow;
    }
}
