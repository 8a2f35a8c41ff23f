// Stand-in for GSYVideoPlayer's manager (not served by any registry): remembers the one player
// that is playing, to pause or release it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private int playPosition = -1;
    private String playTag = "";
    private Runnable pauseAction;
    private Runnable releaseAction;
    private Runnable backFromFullAction;

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Pauses the current player, if any. */
    public static void onPause() {
        Runnable pause = INSTANCE.pauseAction;
        if (pause != null) {
            pause.run();
        }
    }

    /** Releases the current player, if any; afterwards no player is current. */
    public static void releaseAllVideos() {
        Runnable release = INSTANCE.releaseAction;
        INSTANCE.playPosition = -1;
        INSTANCE.playTag = "";
        INSTANCE.pauseAction = null;
        INSTANCE.releaseAction = null;
        INSTANCE.backFromFullAction = null;
        if (release != null) {
            release.run();
        }
    }

    /** Takes a player shown full screen back to its place; false when none is full screen. */
    public static boolean backFromWindowFull(Context context) {
        // The context is ignored here; GSYVideoPlayer uses it to find the full-screen view in that
        // activity's window.
        Runnable back = INSTANCE.backFromFullAction;
        INSTANCE.backFromFullAction = null;
        if (back == null) {
            return false;
        }
        back.run();
        return true;
    }

    /** Called by the stand-in player when it goes full screen, with how to leave full screen. */
    public void setFullscreenPlayer(Runnable backAction) {
        backFromFullAction = backAction;
    }

    /** -1 while no player is current. */
    public int getPlayPosition() {
        return playPosition;
    }

    /** "" while no player is current. */
    public String getPlayTag() {
        return playTag;
    }

    /**
     * Called by the stand-in player when it starts: the previous player is released first, then
     * the new one becomes current with its position, tag and pause/release actions.
     */
    public void setCurrentPlayer(int position, String tag, Runnable pause, Runnable release) {
        if (releaseAction != null && releaseAction != release) {
            releaseAllVideos();
        }
        playPosition = position;
        playTag = tag == null ? "" : tag;
        pauseAction = pause;
        releaseAction = release;
    }
}
