// Stand-in for the Aliyun player SDK (not served by any registry): creates the plain list player.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliListPlayer createAliListPlayer(Context context) {
        return new AliListPlayer();
    }
}
