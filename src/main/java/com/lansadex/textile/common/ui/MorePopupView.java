/*
 * Bubble with its arrow on top and a vertical item layout inside, shown in a PopupWindow.
 * showAsDropDown measures the bubble to get its width and moves the arrow under the anchor's
 * center. It then builds the window through BubblePopupHelper and offsets it so the bubble's right
 * edge lines up with the anchor's. isShowing and dismiss act on the window kept from the last
 * show.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.textile.common.ui.bubble.ArrowDirection;
import com.lansadex.textile.common.ui.bubble.BubbleLayout;
import com.lansadex.textile.common.ui.bubble.BubblePopupHelper;

/**
 * “更多”菜单弹出的气泡（样式同 TitleBar 的更多菜单）：箭头朝上指向按钮，右边与按钮对齐。
 * 菜单项由 OnMorePopupAction 加进 parent（竖排的 LinearLayout）。
 */
public class MorePopupView extends BubbleLayout {

    public interface OnMorePopupAction {
        void onAction(MorePopupView view, ViewGroup parent);
    }

    private final LinearLayout itemLayout;
    private PopupWindow popup;

    public MorePopupView(Context context) {
        super(context);
        int arrowWidth = DensityUtil.dip2px(context, 16);
        setArrowDirection(ArrowDirection.TOP);
        // The arrow is half as high as it is wide: 16dp wide, 8dp high.
        setArrowHeight(arrowWidth / 2);
        setArrowWidth(arrowWidth);
        setBubbleColor(0xAA000000);
        setCornersRadius(DensityUtil.dip2px(context, 10));
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    ViewGroup getItemLayout() {
        return itemLayout;
    }

    void showAsDropDown(View anchor) {
        // The size is needed before the window exists. The width is capped at the screen width,
        // and the height is left unbounded.
        measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = getMeasuredWidth();
        int arrowWidth = DensityUtil.dip2px(getContext(), 16);
        // 箭头中心对准按钮中心
        setArrowPosition(width - anchor.getWidth() / 2 - arrowWidth / 2);
        popup = BubblePopupHelper.create(getContext(), this);
        // The x offset 48 - 200 = -152 moves the bubble left so both right edges meet.
        popup.showAsDropDown(anchor, anchor.getWidth() - width, 0);
    }

    boolean isShowing() {
        // False before the first show.
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
