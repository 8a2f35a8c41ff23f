/*
 * A do-nothing base for six player callback interfaces, so subclasses override only the callbacks
 * they need. It adds a download-click hook that the player view calls from its download button.
 */
package com.lansadex.player.listener;

import android.view.View;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

public class AliPlayerListener
        implements IPlayer.OnPreparedListener, IPlayer.OnRenderingStartListener,
        IPlayer.OnInfoListener,
        IPlayer.OnErrorListener,
        IPlayer.OnStateChangedListener,
        IPlayer.OnLoadingStatusListener{
    @Override
    public void onError(ErrorInfo errorInfo) {

    }
    @Override
    public void onInfo(InfoBean infoBean) {

    }
    @Override
    public void onLoadingBegin() {

    }

    @Override
    public void onLoadingEnd() {

    }


    @Override
    public void onLoadingProgress(int percent, float netSpeed) {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onRenderingStart() {

    }

    @Override
    public void onStateChanged(int newState) {

    }

    /**
     * Not part of any player interface. AliPlayerView calls it when the view with id download is
     * clicked and an external listener is set.
     */
    public void onDownloadClick(View view){}
}
