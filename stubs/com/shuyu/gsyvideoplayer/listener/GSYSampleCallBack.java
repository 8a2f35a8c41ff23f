// Stand-in for GSYVideoPlayer's callback adapter (not served by any registry): every method
// is an empty hook. Arguments passed by the stand-in player: objects[0] = title (String),
// objects[1] = the player.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    /** Playback ended: the video was released. */
    public void onReleased(String url, Object... objects) {
    }

    /** Playback paused. */
    public void onPaused(String url, Object... objects) {
    }

    /** The video is prepared. */
    public void onPrepared(String url, Object... objects) {
    }

    /** The video started playing. */
    public void onStarted(String url, Object... objects) {
    }
}
