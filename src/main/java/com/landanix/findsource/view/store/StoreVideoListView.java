/*
 * Shows a store's videos as a full-screen vertical pager in which one shared player moves to
 * whichever item is selected. The paging layout manager reports page events to viewPagerListener,
 * which attaches the player and starts that item's video; releasing the page that holds the player
 * detaches it and shows the item's cover again until the next render starts. Data comes from the
 * store video request for storeId and keyword: a refresh fetches pageSize items starting at page
 * 1, each load-more fetches the next 12, and setPageAndScroll lets the first refresh fill several
 * pages and then jump to a saved position. Item buttons share one click listener that opens the
 * store or goods screens, shares the video, or toggles like and collect through favorites
 * requests, patching the model and the row on success.
 */
package com.landanix.findsource.view.store;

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
import com.lansadex.textile.common.user.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class StoreVideoListView extends PTRListDataView<VideoModel> implements Page {

    /**
     * Last page number requested; createRefreshMiner sets it and createDataMiner increments it
     * before each load-more.
     */
    private int page = 1;
    /**
     * Item count for the next refresh; 12 except between setPageAndScroll and the next completed
     * load.
     */
    private int pageSize = 12;
    private ZLayoutManager layoutManager;
    /**
     * One player for the whole list, moved between item containers rather than created for each
     * item.
     */
    private AliPlayerView playerView;
    /**
     * Adapter position that currently owns the player; onRenderingStart hides the cover of this
     * item.
     */
    private int currentPosition;
    private String storeId;
    private String keyword;
    /**
     * Position to scroll to once refreshed data arrives; -1 while nothing is pending.
     */
    private int scrollTarget = -1;
    /**
     * Returned by getVideoTag and replaced by setVideoTag; nothing else in this class reads it.
     */
    private String videoTag = "StoreVideoList";
    /**
     * Set by onPagePause and cleared by onPageResume.
     */
    private boolean paused;

    /**
     * Instance field initializers, including viewPagerListener, run after super returns and before
     * initView, so the listener is already built when initView registers it.
     */
    public StoreVideoListView(Context context) {
        super(context);
        initView(context);
    }

    private void createPlayer() {
        playerView = new AliPlayerView(getContext());
        // Hides the cover of the item at currentPosition only when the first frame renders, so the
        // cover image stays visible until video is actually on screen.
        playerView.setPlayerListener(new AliPlayerListener() {
            @Override
            public void onRenderingStart() {
                if (getRecyclerView() != null) {
                    SimpleViewHolder holder = (SimpleViewHolder) getRecyclerView().findViewHolderForLayoutPosition(currentPosition);
                    if (holder != null) {
                        holder.itemView.findViewById(R.id.cover_view).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Only removes the player from its item; releasePlayer also frees it.
     */
    private void stopPlayer() {
        if (playerView != null) {
            playerView.detach();
        }
    }

    public String getVideoTag() {
        return videoTag;
    }

    // Position whose item was released while it was still the current one; -1 if none
    private int activePosition = -1;
    /**
     * Page callbacks from the layout manager; currentPosition and activePosition together decide
     * whether a selection needs a new attach.
     */
    private final ZLayoutManager.OnViewPagerListener viewPagerListener = new ZLayoutManager.OnViewPagerListener() {
        @Override
        public void onInitComplete() {
            // Falls back to the previous currentPosition when the layout reports no visible item
            // (NO_POSITION).
            int newPosition = layoutManager.findFirstVisibleItemPosition();
            if (newPosition != RecyclerView.NO_POSITION) {
                currentPosition = newPosition;
            }
            // Attaching clears activePosition, since the current item holds the player again.
            attachPlayerToItem(currentPosition);
            activePosition = -1;
        }

        @Override
        public void onPageSelected(int position, boolean isExpanding, View view) {
            // Skips selecting the page that already owns the player, unless that page was released
            // first, in which case the player was detached and is attached again. Example: release
            // 3 then select 3 reattaches; selecting 3 twice with no release in between does
            // nothing.
            if (currentPosition == position && activePosition != position) {
                return;
            }
            attachPlayerToItem(position);
            currentPosition = position;
            activePosition = -1;
        }

        @Override
        public void onPageRelease(boolean isBottom, int position, View view) {
            // Releases of pages other than the one owning the player are ignored.
            if (currentPosition == position) {
                if (getRecyclerView() != null) {
                    // Recorded so that selecting this same page again attaches the player instead
                    // of returning early.
                    activePosition = position;
                    stopPlayer();
                    SimpleViewHolder holder = (SimpleViewHolder) getRecyclerView().findViewHolderForLayoutPosition(position);
                    if (holder != null) {
                        // Shows the cover again so the item displays its image while no player is
                        // attached.
                        holder.itemView.findViewById(R.id.cover_view).setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    };

    public StoreVideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected RecyclerViewBaseAdapter<VideoModel, ?> createAdapter() {
        return new RecyclerViewBaseAdapter<VideoModel, SimpleViewHolder>() {
            @Override
            public RecyclerViewBaseAdapter<VideoModel, SimpleViewHolder> setData(ArrayList<VideoModel> datas) {
                replaceData(datas);
                notifyDataSetChanged();
                // The pending scroll runs only for a target above 0 that lies inside the new list,
                // then is cleared so later loads don't scroll again. Example: target 25 with 36
                // items scrolls to 25; with 20 items the target stays pending.
                if (scrollTarget > 0 && scrollTarget < datas.size() && getRecyclerView() != null && getRecyclerView()
                        .getLayoutManager() != null) {
                    getRecyclerView().getLayoutManager().scrollToPosition(scrollTarget);
                    scrollTarget = -1;
                }
                return this;
            }

            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View view = View.inflate(parent.getContext(), R.layout.item_store_video, null);
                // Full width and height make each item fill the list, so one item is one page.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return new SimpleViewHolder(view);
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder holder, VideoModel item, int position) {
                ZImageView store = holder.itemView.findViewById(R.id.iv_store);
                ImageView collect = holder.itemView.findViewById(R.id.iv_collect);
                ImageView like = holder.itemView.findViewById(R.id.iv_like);
                TextView likeCountText = holder.itemView.findViewById(R.id.tv_like);
                ImageView share = holder.itemView.findViewById(R.id.iv_share);
                TextView shareCountText = holder.itemView.findViewById(R.id.tv_share);
                ImageView shoppingCart = holder.itemView.findViewById(R.id.iv_shoppingcar);
                TextView storeNameText = holder.itemView.findViewById(R.id.tv_store);
                TextView descText = holder.itemView.findViewById(R.id.tv_desc);

                // Each clickable view carries its bind position as a tag, which clickListener
                // reads back.
                bindItemClick(storeNameText, position);
                bindItemClick(descText, position);
                bindItemClick(store, position);
                bindItemClick(collect, position);
                bindItemClick(like, position);
                bindItemClick(share, position);
                bindItemClick(shoppingCart, position);

                ZImageView coverImage = holder.itemView.findViewById(R.id.cover_view);
                coverImage.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
                ZImage.Resize resize = ZImage.DEFAULT_RESIZE;
                coverImage.setResize(resize.width, resize.height);
                coverImage.loadImage(item.getVideoLogo());

                store.loadImage(item.getStoreAvatar());
                // A store already collected (isCollect above 0) has its collect button hidden.
                collect.setVisibility(item.getIsCollect() > 0 ? View.GONE : View.VISIBLE);
                // Any isLike above 0 counts as liked.
                like.setImageResource(item.getIsLike() > 0 ? R.mipmap.ic_home_like_sel : R.mipmap.ic_home_like_nor);
                likeCountText.setText(String.valueOf(item.getZanCount()));
                shareCountText.setText(String.valueOf(item.getShare()));
                storeNameText.setText("@ " + item.getStoreName());
                descText.setText(item.getVideoDesc());
            }
        };
    }

    @Override
    public void onDataLoaded(DataMiner miner) {
        super.onDataLoaded(miner);
        // Restores the single-page size after a load, so the larger size from setPageAndScroll
        // applies to one refresh only; a later refresh computes page as 12 / 12 = 1.
        pageSize = 12;
    }

    /**
     * Detaches the player from its item, then releases the player itself.
     */
    public void releasePlayer() {
        if (playerView != null) {
            playerView.detach();
            playerView.releasePlayer();
        }
    }

    @Override
    protected boolean interceptLayout(RecyclerView recyclerView, int layoutType, int spanCount, int dividerColor, RecyclerView.ItemDecoration decoration) {
        if (recyclerView instanceof ZRecyclerView) {
            ((ZRecyclerView) recyclerView).reset();
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (decoration != null) {
            recyclerView.addItemDecoration(decoration);
        }
        return true;
    }

    private void initView(Context context) {
        // The player is created first because the listener's callbacks attach it to items.
        createPlayer();
        layoutManager = new ZLayoutManager(context);
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setOnViewPagerListener(viewPagerListener);
    }

    // Moves the shared player into the item at the given position and starts its video
    private void attachPlayerToItem(int position) {
        // Nothing starts while the page is paused; the refresh of onPageResume attaches again.
        if (paused) return;
        ViewParent parent = playerView.getParent();
        // A view can have only one parent, so the player must leave its previous item before it is
        // added to another; addView would throw IllegalStateException otherwise.
        if (parent instanceof FrameLayout) {
            ((ViewGroup) parent).removeView(playerView);
        }
        SimpleViewHolder holder = (SimpleViewHolder) getRecyclerView().findViewHolderForLayoutPosition(position);
        if (holder != null) {
            FrameLayout container = holder.itemView.findViewById(R.id.root_view);
            ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Index 0 puts the player beneath the item's other children, so the cover and buttons
            // stay on top.
            container.addView(playerView, 0, lp);
        }
        // Playback starts even when no holder was found for the position; position must be inside
        // getData().
        if (playerView != null) {
            VideoModel data = getData().get(position);
            playerView.playUrl(data.getVideoUrl());
        }
    }

    @Override
    protected ArrayList<VideoModel> extractData(DataMiner miner) {
        // Accepts either the response entity, whose list is unwrapped, or a miner whose data is
        // already the list.
        if (miner.getData() instanceof StoreMiners.StoreVideoListEntity) {
            StoreMiners.StoreVideoListEntity entity = (StoreMiners.StoreVideoListEntity) miner.getData();
            return entity.getResponseData().getLists();
        }
        return (ArrayList<VideoModel>) miner.getData();
    }

    @Override
    protected boolean hasData(ArrayList<VideoModel> datas) {
        return super.hasData(datas);
    }

    @Override
    public void onPagePause() {
        // Pauses playback and starts none until onPageResume. The player stays attached to its
        // item.
        paused = true;
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void onPageReselected() {
    }

    @Override
    public void onPageResume() {
        // Playback resumes through the reload rather than by restarting the paused player.
        paused = false;
        refresh();
    }

    /**
     * Returns this so calls can be chained.
     */
    public StoreVideoListView setVideoTag(String tag) {
        this.videoTag = tag;
        return this;
    }

    // The first refresh loads initialPage pages at once and then scrolls to scrollTarget
    public void setPageAndScroll(int initialPage, int scrollTarget) {
        this.pageSize = initialPage * 12;
        this.scrollTarget = scrollTarget;
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        // Load-more advances the page before requesting it, while refresh sets it to the last page
        // it loaded. Each load-more therefore requests the next page of 12 items.
        page++;
        DataMiner miner = ZData.getMiner(StoreMiners.class).getStoreVideos(storeId, keyword, page, 12, observer);
        miner.setShowLoading(false);
        return miner;
    }

    /**
     * Both miners read storeId and keyword, so they must be set before the refresh starts.
     */
    public void refreshWithParams(String storeId, String keyword) {
        this.storeId = storeId;
        this.keyword = keyword;
        super.refresh();
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        // Uses pageSize rather than 12, so a setPageAndScroll request can fill several pages at
        // once; page is set to the last of them, so the next load-more continues after them.
        page = pageSize / 12;
        // Example: setPageAndScroll(3, 25) gives pageSize 36, so page becomes 3 and items 1 to 36
        // arrive in one request; the next load-more then asks for page 4 of 12.
        DataMiner miner = ZData.getMiner(StoreMiners.class).getStoreVideos(storeId, keyword, 1, pageSize, observer);
        miner.setShowLoading(false);
        return miner;
    }


    private final OnClickListener clickListener = v -> {
        int id = v.getId();
        // The position was set as a tag by bindItemClick when the item was bound.
        int position = (int) v.getTag(R.id.id_data_item);
        if (id == R.id.iv_like) {
            // Liking and collecting run only once the user is logged in, which doAfterLogin takes
            // care of.
            LoginManager.doAfterLogin(getContext(), () -> {
                toggleLike(position, (ImageView) v);
            });
        } else if (id == R.id.iv_store || id == R.id.tv_store) {
            getContext().startActivity(StoreDetailActivity.newIntent(getContext(), getData().get(position).getStoreId()));
        } else if (id == R.id.iv_collect) {
            LoginManager.doAfterLogin(getContext(), () -> {
                toggleCollect(position, (ImageView) v);
            });
        } else if (id == R.id.iv_share) {
            VideoModel item = getData().get(position);
            List<HomeGoodsModel> goodsList = item.getGoodsList();
            // Only a completed share increases the share count; an error shows a message and a
            // cancel does nothing.
            PlatformActionListener listener = new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    ToastUtil.showTextAsync(getContext(), "分享成功");
                    incrementShare(position, (ImageView) v);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.showTextAsync(getContext(), "分享失败");
                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            };
            // A video with goods is shared as its first goods item; without goods it is shared as
            // a web page with no goods id.
            if (ListUtil.isNotEmpty(goodsList)) {
                HomeGoodsModel goodsModel = goodsList.get(0);
                ShareTools.shareGoods(item.getVideoName(), item.getVideoDesc(), item.getVideoLogo(), goodsModel.getGoodsId(), listener);
            } else {
                ShareTools.shareWebPage(item.getVideoName(), item.getVideoDesc(), item.getVideoLogo(), null, listener);
            }
        } else if (id == R.id.iv_shoppingcar || id == R.id.tv_desc) {
            // Both the cart icon and the description open the first goods item, and do nothing
            // when the video has none.
            List<HomeGoodsModel> goodsList = getData().get(position).getGoodsList();
            if (ListUtil.isNotEmpty(goodsList)) {
                getContext().startActivity(GoodsDetailActivity.createIntent(getContext(), goodsList.get(0).getGoodsId()));
            }
        }
    };

    private void bindItemClick(View view, int position) {
        view.setTag(R.id.id_data_item, position);
        view.setOnClickListener(clickListener);
    }

    /**
     * A like is stored as a favorite of the video's first goods item, so a video without goods
     * cannot be liked.
     */
    private void toggleLike(int position, ImageView iv) {
        // The target state is worked out before the request and captured by the observer, so the
        // success handler applies exactly this toggle.
        int newLike = getData().get(position).getIsLike() > 0 ? 0 : 1;
        if (ListUtil.isEmpty(getData().get(position).getGoodsList())) {
            ToastUtil.showTextAsync(getContext(), "没有可收藏的商品");
            return;
        }

        DataMiner.DataMinerObserver observer = new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                // The request reports back via postToMain, and nothing is updated if the view has
                // left the window by then.
                TaskUtil.postToMain(() -> {
                    if (!isAttachedToWindow()) {
                        return;
                    }
                    getData().get(position).setIsLike(newLike);
                    // Example: isLike 0 and zanCount 5 give newLike 1, and success sets isLike to
                    // 1 and the count to 6; unliking subtracts one.
                    getData().get(position).setZanCount(getData().get(position).getZanCount() + (newLike > 0 ? 1 : -1));
                    iv.setImageResource(newLike > 0 ? R.mipmap.ic_home_like_sel : R.mipmap.ic_home_like_nor);
                    // The count text is searched for in the icon's own parent, so it is found only
                    // when tv_like shares that parent.
                    if (iv.getParent() != null) {
                        TextView like = ((ViewGroup) iv.getParent()).findViewById(R.id.tv_like);
                        if (like != null) {
                            like.setText(String.valueOf(getData().get(position).getZanCount()));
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
        if (newLike > 0) {
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).addFavorites(null, goodsModel.getGoodsId(), observer);
            dataMiner.setShowLoading(false);
            dataMiner.start();
        } else {
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).removeFavorites(null, goodsModel.getGoodsId(), observer);
            dataMiner.setShowLoading(false);
            dataMiner.start();
        }
    }

    /**
     * Collecting favorites the store itself, passing its store id with an empty goods id, unlike
     * toggleLike which passes a goods id with no store.
     */
    private void toggleCollect(int position, ImageView iv) {
        VideoModel item = getData().get(position);
        int newCollectStatus = item.getIsCollect() > 0 ? 0 : 1;
        DataMiner.DataMinerObserver observer = new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                TaskUtil.postToMain(() -> {
                    if (!isAttachedToWindow()) {
                        return;
                    }
                    getData().get(position).setIsCollect(newCollectStatus);
                    // The model and the button change only after the server accepts the request.
                    iv.setVisibility(newCollectStatus > 0 ? View.GONE : View.VISIBLE);
                });

            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        };
        if (newCollectStatus > 0) {
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).addFavorites(item.getStoreId(), "", observer);
            dataMiner.setShowLoading(false);
            dataMiner.start();
        } else {
            DataMiner dataMiner = ZData.getMiner(StoreMiners.class).removeFavorites(item.getStoreId(), "", observer);
            dataMiner.setShowLoading(false);
            dataMiner.start();
        }
    }

    /**
     * Reports a completed share to the server and, on success, adds one to the count in the model
     * and in the item's tv_share text.
     */
    final void incrementShare(int position, ImageView iv) {
        VideoModel item = getData().get(position);
        DataMiner.DataMinerObserver observer = new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                TaskUtil.postToMain(() -> {
                    if (!isAttachedToWindow()) {
                        return;
                    }
                    // The count grows by one in the model before the text is refreshed from it.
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
        DataMiner miner = ZData.getMiner(HomeMiners.class).shareVideo(item.getVideoId(), observer);
        miner.setShowLoading(false);
        miner.start();
    }
}
