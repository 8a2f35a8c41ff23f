/*
 * Title-bar "more" button: a FrameLayout holding a centered icon in a square cell. showPopup works
 * as a toggle. If a popup is showing, it dismisses it; otherwise it builds a new MorePopupView,
 * lets the OnMorePopupAction fill it and shows it below this view.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lansadex.textile.common.R;
import com.lansadex.textile.common.activity.titlebar.TitleBar;

/**
 * 标题栏的“更多”按钮。点击由使用者处理（TitleBar 的菜单点击或 setOnClickListener），
 * 需要弹出菜单时调用 showPopup()，菜单项由 OnMorePopupAction 填入。
 */
public class MoreMenuView extends FrameLayout {

    private final ImageView iconView;
    private MorePopupView.OnMorePopupAction morePopupAction;
    private MorePopupView popupView;

    public MoreMenuView(Context context) {
        this(context, null);
    }

    public MoreMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.ui_transparent_bg_selector);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(R.mipmap.menu_more);
        // The icon cell is square, with each side equal to the title bar height.
        int size = TitleBar.getTitleBarHeight(context);
        addView(iconView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setIconImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setOnMorePopupAction(MorePopupView.OnMorePopupAction morePopupAction) {
        this.morePopupAction = morePopupAction;
    }

    /**
     * 弹出更多菜单；菜单已打开时关闭它
     */
    public void showPopup() {
        if (popupView != null && popupView.isShowing()) {
            popupView.dismiss();
            // Cleared so the next call builds a fresh popup. A popup closed by an outside touch is
            // not showing either, so that next call also builds a new one.
            popupView = null;
            return;
        }
        // Because a new popup is built each time, the action adds its items again on every open.
        popupView = new MorePopupView(getContext());
        if (morePopupAction != null) {
            // The action also receives the popup, so item clicks can call dismiss on it. Without
            // an action the popup opens with no items.
            morePopupAction.onAction(popupView, popupView.getItemLayout());
        }
        popupView.showAsDropDown(this);
    }
}
