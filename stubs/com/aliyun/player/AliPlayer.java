// Stand-in for the Aliyun player SDK (not served by any registry): a plain player that decodes and
// draws nothing, but walks through the states and reports them to its listeners synchronously.
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayer {
    private static final int IDLE = 0;
    private static final int INITIALIZED = 1;
    private static final int PREPARED = 2;
    private static final int STARTED = 3;
    private static final int PAUSED = 4;
    private static final int STOPPED = 5;

    private int state = IDLE;
    private boolean released;
    private boolean rendered;
    private boolean loop;
    private long position;
    private PlayerConfig config = new PlayerConfig();
    private MediaInfo mediaInfo;
    private UrlSource source;
    private Surface surface;

    private IPlayer.OnPreparedListener preparedListener;
    private IPlayer.OnStateChangedListener stateListener;
    private IPlayer.OnRenderingStartListener renderingListener;
    private IPlayer.OnLoadingStatusListener loadingListener;
    private IPlayer.OnInfoListener infoListener;
    private IPlayer.OnErrorListener errorListener;

    AliPlayer() {
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public PlayerConfig getConfig() {
        PlayerConfig copy = new PlayerConfig();
        copy.mClearFrameWhenStop = config.mClearFrameWhenStop;
        return copy;
    }

    public void setConfig(PlayerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnStateChangedListener(IPlayer.OnStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOnRenderingStartListener(IPlayer.OnRenderingStartListener listener) {
        renderingListener = listener;
    }

    public void setOnLoadingStatusListener(IPlayer.OnLoadingStatusListener listener) {
        loadingListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    /** Nothing is drawn; the surface is only kept (null detaches it). */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /**
     * Empty here, whereas the real player uses this call to redraw for the resized surface.
     */
    public void surfaceChanged() {
    }

    /** Null until prepare() has run for the current source. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** No media is decoded, so the duration is unknown: 0 ms. */
    public long getDuration() {
        return 0;
    }

    public void setDataSource(UrlSource source) {
        if (released) {
            return;
        }
        this.source = source;
        mediaInfo = null;
        rendered = false;
        position = 0;
        changeState(INITIALIZED);
    }

    public void prepare() {
        if (released || source == null || (state != INITIALIZED && state != STOPPED)) {
            return;
        }
        mediaInfo = new MediaInfo();
        rendered = false;
        changeState(PREPARED);
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    public void start() {
        if (released || (state != PREPARED && state != PAUSED)) {
            return;
        }
        changeState(STARTED);
        if (!rendered) {
            // The first "frame" of this source: reported once per prepare, surface or not.
            rendered = true;
            if (renderingListener != null) {
                renderingListener.onRenderingStart();
            }
        }
    }

    public void pause() {
        if (!released && state == STARTED) {
            changeState(PAUSED);
        }
    }

    public void stop() {
        if (!released && (state == PREPARED || state == STARTED || state == PAUSED)) {
            position = 0;
            changeState(STOPPED);
        }
    }

    /**
     * The mode is ignored and only a number is stored; the real player moves playback to the new
     * position.
     */
    public void seekTo(long position, IPlayer.SeekMode mode) {
        if (!released && state >= PREPARED && state <= PAUSED) {
            this.position = Math.max(0, position);
        }
    }

    /** After release every call is ignored and no listener is called again. */
    public void release() {
        released = true;
        state = IDLE;
        source = null;
        surface = null;
        mediaInfo = null;
        preparedListener = null;
        stateListener = null;
        renderingListener = null;
        loadingListener = null;
        infoListener = null;
        errorListener = null;
    }

    private void changeState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState);
        }
    }
}
