/*
 * A frame layout that inflates a playback control layout, creates a looping list player and
 * renders it onto a TextureView surface. Player callbacks reach internalListener. It passes error,
 * info, prepared, rendering and state events on to an optional external listener, then updates the
 * cover, play icon, controller, loading spinner and progress bars. The shared fields paused,
 * playerState, currentPosition and bufferedPosition link the callbacks, the seek bar, the tap
 * gestures and the public controls. The usual order is playUrl (reset, set the source, prepare),
 * then pause, resume or toggle, then detach or releasePlayer.
 */
package com.lansadex.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.player.R;
import com.lansadex.player.listener.AliPlayerListener;
import com.lansadex.player.tools.TimeFormat;

public class AliPlayerView extends FrameLayout {
    private ImageView coverView;
    private ImageView playIcon;
    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    private View controllerLayout;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private GestureDetector gestureDetector;
    private TextureView textureView;
    private AliPlayer player;
    private Surface playerSurface;
    private MediaInfo mediaInfo;
    /**
     * Holds the last value from onStateChanged. The checks below treat 3 as playing and 4 as
     * paused, and a tap may toggle playback in states 2, 3 and 4.
     */
    private int playerState;
    /**
     * Written by updatePlayState and cleared by reset. It decides whether onPrepared starts
     * playback and which way togglePlayPause goes.
     */
    private boolean paused;
    /**
     * Positions come from info callbacks or from the seek bar and are formatted as milliseconds.
     */
    private int currentPosition;
    private int bufferedPosition;
    /**
     * True while the user drags the seek bar. updateProgress then leaves the main progress and the
     * position label alone, so position reports don't move the thumb under the finger.
     */
    private boolean seeking = false;
    private AliPlayerListener playerListener;

