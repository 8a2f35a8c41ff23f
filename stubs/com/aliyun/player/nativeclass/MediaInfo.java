// Stand-in for the Aliyun player SDK (not served by any registry): facts about the prepared media.
package com.aliyun.player.nativeclass;

public class MediaInfo {
    private int duration;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
