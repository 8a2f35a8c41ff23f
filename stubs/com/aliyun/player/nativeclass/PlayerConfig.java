// Stand-in for the Aliyun player SDK (not served by any registry): the player settings used.
package com.aliyun.player.nativeclass;

public class PlayerConfig {
    public boolean mClearFrameWhenStop;
}
