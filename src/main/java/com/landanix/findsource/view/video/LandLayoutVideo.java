/*
 * Adds a white "下载" text button to the top-end corner of a StandardGSYVideoPlayer when the player
 * is built. Taps are forwarded to the optional callback set through setCustomCallBack.
 */
package com.landanix.findsource.view.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lansadex.android.framework.util.DensityUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Video player with one extra button at the top right ("下载"), whose tap runs the custom callback.
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    public interface CustomCallBack {
        void onCustomClick();
    }

    private CustomCallBack customCallBack;

    public LandLayoutVideo(Context context) {
        this(context, null);
    }

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp is converted to pixels and used as padding on all four sides.
        int padding = DensityUtil.dip2px(context, 12);
        TextView customButton = new TextView(context);
        customButton.setText("下载");
        customButton.setTextColor(Color.WHITE);
        customButton.setPadding(padding, padding, padding, padding);
        customButton.setOnClickListener(v -> {
            // With no callback set, the tap does nothing.
            if (customCallBack != null) {
                customCallBack.onCustomClick();
            }
        });
        // The button is added after the player's own views and is pinned top-end by the layout
        // gravity.
        addView(customButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setCustomCallBack(CustomCallBack customCallBack) {
        this.customCallBack = customCallBack;
    }
}