    /**
     * Registered for all six callback types in initPlayer. External listeners only see what it
     * chooses to pass on.
     */
    private final AliPlayerListener internalListener = new AliPlayerListener() {
        @Override
        public void onError(ErrorInfo errorInfo) {
            if (playerListener != null)
                playerListener.onError(errorInfo);
            // The toast is shown whether or not an external listener is set.
            ToastUtil.showText(getContext(), errorInfo.getCode() + " --- " + errorInfo.getMsg());
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            if (playerListener != null)
                playerListener.onInfo(infoBean);
            // Auto-play start is treated like a resume: paused becomes false and the cover,
            // controller and play icon are hidden.
            if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                updatePlayState(false);
            } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
                // The long extra value is cast to int and ends up as the seek bar's secondary
                // progress.
                bufferedPosition = (int) infoBean.getExtraValue();
                updateProgress();
            } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
                currentPosition = (int) infoBean.getExtraValue();
                updateProgress();
            } else if (infoBean.getCode() == InfoCode.SwitchToSoftwareVideoDecoder) {

            }
        }

        @Override
        public void onLoadingBegin() {
            super.onLoadingBegin();
            // The spinner only appears in states 3 or 4, so loading in any other state shows
            // nothing.
            if (playerState == 3
                    || playerState == 4) {
                if (loadingBar.getVisibility() != View.VISIBLE) {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onLoadingEnd() {
            super.onLoadingEnd();
            // Hides the spinner whatever the current state.
            if (loadingBar.getVisibility() == View.VISIBLE) {
                loadingBar.setVisibility(View.GONE);
            }
        }


        @Override
        public void onPrepared() {
            if (playerListener != null)
                playerListener.onPrepared();
            mediaInfo = player.getMediaInfo();
            // updateProgress reads the bar maximum and the duration label from mediaInfo, so the
            // player's duration is stored into it before the first update.
            mediaInfo.setDuration((int) player.getDuration());

            updateProgress();
            // playUrl has already cleared paused through reset, so a new URL starts playing unless
            // pause was called before preparation finished.
            if (!paused)
                player.start();
        }

        @Override
        public void onRenderingStart() {
            // detach sets the alpha to 0, so an old frame stays hidden until the first new frame
            // renders here.
            textureView.setAlpha(1);
            if (playerListener!=null)
                playerListener.onRenderingStart();
            updateCoverVisibility(false);
        }

        @Override
        public void onStateChanged(int newState) {
            if (playerListener!=null)
                playerListener.onStateChanged(newState);
            playerState = newState;
            // States 1 and 2 are only recorded.
            if (newState == 1 || newState == 2) {

            } else if (newState == 4) {//暂停
                updatePlayState(true);
            } else if (newState == 3) {//开始、恢复
                updatePlayState(false);
            }
        }
    };

    public AliPlayerView(Context context) {
        this(context, null);
    }

    public AliPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setPlayerListener(AliPlayerListener listener) {
        this.playerListener = listener;
    }

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The id check passes only for the download view, the one view this listener is
            // attached to.
            if (id == R.id.download && playerListener != null) {
                playerListener.onDownloadClick(v);
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags change the label here. Programmatic updates already set it in
            // updateProgress.
            if (fromUser) {
                positionText.setText(TimeFormat.formatTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // seeking is still true during seekTo, so its updateProgress call leaves the bar and
            // label where the drag put them. Clearing the flag afterwards lets later position
            // reports move them again.
            seekTo(seekBar.getProgress(), true);
            seeking = false;
        }
    };

    private void initPlayer() {
        // A list player kept in an AliPlayer field; clearPlaylist uses instanceof to reach its
        // clear. Looping is on, and mClearFrameWhenStop clears the last frame when playback stops.
        player = AliPlayerFactory.createAliListPlayer(getContext());
        player.setLoop(true);
        PlayerConfig config = player.getConfig();
        config.mClearFrameWhenStop = true;
        player.setConfig(config);

        player.setOnPreparedListener(this.internalListener);

        player.setOnStateChangedListener(this.internalListener);
        player.setOnRenderingStartListener(this.internalListener);

        player.setOnLoadingStatusListener(this.internalListener);
        player.setOnInfoListener(this.internalListener);
        player.setOnErrorListener(this.internalListener);
    }

    private void initListeners() {
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
                // The Surface is kept so it can be released when the texture is destroyed.
                if (player != null)
                    player.setSurface(playerSurface = new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (player != null)
                    player.surfaceChanged();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // 清除surface给底层。
                if (player != null)
                    player.setSurface(null);
                if (playerSurface != null) {
                    playerSurface.release();
                    playerSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        GestureDetector.SimpleOnGestureListener gestureDetectorListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps in other states are ignored but still consumed.
                if (playerState == 2
                        || playerState == 4
                        || playerState == 3) {
                    togglePlayPause();
                }
                return true;
            }

            /***
             * 当设置触摸事件时，该函数一定要返回true
             * 否则，GestureDetector不会处理一个触摸事件序列中的其他的触摸事件
             * 比如，按下触摸屏，UP事件不会被处理
             */
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        };

        gestureDetector = new GestureDetector(getContext(), gestureDetectorListener);
        // All touches on this view go to the gesture detector, so single taps toggle playback.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * The full controller and the thin progress bar are never shown together.
     */
    private void setControllerVis(boolean show) {
        if (show) {
            controllerLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            controllerLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only sets the source; the caller must prepare afterwards, as playUrl does.
     */
    public void setUrl(String url) {
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        player.setDataSource(urlSource);
    }

    /**
     * With no mediaInfo, both bars get maximum 0 and the duration reads "00:00". The buffered
     * secondary progress is updated even while dragging.
     */
    private void updateProgress() {
        if (!seeking) {
            if (mediaInfo != null) {
                seekBar.setMax(mediaInfo.getDuration());

                progressBar.setMax(mediaInfo.getDuration());
                durationText.setText(TimeFormat.formatTime(mediaInfo.getDuration()));
            } else {
                seekBar.setMax(0);
                progressBar.setMax(0);
                durationText.setText(TimeFormat.formatTime(0));
            }
            positionText.setText(TimeFormat.formatTime(currentPosition));
            seekBar.setProgress(currentPosition);
            progressBar.setProgress(currentPosition);
        }
        seekBar.setSecondaryProgress(bufferedPosition);
    }

    public void pause() {
        // The UI changes before the player call. The later state-4 callback runs
        // updatePlayState(true) again with the same result.
        updatePlayState(true);
        player.pause();
    }

    /**
     * Clears the UI and position state only; the player is not stopped here.
     */
    public void reset() {
        mediaInfo = null;
        currentPosition = 0;
        bufferedPosition = 0;
        seeking = false;
        paused = false;
        setControllerVis(false);
        updateProgress();
        updateCoverVisibility(false);
    }

    public void resume() {
        updatePlayState(false);
        player.start();
    }

    /**
     * Removes the view from its parent and stops output but keeps the player, so it can be
     * prepared again. releasePlayer frees it.
     */
    public void detach() {
        ViewParent viewParent = this.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(this);
        }
        textureView.setAlpha(0);
        player.stop();
        player.setSurface(null);
    }

    /**
     * Paused shows the cover, controller and play icon. Playing hides them and shows the thin
     * progress bar instead.
     */
    private void updatePlayState(boolean pause) {
        paused = pause;
        updateCoverVisibility(pause);
        setControllerVis(pause);
        if (pause && playIcon.getVisibility() != View.VISIBLE) {
            playIcon.setVisibility(View.VISIBLE);
        } else if (!pause && playIcon.getVisibility() == View.VISIBLE) {
            playIcon.setVisibility(View.GONE);
        }
    }

    public void togglePlayPause() {
        if (paused)
            resume();
        else
            pause();
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_player_control, this);
        textureView = findViewById(R.id.player_texture);
        playIcon = findViewById(R.id.iv_play);
        progressBar = findViewById(R.id.progress);
        loadingBar = findViewById(R.id.pb_loading);
        controllerLayout = findViewById(R.id.rl_controller);
        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.seekbar);
        coverView = findViewById(R.id.iv_cover);
        findViewById(R.id.download).setOnClickListener(downloadClickListener);

        seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        initPlayer();
        initListeners();
    }

    public void releasePlayer() {
        // The list is cleared before stopping and releasing.
        if (player != null) {
            clearPlaylist();
            player.stop();
            player.release();
        }
    }

    private void updateCoverVisibility(boolean show) {
        if (show && coverView.getVisibility() != View.VISIBLE) {
            coverView.setVisibility(View.VISIBLE);
        } else if (!show && coverView.getVisibility() == View.VISIBLE) {
            coverView.setVisibility(View.GONE);
        }
    }

    public AliPlayerView clearPlaylist() {
        if (player != null && player instanceof AliListPlayer) {
            ((AliListPlayer) player).clear();
        }
        // Returns this so calls can be chained.
        return this;
    }
    
    public void playUrl(String url) {
        // reset runs before prepare so onPrepared sees paused as false and progress starts from
        // zero.
        reset();
        setUrl(url);
        player.prepare();
    }

    private void seekTo(int position, boolean isAccurate) {
        if (player == null)
            return;
        // A seek always resumes playback, even from paused: the UI switches to playing first and
        // start follows the seek.
        updatePlayState(false);
        currentPosition = position;
        updateProgress();
        // isAccurate selects the Accurate or Inaccurate seek mode; the seek bar passes true.
        if (isAccurate)
            player.seekTo(position, IPlayer.SeekMode.Accurate);
        else
            player.seekTo(position, IPlayer.SeekMode.Inaccurate);
        player.start();
    }
}
