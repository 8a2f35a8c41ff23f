/*
 * Shows a goods gallery as a slider in which an optional video page comes first, followed by one
 * image page per picture. setData builds the page list and installs a provider that creates a
 * fresh video player or image view for each page it is asked for. The player's callbacks update
 * the shared fields prepared, playing and player. onPageSelected reads those fields, together with
 * GSYVideoManager's play tag and play position, to stop the video when the user swipes away from
 * it and to start it when the first page is selected. Orientation handling runs only when
 * getListNeedAutoLand() is true.
 */
package com.landanix.findsource.view.goods;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.landanix.findsource.R;
import com.landanix.findsource.view.video.LandLayoutVideo;
import com.lansadex.android.framework.image.ZImage;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.widget.Slider;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.Logger;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.model.BaseModel;
import com.lansadex.textile.common.tools.DownloadUtil;
import com.lansadex.textile.common.ui.dialog.IAlertDialog;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;

public class GoodsDetailSlider extends Slider {

    /**
     * One page of the slider: a non-empty video makes it a video page whose image is the cover;
     * otherwise image is the picture to show.
     */
    private static class SliderData implements BaseModel {
        public String video;
        public String image;

        public SliderData(String video, String image) {
            this.video = video;
            this.image = image;
        }
    }

    /**
     * prepared is set in onPrepared and cleared by onReleased and releaseOrientation, and it gates
     * onActivityConfigChanged; playing is set in onStarted, cleared on pause and release, and read
     * through isPlayingVideo in onPageSelected.
     */
    protected boolean prepared;
    protected boolean playing;
    /**
     * Data index of the selected page, set by onPageSelected; a video page that is built while
     * another page is selected does not start playing.
     */
    private int selectedIndex;
    /**
     * Created only by initOrientation, which runs only when getListNeedAutoLand() is true; it
     * stays null otherwise, so every user checks it for null first.
     */
    protected OrientationUtils orientationUtils;
    /**
     * The player passed in objects[1] of onPrepared; onActivityConfigChanged forwards
     * configuration changes to it, and onReleased sets it back to null.
     */
    private StandardGSYVideoPlayer player;
    /**
     * The list player of the most recently built video page; each build replaces it, and detaching
     * sets it to null so onPageSelected cannot start a player that is no longer shown.
     */
    private LandLayoutVideo videoPlayer;
    private boolean imageRoundRect = false;
    private int placeHolderId;
    /**
     * Used only as the placeholder scale type; the loaded images themselves use FIT_XY.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
    /**
     * Page models in display order, rebuilt by each setData call; the provider indexes it by
     * position.
     */
    ArrayList<SliderData> sliderDataList = new ArrayList<>();

    public GoodsDetailSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called on pause, and only when auto landscape is on, so a paused video leaves landscape.
     */
    private void restorePortrait() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    private void landByClick() {
        if (getListNeedAutoLand()) {
            if (orientationUtils != null) {
                orientationUtils.resolveByClick();
            }
        }
    }

    public boolean isPlayingVideo() {
        return this.playing;
    }

    /**
     * Besides dropping the orientation helper, this clears prepared so onActivityConfigChanged
     * stops forwarding until the next onPrepared.
     */
    public void releaseOrientation() {
        if (orientationUtils != null) {
            orientationUtils.setEnable(false);
            orientationUtils.releaseListener();
            orientationUtils = null;
        }
        prepared = false;
    }

    public void backToPortrait() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    public void enableOrientation() {
        if (orientationUtils == null) {
            return;
        }
        orientationUtils.setEnable(true);
    }

    public OrientationUtils getOrientationUtils() {
        return orientationUtils;
    }

    @Override
    protected void onDetachedFromWindow() {
        videoPlayer = null;
        super.onDetachedFromWindow();
    }

