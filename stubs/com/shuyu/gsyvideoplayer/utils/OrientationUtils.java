// Stand-in for GSYVideoPlayer's orientation helper (not served by any registry): turns the
// activity between portrait and landscape on request; no orientation sensor is watched.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private boolean enable = true;
    private int isLand;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activity = activity;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** There is no sensor listener to unregister; the helper just stops reacting. */
    public void releaseListener() {
        enable = false;
    }

    /** 0 = portrait, anything else = landscape. */
    public void setIsLand(int isLand) {
        this.isLand = isLand;
    }

    /** Toggles between landscape and portrait. */
    public void resolveByClick() {
        if (isLand == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLand = 1;
        } else {
            backToProtVideo();
        }
    }

    /** Goes back to portrait if the activity was turned to landscape. */
    public void backToProtVideo() {
        if (isLand != 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLand = 0;
        }
    }
}
