/*
 * Shows toasts built from a custom view. showText wraps the message in a padded FrameLayout with a
 * drawable background and white 16dp text, and showView displays it centred. One static
 * currentToast is kept, so each new toast first cancels the one still showing. The async variants
 * post the same calls to the main thread through TaskUtil, so they can be called from any thread.
 */
package com.lansadex.android.framework.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansadex.android.framework.R;

/**
 * Toast提示工具
 */
public class ToastUtil {

    /**
     * The last toast shown, kept so cancelCurrent can dismiss it; set to null after cancelling.
     */
    private static android.widget.Toast currentToast;

    /**
     * 显示view
     *
     * @param context 上下文
     * @param view    要显示的view
     */
    public static void showView(Context context, View view, int duration) {
        // Any failure while building or showing is swallowed, so a toast that can't be shown is
        // silently dropped.
        try {
            cancelCurrent();
            // The application context is used, so the toast keeps no reference to the calling
            // Activity.
            currentToast = new android.widget.Toast(context.getApplicationContext());
            currentToast.setDuration(duration);
            currentToast.setView(view);
            // Always centred here, whatever gravity showText received; that gravity only aligns
            // text inside the TextView.
            currentToast.setGravity(Gravity.CENTER, 0, 0);
            currentToast.show();
        } catch (Throwable e) {
        }
    }

    /**
     * 显示提示信息(居中显示)
     *
     * @param context 上下文
     * @param msg     要显示提示信息
     */
    public static void showText(Context context, CharSequence msg) {
        showText(context, msg, Gravity.CENTER, android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * 显示提示信息
     *
     * @param context 上下文
     * @param msg     要显示提示信息
     * @param gravity 居中方式
     * @param duration 显示时长
     */
    public static void showText(Context context, CharSequence msg, int gravity, int duration) {
        // Null or empty text shows nothing and leaves any current toast in place.
        if (msg == null || msg.length() == 0) {
            return;
        }
        context = context.getApplicationContext();
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundResource(R.drawable.toast_bg);
        // DensityUtil.dip2px converts these dp values to pixels.
        int padding = DensityUtil.dip2px(context, 20);
        int paddingLR = DensityUtil.dip2px(context, 20);
        container.setPadding(paddingLR, padding, paddingLR, padding);
        TextView message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        message.setGravity(gravity);
        message.setText(msg);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        message.setLayoutParams(layoutParams);
        container.addView(message);
        showView(context, container, duration);
    }

    /**
     * 显示信息
     * @param context 上下文
     * @param msg 要显示的信息
     */
    public static void showTextAsync(final Context context, final CharSequence msg) {
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                showText(context, msg);
            }
        });
    }

    public static void showTextAsync(final Context context, final CharSequence msg, final int gravity, final int duration){
        TaskUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                showText(context, msg, gravity, duration);
            }
        });
    }

    public static void showTextAsync(final Context context, final int textId) {
       TaskUtil.postToMain(new Runnable() {
           @Override
           public void run() {
               showText(context, textId);
           }
       });
    }

    public static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    /**
     * toast一个资源文件id
     *
     * @param context 上下文
     * @param id      资源文件id
     */
    public static void showText(Context context, int id) {
        // Resolves the id to its text, keeping any styling, then takes the centred short-duration
        // path.
        CharSequence text = context.getResources().getText(id);
        showText(context, text);
    }
}