    /**
     * The video page is always data index 0 (setData puts it first and createVideoItem sets play
     * position 0), so comparing the play position with the selected index tells whether the user
     * left the video page.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        int playPosition = GSYVideoManager.instance().getPlayPosition();
        // Maps the slider position onto a data index, e.g. position 5 with 3 items gives index 2;
        // the slider needs at least one item, because the remainder divides by getDataCount().
        selectedIndex = position % getDataCount();
        if (playPosition >= 0) {
            //如果滑动的不是当前播放的 暂停
            if (GSYVideoManager.instance().getPlayTag().equals("GoodsDetailSlider") && playPosition != selectedIndex) {
                if (isPlayingVideo()) {
                    GSYVideoManager.releaseAllVideos();
                    refreshSlider();
                }
            }
        } else {//如果滑动的第一个， 马上播放
            // A negative play position means no player has a position yet, so landing on index 0
            // starts the video that was built earlier.
            if (selectedIndex == 0 && videoPlayer != null) {
                videoPlayer.startPlayLogic();
            }
        }
    }

    public void setImageSliderAsRoundRect(boolean round) {
        this.imageRoundRect = round;
    }

    public void setPlaceHolderId(int id) {
        this.placeHolderId = id;
    }

    /**
     * Builds the video page: it inflates the layout, stores its player in videoPlayer, sets a
     * cover image, configures the controls and callbacks, and starts playback at once if page 0 is
     * selected.
     */
    private View createVideoItem(Context context, SliderData data) {
        View view = View.inflate(context, R.layout.item_silder_video, null);

        videoPlayer = ViewUtil.findView(view, R.id.detail_player);
        // The cover shown before playback is the first gallery image that setData attached to the
        // video entry.
        ZImageView imageView = new ZImageView(context);
        imageView.setBackgroundResource(R.color.common_bg_dark);
        imageView.setImageScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setResize(ZImage.DEFAULT_RESIZE.width, ZImage.DEFAULT_RESIZE.height);
        imageView.loadImage(data.image);
        if (placeHolderId != 0) {
            imageView.setPlaceholder(placeHolderId, scaleType);
        }
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.setUpLazy(data.video, true, null, null, "");

        videoPlayer.getTitleTextView().setVisibility(View.GONE);

        //设置返回键
        videoPlayer.getBackButton().setVisibility(View.GONE);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        videoPlayer.getFullscreenButton().setOnClickListener((v -> {
            startFullscreen(videoPlayer);
        }));

        // With getListNeedAutoLand() false, these three calls turn automatic rotation on, lock
        // landscape in fullscreen and enable the fullscreen animation.
        videoPlayer.setRotateViewAuto(!getListNeedAutoLand());//设置是否自动横竖屏转换
        videoPlayer.setLockLand(!getListNeedAutoLand());//一全屏就锁屏横竖屏
        // Must match the tag that onPageSelected compares against, or swiping away would not stop
        // this video.
        videoPlayer.setPlayTag("GoodsDetailSlider");
        videoPlayer.setAutoFullWithSize(true);
        videoPlayer.setReleaseWhenLossAudio(false);
        videoPlayer.setShowFullAnimation(!getListNeedAutoLand());//打开动画
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.setNeedLockFull(true);

        videoPlayer.setPlayPosition(0);
        // The player's custom action pauses playback and asks for confirmation; OK downloads the
        // video URL with an ".mp4" extension.
        videoPlayer.setCustomCallBack(() -> {
            //自定义事件
            GSYVideoManager.onPause();
            IAlertDialog alertDialog = IAlertDialog.newOkCancel(getContext());
            alertDialog.setTitle("下载提示");
            alertDialog.addMessage("您正在前往视频下载，点击‘确定’立即下载");
            alertDialog.setOkListener(v -> {
                DownloadUtil.downloadFile(getContext(), data.video, ".mp4");
            });
            alertDialog.show();
        });
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onReleased(String url, Object... objects) {
                super.onReleased(url, objects);
                player = null;
                prepared = false;
                playing = false;
                if (getListNeedAutoLand()) {
                    releaseOrientation();
                }
            }

            @Override
            public void onPaused(String url, Object... objects) {
                super.onPaused(url, objects);
                playing = false;
                if (getListNeedAutoLand()) {
                    restorePortrait();
                }
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);

                Logger.debug("Video", "onPrepared");
                // The fullscreen state is read before initOrientation so that the helper starts in
                // landscape (1) when the video is already fullscreen.
                boolean currentIsFullscreen = videoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen();
                player = (StandardGSYVideoPlayer) objects[1];
                prepared = true;
                if (getListNeedAutoLand()) {
                    initOrientation(videoPlayer, currentIsFullscreen);
                    enableOrientation();
                }
            }

