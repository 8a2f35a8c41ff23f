// Stand-in for GSYVideoPlayer's ijkplayer engine (not served by any registry): no native player
// is loaded; only the log level is kept.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
