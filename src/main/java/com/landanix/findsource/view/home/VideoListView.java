/*
 * Shows videos as a vertical pager of full-screen items and moves one shared player view into
 * whichever item is in focus. Page callbacks from the layout manager attach, stop and restart that
 * player, while the host's onPageResume and onPagePause set isResumed, which decides whether
 * attaching is allowed at all. The first refresh serves a preloaded list, an enlarged first page
 * or page 1, and each later load-more asks for the next page. Like, collect and share taps go
 * through one click listener that reads the item position from a view tag, and each server reply
 * updates the model and the visible views on the main thread. setLoadParams and setPreloadList
 * must be called before the refresh they are meant to shape.
 */
package com.landanix.findsource.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.model.home.HomeGoodsModel;
import com.landanix.findsource.model.home.VideoModel;
import com.landanix.findsource.service.HomeMiners;
import com.landanix.findsource.service.StoreMiners;
import com.landanix.findsource.tools.ShareTools;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.image.ZImage;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.ui.recyclerview.ZLayoutManager;
import com.lansadex.android.framework.ui.recyclerview.ZRecyclerView;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.player.listener.AliPlayerListener;
import com.lansadex.player.view.AliPlayerView;
import com.lansadex.textile.common.tools.DownloadUtil;
import com.lansadex.textile.common.ui.dialog.IAlertDialog;
import com.lansadex.textile.common.user.LoginManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListView extends PTRListDataView<VideoModel> implements Page {
    private AliPlayerView player;
    private ZLayoutManager layoutManager;
    /**
     * Adapter position of the item that holds, or should next hold, the player. The page
     * callbacks, the download button and the first-frame callback all read it.
     */
    private int currentPosition;

    /**
     * Last page requested. createDataMiner increments it before building its request, so after a
     * refresh from page 1 the first load-more asks for page 2.
     */
    private int page = 1;
    private int pageSize = 10;
    private int categoryId = 0;
    private int recommendId;
    /**
     * Preloaded items used as the data of the next refresh. createRefreshMiner clears the field
     * once it has consumed the list, so later refreshes go to the network.
     */
    private ArrayList<VideoModel> videoList;
    /**
     * Position to scroll to once data arrives, or -1 for none. setData applies it once and then
     * resets it.
     */
    private int pendingScrollPosition = -1;
    /**
     * Position whose playback onPageRelease stopped, or -1. It lets onPageSelected restart the
     * player on a position that has not changed.
     */
    private int lastPlayedPosition = -1;
    private final ZLayoutManager.OnViewPagerListener pageListener = new ZLayoutManager.OnViewPagerListener() {

        @Override
        public void onInitComplete() {
            // NO_POSITION means no item is laid out yet, so the stored currentPosition (possibly set by a
            // pending scroll) is kept instead.
            int scrollToPostion = layoutManager.findFirstVisibleItemPosition();
            if (scrollToPostion != RecyclerView.NO_POSITION) {
                currentPosition = scrollToPostion;
            }
            attachPlayerAt(currentPosition);
            // Clearing the stopped marker means a later selection of the same position is treated
            // as already playing and is skipped.
            lastPlayedPosition = -1;
        }

        @Override
        public void onPageRelease(boolean isNext, int position, View itemView) {
            // Only the release of the playing page stops the player. Showing the cover again gives
            // the leaving item its still image. The holder is null when the item has already been
            // recycled.
            if (currentPosition == position && getRecyclerView() != null) {
                lastPlayedPosition = position;  // 记录已停止播放的位置
                stopPlayer();
                SimpleViewHolder holder = (SimpleViewHolder) getRecyclerView().findViewHolderForLayoutPosition(position);
                if (holder != null) {
                    View coverView = holder.itemView.findViewById(R.id.cover_view);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageSelected(int position, boolean isNext, View itemView) {
            // 如果当前播放器已经定位到这个位置且未被停止,则不需要再次播放
            if (currentPosition == position && lastPlayedPosition != position) {
                return;
            }
            // Example: the player is at 2 and page 2 is released, so lastPlayedPosition becomes 2.
            // If 2 is selected again, the early return is not taken and the player is reattached
            // and plays again.
            attachPlayerAt(position);
            // 更新当前位置
            currentPosition = position;
            lastPlayedPosition = -1;
        }
    };
    private final OnClickListener clickListener = (view) -> {
        int id = view.getId();
        // bindClickListener sets this tag together with the listener, so every view that reaches
        // here carries its adapter position.
        int position = (int) view.getTag(R.id.id_data_item);

        if (id == R.id.iv_like) {
            // 点赞
            LoginManager.doAfterLogin(getContext(), () -> toggleLike(position, (ImageView) view));
        } else if (id == R.id.iv_store || id == R.id.tv_store) {
            // 店铺
            getContext().startActivity(StoreDetailActivity.newIntent(getContext(), getData().get(position).getStoreId()));
        } else if (id == R.id.iv_collect) {
            // 收藏
            LoginManager.doAfterLogin(getContext(), () -> toggleCollect(position, (ImageView) view));
        } else if (id == R.id.iv_share) {
            // 转发
            VideoModel item = getData().get(position);
            List<HomeGoodsModel> goodsList = item.getGoodsList();
            PlatformActionListener shareListener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    ToastUtil.showTextAsync(getContext(), "分享成功");
                    // The share count is raised only after the share platform reports success.
                    increaseShareCount(position, (ImageView) view);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.showTextAsync(getContext(), "分享失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            };
            // If the video has goods, the share points to the first goods. Otherwise a web page is
            // shared with no link argument.
            if (ListUtil.isNotEmpty(goodsList)) {
                HomeGoodsModel goodsModel = goodsList.get(0);
                ShareTools.shareGoods(item.getVideoName(), item.getVideoDesc(), item.getVideoLogo(), goodsModel.getGoodsId(), shareListener);
            } else {
                ShareTools.shareWebPage(item.getVideoName(), item.getVideoDesc(), item.getVideoLogo(), null, shareListener);
            }
        } else if (id == R.id.iv_shoppingcar || id == R.id.tv_desc) {
            // 打开商品详情
            VideoModel item = getData().get(position);
            List<HomeGoodsModel> goodsList = item.getGoodsList();
            // Only the first goods is opened. A video with no goods ignores the tap.
            if (ListUtil.isNotEmpty(goodsList)) {
                getContext().startActivity(GoodsDetailActivity.createIntent(getContext(), goodsList.get(0).getGoodsId()));
            }

        }
    };

    /**
     * wasPaused is set by onPagePause and decides whether onPageResume resumes a player that is
     * still attached. isResumed gates attachPlayerAt.
     */
    boolean wasPaused = false;
    boolean isResumed = false;

    public VideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoListView setKeyword(String keyword) {
        return this;
    }

    public VideoListView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Creates the single player instance that attachPlayerAt moves between items.
     */
    private void initPlayer() {
        player = new AliPlayerView(getContext());
        player.setPlayerListener(new AliPlayerListener() {
            @Override
            public void onDownloadClick(View view) {
                if (view.getId() == R.id.download) {
                    // This check guards against currentPosition pointing past the loaded data, for
                    // example right after a refresh returned fewer items.
                    if (getData().size() <= currentPosition) return;
                    VideoModel item = getData().get(currentPosition);
                    IAlertDialog alertDialog = IAlertDialog.newOkCancel(getContext());
                    alertDialog.setTitle("下载提示");
                    alertDialog.addMessage("您正在前往视频下载，点击‘确定’立即下载");
                    alertDialog.setOkListener(v -> {
                        // The download starts only after the user confirms the dialog, and it
                        // saves the file with an .mp4 suffix.
                        DownloadUtil.downloadFile(getContext(), item.getVideoDownloadUrl(), ".mp4");
                    });
                    alertDialog.show();
                }
                // The base handler runs for every view id, not only for the download button.
                super.onDownloadClick(view);
            }

            @Override
            public void onRenderingStart() {
                // Hides the current item's cover once the first frame is drawn. onPageRelease
                // shows the cover again when the page leaves.
                if (getRecyclerView() != null) {
                    SimpleViewHolder holder = (SimpleViewHolder) getRecyclerView().findViewHolderForLayoutPosition(currentPosition);
                    if (holder != null) {
                        View coverView = holder.itemView.findViewById(R.id.cover_view);
                        coverView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected RecyclerViewBaseAdapter<VideoModel, ?> createAdapter() {
        return new RecyclerViewBaseAdapter<VideoModel, SimpleViewHolder>() {

            @Override
            public RecyclerViewBaseAdapter<VideoModel, SimpleViewHolder> setData(ArrayList<VideoModel> videoModels) {
                // The list is replaced and redrawn before scrolling, so the pending position
                // exists in the adapter by the time the scroll runs.
                replaceData(videoModels);
                notifyDataSetChanged();
                // A pending position is applied only if it is greater than 0 and inside the new
                // list. Position 0 needs no scroll. An out-of-range position stays pending for a
                // later setData. Example: setLoadParams with page 3 and position 25 gives a
                // 30-item first refresh, so the list scrolls to 25.
                if (pendingScrollPosition > 0 && pendingScrollPosition < videoModels.size() && getRecyclerView() != null && getRecyclerView().getLayoutManager() != null) {
                    getRecyclerView().getLayoutManager().scrollToPosition(pendingScrollPosition);
                    pendingScrollPosition = -1;
                }
                return this;
            }

            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
                View view = inflate(viewGroup.getContext(), R.layout.item_home_video, null);
                // Filling the parent in both directions makes each item take the whole view, which
                // gives one video per page.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new SimpleViewHolder(view);
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder simpleViewHolder, VideoModel item, int position) {
                ZImageView ivStore = simpleViewHolder.itemView.findViewById(R.id.iv_store);
                ImageView ivCollect = simpleViewHolder.itemView.findViewById(R.id.iv_collect);
                ImageView ivLike = simpleViewHolder.itemView.findViewById(R.id.iv_like);
                TextView tvLike = simpleViewHolder.itemView.findViewById(R.id.tv_like);
                ImageView ivShare = simpleViewHolder.itemView.findViewById(R.id.iv_share);
                TextView tvShare = simpleViewHolder.itemView.findViewById(R.id.tv_share);
                ImageView ivShoppingcar = simpleViewHolder.itemView.findViewById(R.id.iv_shoppingcar);
                TextView tvStoreName = simpleViewHolder.itemView.findViewById(R.id.tv_store);
                TextView tvDesc = simpleViewHolder.itemView.findViewById(R.id.tv_desc);

                // Tags are rebound on every bind because a recycled holder can show a different
                // position.
                bindClickListener(tvStoreName, position);
                bindClickListener(tvDesc, position);
                bindClickListener(ivStore, position);
                bindClickListener(ivCollect, position);
                bindClickListener(ivLike, position);
                bindClickListener(ivShare, position);
                bindClickListener(ivShoppingcar, position);

                ZImageView coverView = simpleViewHolder.itemView.findViewById(R.id.cover_view);
                coverView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                coverView.setResize(ZImage.DEFAULT_RESIZE.width, ZImage.DEFAULT_RESIZE.height);
                coverView.loadImage(item.getVideoLogo());
                ivStore.loadImage(item.getStoreAvatar());

                // The collect icon is shown only while the store is not collected, so it works as
                // a collect button only. A successful collect hides it.
                ivCollect.setVisibility(item.getIsCollect() > 0 ? View.GONE : View.VISIBLE);
                ivLike.setImageResource(item.getIsLike() > 0 ? R.mipmap.ic_home_like_sel : R.mipmap.ic_home_like_nor);

                tvLike.setText(String.valueOf(item.getZanCount()));
                tvShare.setText(String.valueOf(item.getShare()));

                tvStoreName.setText(MessageFormat.format("@ {0}", item.getStoreName()));
                tvDesc.setText(item.getVideoDesc());
            }
        };
    }

    /**
     * Detaching only takes the view off screen, so the same player can be attached again later.
     * releasePlayer also frees the underlying player.
     */
    private void stopPlayer() {
        if (player != null) {
            player.detach();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.detach();
            player.releasePlayer();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window is treated like a page pause: playback pauses and isResumed turns
        // false, so nothing reattaches until onPageResume.
        onPagePause();
    }

    public void setRecommendId(int recommendId) {
        this.recommendId = recommendId;
        // Refreshes right away with the new id. The base refresh obtains its request from
        // createRefreshMiner.
        super.refresh();
    }

    private void initView(Context context) {
        initPlayer();
        // The layout manager is created here but installed on the list by interceptLayout. Its
        // listener connects paging to the player.
        layoutManager = new ZLayoutManager(context);
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setOnViewPagerListener(pageListener);
    }

    private void attachPlayerAt(int position) {
        // While paused nothing is attached. onPageResume later attaches the player at
        // currentPosition.
        if (!isResumed) return;
        if (getRecyclerView() != null) {
            ViewParent vp = player.getParent();
            if (vp instanceof FrameLayout) {
                ((ViewGroup) vp).removeView(player);
            }
            SimpleViewHolder holder = (SimpleViewHolder) getRecyclerView().findViewHolderForLayoutPosition(position);
            if (holder != null) {
                ((FrameLayout) holder.itemView.findViewById(R.id.root_view)).addView(player, 0);
            }
            // The URL plays whenever the position is within the loaded data, even when no holder
            // was found to host the view.
            if (player != null && position < ListUtil.sizeOf(getData())) {
                VideoModel videoModel = getData().get(position);
                player.playUrl(videoModel.getVideoUrl());
            }
        }
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        // Used for load-more. page is incremented before the request, so each call fetches the
        // page after the last one requested.
        page++;
        DataMiner miner = ZData.getMiner(HomeMiners.class).getVideos(categoryId, recommendId, page, pageSize, observer);
        miner.setShowLoading(false);
        return miner;
    }

    /**
     * Stores the parameters read by the next refresh and returns this for chaining.
     */
    public VideoListView setLoadParams(int categoryId, int recommendId, int page, int pendingScrollPosition) {
        this.categoryId = categoryId;
        this.recommendId = recommendId;
        this.page = page;
        // The page size grows with the starting page so the first refresh can cover every earlier
        // page; for example page 3 gives a page size of 30 and a refresh of items 1 to 30.
        this.pageSize = page * 10;
        this.pendingScrollPosition = pendingScrollPosition;
        return this;
    }

    /**
     * The list is kept by reference until createRefreshMiner copies it.
     */
    public VideoListView setPreloadList(ArrayList<VideoModel> list) {
        this.videoList = list;
        return this;
    }

    @Override
    protected boolean hasData(ArrayList<VideoModel> list) {
        return super.hasData(list);
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        // The enlarged page size serves this first refresh only; later pages hold 10 items.
        int size = pageSize;
        pageSize = 10;
        if (ListUtil.isEmpty(videoList)) {
            // A view opened deep in the list reloads all earlier items at once from page 1 with
            // the enlarged page size, but keeps page unchanged so the next load-more, a page of
            // 10, continues after them.
            if (page > 1 && size > 10) {
                DataMiner miner = ZData.getMiner(HomeMiners.class).getVideos(categoryId, recommendId, 1, size, observer);
                miner.setShowLoading(false);
                return miner;
            }
            // A normal refresh restarts paging at page 1 with 10 items.
            page = 1;
            DataMiner miner = ZData.getMiner(HomeMiners.class).getVideos(categoryId, recommendId, page, pageSize, observer);
            miner.setShowLoading(false);
            return miner;
        }
        // 使用预加载的列表作为首屏数据
        DataMiner.DataMinerBuilder builder = new DataMiner.DataMinerBuilder();
        builder.setLocalJob(() -> {
            // The local job builds an entity shaped like a network reply with status 0, so
            // extractData treats preloaded and fetched data the same way.
            HomeMiners.videoListEntity entity = new HomeMiners.videoListEntity();
            entity.setResponseStatus(0);
            BaseListData<VideoModel> listData = new BaseListData<>();
            listData.setLists(new ArrayList<>(videoList));
            // The list is copied and then the field is cleared, so only this first refresh uses
            // the preloaded items.
            videoList = null;
            entity.setResponseData(listData);
            return entity;
        });
        builder.setObserver(observer);
        return builder.build();
    }

    @Override
    protected ArrayList<VideoModel> extractData(DataMiner miner) {
        // Network replies are unwrapped from the response entity, and a reply without response
        // data yields null. Any other data is cast directly to the item list.
        if (miner.getData() instanceof HomeMiners.videoListEntity) {
            BaseListData<VideoModel> data = ((HomeMiners.videoListEntity) miner.getData()).getResponseData();
            return data == null ? null : data.getLists();
        }
        return (ArrayList<VideoModel>) miner.getData();
    }

    @Override
    protected boolean interceptLayout(RecyclerView recyclerView, int layoutType, int spanCount, int dividerColor, RecyclerView.ItemDecoration itemDecoration) {
        // Replaces the base class's layout with the pager layout manager and the default animator,
        // and keeps any divider decoration passed in.
        if (recyclerView instanceof ZRecyclerView) {
            ((ZRecyclerView) recyclerView).reset();
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        return true;
    }

    @Override
    public void loadData() {
        // The page's loadData is implemented as a full refresh.
        refresh();
    }

    private void toggleLike(int position, ImageView iv) {
        // Liking a video favorites its first goods, so a video without goods only shows a toast.
        // The new status is computed before the request. Example: isLike 0 and zanCount 5 give
        // status 1, so addFavorites is called, and on success isLike becomes 1, the count becomes
        // 6 and the selected icon is shown.
        int status = getData().get(position).getIsLike() > 0 ? 0 : 1;
        if (ListUtil.isEmpty(getData().get(position).getGoodsList())) {
            ToastUtil.showTextAsync(getContext(), "没有可收藏的商品");
            return;
        }
        DataMiner.DataMinerObserver listener = new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                TaskUtil.postToMain(() -> {
                    // The reply may arrive after the view has left the window. In that case the
                    // model and views are left unchanged.
                    if (!isAttachedToWindow()) return;
                    getData().get(position).setIsLike(status);
                    getData().get(position).setZanCount(getData().get(position).getZanCount() + (status > 0 ? 1 : -1));
                    iv.setImageResource(status > 0 ? R.mipmap.ic_home_like_sel : R.mipmap.ic_home_like_nor);
                    if (iv.getParent() != null) {
                        // The count text is found through the icon's parent, so it updates only
                        // the row that was tapped.
                        TextView likeView = ((ViewGroup) iv.getParent()).findViewById(R.id.tv_like);
                        if (likeView != null) {
                            likeView.setText(String.valueOf(getData().get(position).getZanCount()));
                        }
                    }
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        };
        HomeGoodsModel goodsModel = getData().get(position).getGoodsList().get(0);
        if (status > 0) {
            DataMiner miner = ZData.getMiner(StoreMiners.class).addFavorites(null, goodsModel.getGoodsId(), listener);
            miner.setShowLoading(false);
            miner.start();
        } else {
            DataMiner miner = ZData.getMiner(StoreMiners.class).removeFavorites(null, goodsModel.getGoodsId(), listener);
            miner.setShowLoading(false);
            miner.start();
        }
    }

    private void bindClickListener(View view, int position) {
        view.setTag(R.id.id_data_item, position);
        view.setOnClickListener(clickListener);
    }

    private void toggleCollect(int position, ImageView iv) {
        // Collecting favorites the video's store, passing the store id with an empty goods id.
        // That is the reverse of toggleLike, which passes a null store and the goods id.
        VideoModel item = getData().get(position);
        int status = item.getIsCollect() > 0 ? 0 : 1;
        DataMiner.DataMinerObserver listener = new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                TaskUtil.postToMain(() -> {
                    if (!isAttachedToWindow()) return;
                    getData().get(position).setIsCollect(status);
                    iv.setVisibility(status > 0 ? View.GONE : View.VISIBLE);
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        };
        if (status > 0) {
            DataMiner miner = ZData.getMiner(StoreMiners.class).addFavorites(item.getStoreId(), "", listener);
            miner.setShowLoading(false);
            miner.start();
        } else {
            DataMiner miner = ZData.getMiner(StoreMiners.class).removeFavorites(item.getStoreId(), "", listener);
            miner.setShowLoading(false);
            miner.start();
        }

    }

    @Override
    public void onPagePause() {
        // Pausing keeps the player attached, so onPageResume can resume it in place instead of
        // attaching it again.
        wasPaused = true;
        isResumed = false;
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Reports the share to the server, and on success adds 1 to the local share count and
     * refreshes the count shown next to the tapped icon.
     */
    final void increaseShareCount(int position, ImageView iv) {
        VideoModel item = getData().get(position);
        DataMiner.DataMinerObserver listener = new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                TaskUtil.postToMain(() -> {
                    getData().get(position).setShare(getData().get(position).getShare() + 1);
                    TextView shareView = ((ViewGroup) iv.getParent()).findViewById(R.id.tv_share);
                    if (shareView != null) {
                        shareView.setText(String.valueOf(getData().get(position).getShare()));
                    }
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        };
        DataMiner miner = ZData.getMiner(HomeMiners.class).shareVideo(item.getVideoId(), listener);
        miner.setShowLoading(false);
        miner.start();
    }


    @Override
    public void onPageResume() {
        isResumed = true;
        if (player == null) return;
        // A player with no parent, because it was never attached or was detached by a release, is
        // attached at currentPosition. That attach starts playback from the URL instead of
        // resuming.
        if (player.getParent() == null) {
            attachPlayerAt(currentPosition);
        } else {
            // 尝试恢复播放
            if (wasPaused) {
                // An attached player that was paused resumes after a 500 ms delay. The player is
                // checked again when the delayed task runs.
                TaskUtil.postToMainDelayed(() -> {
                    if (player != null) {
                        player.resume();
                    }
                }, 500);
            }
        }
    }

}
