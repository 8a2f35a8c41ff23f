/*
 * Plays a circular reveal on a view, growing from its center to a radius equal to its larger side
 * with an accelerating curve; the view is shown just before the animator starts. getInstance
 * lazily creates one shared instance.
 */
package com.lansadex.textile.common.tools;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;

import com.lansadex.textile.common.tools.animation.animationUtils.ViewAnimationCompatUtils;

public class AnimationUtil {

    private static AnimationUtil instance;

    public static AnimationUtil getInstance() {
        if (instance == null) {
            instance = new AnimationUtil();
        }
        return instance;
    }

    public AnimationUtil() {
        new BounceInterpolator();
        new OvershootInterpolator();
    }

    public void revealView(View revealView, long duration, Animator.AnimatorListener listener) {
        // reveal animator
        int centerX = revealView.getWidth() / 2;
        int centerY = revealView.getHeight() / 2;
        // For a 200x100 view the center is (100, 50) and the end radius is 200; a view that has
        // not been laid out yet has size 0, so its radius is 0.
        int radius = Math.max(revealView.getWidth(), revealView.getHeight());
        Animator reveal = ViewAnimationCompatUtils.createCircularReveal(revealView, centerX, centerY, 0, radius);

        reveal.setDuration(duration);
        reveal.setInterpolator(new AccelerateInterpolator());
        if (listener != null)
            reveal.addListener(listener);
        revealView.setVisibility(View.VISIBLE);
        reveal.start();
    }
}
