/*
 * Wraps an Android Dialog whose settings are collected first and applied once, when create()
 * builds the Dialog lazily. Subclasses pass a theme and layout to the constructor, which inflates
 * the content view at once so they can find and wire its children before anything is shown. show()
 * builds the Dialog if needed and displays it only while the context resolves to an Activity that
 * is not finishing; dismiss() closes it only while it is showing.
 */
package com.lansadex.textile.common.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lansadex.android.framework.util.ContextUtil;

public abstract class DialogView {

    /**
     * Null until create() runs; after that, calls to the setters no longer change this Dialog.
     */
    private Dialog dialog;
    /**
     * 为dialog窗口设置一个主题
     */
    private int theme;
    /**
     * 为dialog窗口的对齐方式
     */
    private int gravity=Gravity.CENTER;
    /**
     * dialog点击外面是否可以关闭
     */
    private boolean cancelOnTouchOutside=true;
    /**
     * dialog在操作系统是的动画效果
     */
    private int windowAnimation;
    /**
     * 指定弹出窗口的高度
     */
    private int height= LinearLayout.LayoutParams.MATCH_PARENT;
    /**
     * 上下文环境
     */
    protected Context context;
    /**
     * 要做为对话框显示的布局
     */
    private View contentView;

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside=cancelOnTouchOutside;
    }

    /**
     * 设置dialog的对齐方位
     * 参考 android.view.Gravity类
     */
    public void setGravity(int gravity) {
        this.gravity=gravity;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * Inflated with no parent, so the view is attached only when create() makes it the dialog
     * content.
     */
    protected DialogView(Context context, int theme, int layoutId) {
        this.theme=theme;
        this.context=context;
        this.contentView=View.inflate(context, layoutId, null);
    }

    public DialogView show() {
        // Any Throwable from creating or showing is caught and dropped, and this is returned
        // either way so calls can be chained.
        try {
            this.create();
            Activity activity=null;
            if ((activity=ContextUtil.getActivity(this.context))!=null && !activity.isFinishing()) {
                dialog.show();
            }
        } catch (Throwable t) {
        }
        return this;
    }

    public void create() {
        if (dialog==null) {
            // A theme of 0 falls back to the Dialog constructor without a theme.
            if (theme==0) {
                dialog=new Dialog(context);
            } else {
                dialog=new Dialog(context, theme);
            }
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            // requestFeature has to come before setContentView, because Android rejects feature
            // requests once content has been added.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            Window window=dialog.getWindow();
            Display display=window.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params=window.getAttributes();
            // The window is stretched to the full display width in pixels.
            params.width=display.getWidth();
            // MATCH_PARENT is -1, so at the default height this branch is skipped and the window
            // keeps its own height; only a pixel height of 0 or more is applied.
            if (height > -1) {
                params.height=height;
            }
            params.gravity=gravity;
            if (windowAnimation!=0) {
                window.setWindowAnimations(windowAnimation);
            }
            window.setAttributes(params);
        }
    }

    public void dismiss() {
        if (dialog!=null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 设置对话框的动画，参考 android.R.style 的动画
     */
    public void setWindowAnimation(int windowAnimation) {
        this.windowAnimation=windowAnimation;
    }
}
