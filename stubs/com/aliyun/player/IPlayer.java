// Stand-in for the Aliyun player SDK (not served by any registry): the listener interfaces and
// seek modes of the player.
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

public interface IPlayer {

    enum SeekMode {
        Accurate,
        Inaccurate
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnRenderingStartListener {
        void onRenderingStart();
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    /** States: 0 idle, 1 initialized, 2 prepared, 3 started, 4 paused, 5 stopped. */
    interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingEnd();

        void onLoadingProgress(int percent, float netSpeed);
    }
}