            @Override
            public void onStarted(String url, Object... objects) {
                super.onStarted(url, objects);
                playing = true;

                // Sets the title from objects[0] on the current player, which may be the
                // fullscreen one, while the list player's title view stays hidden.
                videoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
            }
        });

        // Playback is requested as soon as the item is built while its page is the selected one;
        // built behind another page, it waits for onPageSelected.
        if (selectedIndex == 0) {
            videoPlayer.startPlayLogic();
        }
        return view;
    }

    /**
     * For example, a video with images [a, b, c] gives four pages: the video with cover a, then a,
     * b and c; an empty video with no images gives none.
     */
    public void setData(String video, ArrayList<String> images) {
        this.sliderDataList.clear();
        if (StringUtil.isNotEmpty(video)) {
            String image = "";
            if (ListUtil.isNotEmpty(images)) {
                image = images.get(0);
            }
            sliderDataList.add(new SliderData(video, image));
        }
        if (ListUtil.isNotEmpty(images)) {
            for (String image : images) {
                sliderDataList.add(new SliderData("", image));
            }
        }
        // getView builds a new view on every call, so each video page it creates also replaces
        // videoPlayer and registers new callbacks.
        setSliderProvider(new SliderProvider() {
            @Override
            public View getView(Context context, int position, View adItem) {
                SliderData item = sliderDataList.get(position);
                if (StringUtil.isNotEmpty(item.video)) {
                    return createVideoItem(context, item);
                } else {
                    return createImageItem(context, item);
                }
            }

            @Override
            public int getCount() {
                return ListUtil.sizeOf(sliderDataList);
            }
        });
    }

    /**
     * Builds an image page with the shared placeholder, FIT_XY scaling, and a 3dp corner radius
     * when round corners were requested.
     */
    private View createImageItem(Context context, SliderData item) {
        ZImageView imageView = new ZImageView(context);
        imageView.setResize(ZImage.DEFAULT_RESIZE.width, ZImage.DEFAULT_RESIZE.height);
        if (placeHolderId != 0) {
            imageView.setPlaceholder(placeHolderId, scaleType);
        }
        imageView.setImageScaleType(ImageView.ScaleType.FIT_XY);
        imageView.loadImage(item.image);
        if (imageRoundRect) {
            imageView.setCornerRadius(DensityUtil.dip2px(getContext(), 3.0F));
        }
        return imageView;
    }

    /**
     * Turns the screen to landscape first only when auto landscape is on and the helper exists,
     * then opens the player's fullscreen window.
     */
    private void startFullscreen(StandardGSYVideoPlayer player) {
        if (getListNeedAutoLand()) {
            //直接横屏
            if (orientationUtils != null) {
                landByClick();
            }
        }
        player.startWindowFullscreen(getContext(), false, true);
    }

    /**
     * The context must be a BaseActivity or the cast fails; the helper starts disabled until
     * enableOrientation is called.
     */
    private void initOrientation(StandardGSYVideoPlayer player, boolean isFromLand) {
        orientationUtils = new OrientationUtils((BaseActivity) getContext(), player);
        orientationUtils.setEnable(false);
        orientationUtils.setIsLand(isFromLand ? 1 : 0);
    }

    /**
     * Forwards rotation to the player only after onPrepared has supplied it and while the
     * orientation helper exists.
     */
    public void onActivityConfigChanged(BaseActivity activity, Configuration newConfig) {
        //如果旋转了就全屏
        if (prepared && player != null && orientationUtils != null) {
            player.onConfigurationChanged(activity, newConfig, orientationUtils, false, true);
        }
    }

    /**
     * Returns false, so unless a subclass overrides it every guarded branch is skipped and
     * orientationUtils is never created.
     */
    public boolean getListNeedAutoLand() {
        return false;
    }
}
