// Stand-in for the Aliyun player SDK (not served by any registry): the list player. Sources are
// only given through setDataSource, so its play list is always empty.
package com.aliyun.player;

public class AliListPlayer extends AliPlayer {

    AliListPlayer() {
    }

    /** Clears the play list; with no list entries there is nothing to drop. */
    public void clear() {
    }
}
