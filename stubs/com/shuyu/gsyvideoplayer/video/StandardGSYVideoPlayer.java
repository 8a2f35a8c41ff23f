// Stand-in for GSYVideoPlayer's standard player view (not served by any registry): a FrameLayout
// with a thumbnail, a title, a back and a full-screen button. It decodes and draws no video, but
// reports prepared -> playing to its callback when started, and pause/release through the manager.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {
    private final FrameLayout thumbContainer;
    private final TextView titleView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;

    private final Runnable pauseAction = this::pauseByManager;
    private final Runnable releaseAction = this::releaseByManager;

    private GSYSampleCallBack callBack;
    private String url;
    private String title = "";
    private String playTag = "";
    private int playPosition = -1;
    private boolean prepared;
    private boolean playing;
    private boolean ifCurrentIsFullscreen;

    /**
     * These options are kept but never read here, unlike GSYVideoPlayer, where they shape
     * rotation, touch and full-screen behaviour.
     */
    private boolean rotateViewAuto = true;
    private boolean lockLand;
    private boolean autoFullWithSize;
    private boolean releaseWhenLossAudio = true;
    private boolean showFullAnimation = true;
    private boolean isTouchWiget = true;
    private boolean needLockFull;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int bar = (int) (48 * context.getResources().getDisplayMetrics().density);

        thumbContainer = new FrameLayout(context);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        topBar.addView(backButton, new LinearLayout.LayoutParams(bar, bar));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, bar, Gravity.TOP));

        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams(bar, bar, Gravity.BOTTOM | Gravity.END));
    }

    /** Shown in place of the video while it does not play. */
    public void setThumbImageView(View view) {
        thumbContainer.removeAllViews();
        if (view != null) {
            thumbContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Keeps the URL and title; nothing is loaded until startPlayLogic. No cache is used. */
    public void setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        this.url = url;
        this.title = title == null ? "" : title;
        titleView.setText(this.title);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setRotateViewAuto(boolean rotateViewAuto) {
        this.rotateViewAuto = rotateViewAuto;
    }

    public void setLockLand(boolean lockLand) {
        this.lockLand = lockLand;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public void setAutoFullWithSize(boolean autoFullWithSize) {
        this.autoFullWithSize = autoFullWithSize;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        this.releaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
        this.showFullAnimation = showFullAnimation;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Becomes the manager's current player, then reports onPrepared and onStarted with
     * (title, this). A player that is already playing, or has no URL, does nothing.
     */
    public void startPlayLogic() {
        if (url == null || url.isEmpty() || playing) {
            return;
        }
        GSYVideoManager.instance().setCurrentPlayer(playPosition, playTag, pauseAction, releaseAction);
        thumbContainer.setVisibility(View.GONE);
        // Both callbacks run inside this call here; GSYVideoPlayer reports onPrepared later, once
        // the media source has been prepared.
        if (!prepared) {
            prepared = true;
            if (callBack != null) {
                callBack.onPrepared(url, title, this);
            }
        }
        playing = true;
        if (callBack != null) {
            callBack.onStarted(url, title, this);
        }
    }

    /** The player stays in place; it is only marked as full screen until the manager takes it back. */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // Adds no view and returns nothing here; GSYVideoPlayer adds a full-screen copy of the
        // player to the window and returns it.
        ifCurrentIsFullscreen = true;
        GSYVideoManager.instance().setFullscreenPlayer(() -> ifCurrentIsFullscreen = false);
    }

    /** Follows the new orientation: landscape is full screen, portrait is not. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig != null) {
            ifCurrentIsFullscreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /** There is no separate full-screen copy, so the current player is this one. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    private void pauseByManager() {
        if (playing) {
            playing = false;
            if (callBack != null) {
                callBack.onPaused(url, title, this);
            }
        }
    }

    private void releaseByManager() {
        boolean wasPrepared = prepared;
        prepared = false;
        playing = false;
        ifCurrentIsFullscreen = false;
        thumbContainer.setVisibility(View.VISIBLE);
        if (wasPrepared && callBack != null) {
            callBack.onReleased(url, title, this);
        }
    }
}
