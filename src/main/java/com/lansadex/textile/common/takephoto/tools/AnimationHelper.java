/*
 * Lazily created single instance that plays a press effect on a View. The view shrinks to 70% over
 * 120 ms, then springs back to full size with an overshoot over another 120 ms.
 */
package com.lansadex.textile.common.takephoto.tools;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

/**
 * 拍照页按钮的点击动画
 */
public class AnimationHelper {

    private static final long DURATION = 120L;

    private static AnimationHelper instance;

    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    private AnimationHelper() {
    }

    /**
     * 先缩小再弹回原大小
     */
    public void animate(final View view) {
        // Cancels any running animation first, so a quick second tap starts again from the current
        // scale instead of mixing two animations.
        view.animate().cancel();
        view.animate().scaleX(0.7f).scaleY(0.7f).setDuration(DURATION)
                .setInterpolator(new AccelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION)
                                .setInterpolator(new OvershootInterpolator()).start();
                    }
                }).start();
    }
}
