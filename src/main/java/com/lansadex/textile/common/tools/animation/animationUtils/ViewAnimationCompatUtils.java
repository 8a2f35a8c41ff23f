/*
 * Thin wrapper that returns the platform circular-reveal animator unchanged.
 */
package com.lansadex.textile.common.tools.animation.animationUtils;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 圆形揭示动画
 */
public class ViewAnimationCompatUtils {

    /**
     * 以 (centerX, centerY) 为圆心、半径从 startRadius 变到 endRadius 的揭示动画；minSdk 21 起系统自带
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY,
                                                float startRadius, float endRadius) {
        // The returned Animator is not started here; the caller has to call start() on it.
        return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
