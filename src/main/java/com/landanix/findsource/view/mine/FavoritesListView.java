/*
 * Lists the user's favorites, either goods or stores depending on type, as pull-to-refresh pages
 * of ten rows with swipe-to-reveal delete buttons. Refresh and load-more both call
 * GoodsMiners.getFavorites and share pageIndex, so each load-more asks for the page after the last
 * one. The adapter picks one of two row layouts by type, and rows open goods or store detail. The
 * revealed button calls cancelFavorite, which removes the item through StoreMiners and refreshes
 * on success.
 */
package com.landanix.findsource.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;
import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.model.goods.Favorite;
import com.landanix.findsource.model.goods.GoodsInfo;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.service.StoreMiners;
import com.landanix.findsource.view.common.SwipeRecyclerViewAdapter;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewUtil;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ViewUtil;

import java.util.ArrayList;

public class FavoritesListView extends PTRListDataView<Favorite> {

    /**
     * Page last requested; it starts at 1, and only createRefreshMiner resets it.
     */
    private int pageIndex = 1;
    // 0 = favorite goods, otherwise favorite stores
    private int type = 0;

    public FavoritesListView(Context context) {
        this(context, null);
    }

    public void setType(int type) {
        this.type = type;
        // Reloads at once, because both miners and the adapter read type only when they run.
        loadData();
    }

    public FavoritesListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentBackgroundColor(getResources().getColor(R.color.common_bg_dark));
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        // Example: a refresh asks for page 1, and two later load-mores ask for pages 2 and 3, each
        // with a page size of 10.
        pageIndex = 1;
        DataMiner miner = ZData
                .getMiner(GoodsMiners.class)
                .getFavorites(type == 0 ? 1 : 2, null, 0, pageIndex, 10, observer);
        miner.setShowError(false);
        return miner;
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        // The increment comes before the request is built, so the request is for the page after
        // the one last loaded.
        pageIndex++;
        DataMiner miner = ZData.getMiner(GoodsMiners.class).getFavorites(type == 0 ? 1 : 2, null, 0, pageIndex, 10, observer);
        miner.setShowError(false);
        return miner;
    }

    @Override
    protected RecyclerViewBaseAdapter<Favorite, ?> createAdapter() {
        SwipeRecyclerViewAdapter<Favorite, SimpleViewHolder> adapter = new SwipeRecyclerViewAdapter<Favorite, SimpleViewHolder>() {
            @Override
            protected int getViewType(int position) {
                // Every row gets the current type, so one list never mixes the two layouts.
                return type;
            }

            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                // The layout is chosen from the type field rather than viewType; the two are equal
                // because getViewType returns type.
                if (type == 0) {
                    return new SimpleViewHolder(View.inflate(parent.getContext(), R.layout.item_favorites, null));
                } else {
                    return new SimpleViewHolder(View.inflate(parent.getContext(), R.layout.item_favorites_store, null));
                }
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder holder, Favorite data, int position) {
                int itemViewType = getViewType(position);
                // Goods rows (type 0) show the product, its price and its store; any other value
                // renders a store row with a horizontal strip of that store's goods.
                if (itemViewType == 0) {
                    TextView tvStoreName = ViewUtil.findView(holder.itemView, R.id.tv_store_name);
                    ZImageView ivStore = ViewUtil.findView(holder.itemView, R.id.iv_store);
                    ZImageView ivGoods = ViewUtil.findView(holder.itemView, R.id.iv_goods_image);
                    TextView tvGoodsName = ViewUtil.findView(holder.itemView, R.id.tv_title);
                    TextView tvPrice = ViewUtil.findView(holder.itemView, R.id.tv_goods_price);
                    SwipeLayout swipeLayout = ViewUtil.findView(holder.itemView, R.id.menu);
                    // R.id.right is the button the swipe reveals; tapping it closes the row and
                    // then removes the goods favorite by its fav id.
                    ViewUtil.findView(holder.itemView, R.id.right).setOnClickListener(v -> {
                        swipeLayout.toggle();
                        cancelFavorite(data, false);
                    });
                    swipeLayout.getSurfaceView().setOnClickListener(v -> {
                        // Taps on the surface while the menu is open do nothing, so tapping to
                        // close a swiped row does not also open the detail screen.
                        if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) return;
                        v.getContext().startActivity(GoodsDetailActivity.createIntent(v.getContext(), data.getFavId()));
                    });
                    // A long press opens or closes the menu as an alternative to swiping;
                    // returning true consumes the event, so no click follows.
                    swipeLayout.getSurfaceView().setOnLongClickListener(v -> {
                        swipeLayout.toggle();
                        return true;
                    });
                    ivGoods.loadImage(data.getGoodsImage());
                    // Unlike the surface and the store links, the goods image opens detail even
                    // while the row is swiped open.
                    ivGoods.setOnClickListener(v -> {
                        v.getContext().startActivity(GoodsDetailActivity.createIntent(v.getContext(), data.getFavId()));
                    });
                    tvGoodsName.setText(data.getGoodsName());
                    // The price is formatted by NumberUtil and placed into the text_amount2
                    // template.
                    tvPrice.setText(getResources().getString(R.string.text_amount2, NumberUtil.formatNumber(data.getLogPrice())));
                    tvStoreName.setText(data.getStoreName());
                    ivStore.loadImage(data.getStoreAvatar());
                    // One listener serves both the store name and the avatar, and it ignores taps
                    // while the row is open.
                    View.OnClickListener goStoreDetail = v -> {
                        if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                            return;
                        }
                        v.getContext().startActivity(StoreDetailActivity.newIntent(v.getContext(), data.getStoreId()));
                    };
                    tvStoreName.setOnClickListener(goStoreDetail);
                    ivStore.setOnClickListener(goStoreDetail);
                    // Registering the row with swipeManager on every bind lets Single mode track
                    // the open row even when holders are recycled.
                    swipeManager.bindView(holder.itemView, position);
                } else {
                    RecyclerView recyclerView = holder.itemView.findViewById(R.id.recycler_view);
                    ZImageView ivStore = holder.itemView.findViewById(R.id.iv_store);
                    TextView tvStoreName = holder.itemView.findViewById(R.id.tv_store_name);
                    TextView tvDesc = holder.itemView.findViewById(R.id.tv_desc);
                    SwipeLayout swipeLayout = ViewUtil.findView(holder.itemView, R.id.menu);
                    ivStore.loadImage(data.getStoreAvatar());
                    tvStoreName.setText(data.getStoreName());
                    tvDesc.setText(holder.itemView.getContext().getResources().getString(R.string.store_text_count_sales, data.getGoodsCount()));
                    // Store rows are removed by store id instead of fav id.
                    ViewUtil.findView(holder.itemView, R.id.right).setOnClickListener(v -> {
                        swipeLayout.toggle();
                        cancelFavorite(data, true);
                    });
                    swipeLayout.getSurfaceView().setOnClickListener(v -> {
                        if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) return;
                        v.getContext().startActivity(StoreDetailActivity.newIntent(v.getContext(), data.getStoreId()));
                    });
                    swipeLayout.getSurfaceView().setOnLongClickListener(v -> {
                        swipeLayout.toggle();
                        return true;
                    });
                    // A new inner adapter is built on every bind of a store row, holding that
                    // store's goods list.
                    RecyclerViewBaseAdapter<GoodsInfo, SimpleViewHolder> goodsAdapter = new RecyclerViewBaseAdapter<GoodsInfo, SimpleViewHolder>() {
                        @Override
                        protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                            View view = View.inflate(parent.getContext(), R.layout.item_store_mall_shop_cell, null);
                            // Each cell takes its width from its content and fills the strip's
                            // height.
                            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.FILL_PARENT);
                            view.setLayoutParams(params);
                            return new SimpleViewHolder(view);
                        }

                        @Override
                        protected void onBindItemViewHolder(SimpleViewHolder holder, GoodsInfo data, int position) {
                            ZImageView ivImage = holder.itemView.findViewById(R.id.image);
                            TextView tvDesc = holder.itemView.findViewById(R.id.tv_desc);
                            ivImage.loadImage(data.getGoodsImages());
                            tvDesc.setText(getResources().getString(R.string.text_amount2, NumberUtil.formatNumber(data.getGoodsPrice())));
                        }
                    };
                    goodsAdapter.setData(data.getGoodsList());
                    goodsAdapter.setOnItemClickListener((view, goods, index) -> {
                        // Goods ids are numeric here and are converted to String for the detail
                        // intent, whereas goods rows pass getFavId directly.
                        getContext().startActivity(GoodsDetailActivity.createIntent(getContext(), String.valueOf(goods.getGoodsId())));
                    });
                    recyclerView.setAdapter(goodsAdapter);
                    // A horizontal strip; white is the color of the divider between cells.
                    RecyclerViewUtil.setupHorizontalList(recyclerView, Color.WHITE);
                    swipeManager.bindView(holder.itemView, position);
                }
            }

            @Override
            public int getSwipeLayoutResourceId(int position) {
                return R.id.menu;
            }
        };
        // The selector background gives rows pressed-state feedback.
        adapter.setItemBackground(R.drawable.ui_transparent_bg_selector);
        // Item-level clicks follow the same type rule as the rows: goods detail for 0, store
        // detail otherwise.
        adapter.setOnItemClickListener((view, data, position) -> {
            if (type == 0) {
                view.getContext().startActivity(GoodsDetailActivity.createIntent(view.getContext(), data.getFavId()));
            } else {
                view.getContext().startActivity(StoreDetailActivity.newIntent(view.getContext(), data.getStoreId()));
            }
        });
        // In the swipe library's Single mode only one row can stay open; opening another row
        // closes the previous one.
        adapter.setMode(Attributes.Mode.Single);
        return adapter;
    }

    /**
     * Sends exactly one of the two ids: the store id when isStore is true, the fav id otherwise,
     * with null in the other slot.
     */
    private void cancelFavorite(Favorite data, boolean isStore) {
        DataMiner miner = ZData
                .getMiner(StoreMiners.class)
                .removeFavorites(isStore ? data.getStoreId() : null, !isStore ? data.getFavId() : null, new DataMiner.DataMinerObserver() {
                    @Override
                    public void onDataSuccess(DataMiner miner) {
                        // The refresh is posted to the main thread, and it is skipped if the view
                        // has been detached by the time it runs.
                        TaskUtil.postToMain(() -> {
                            if (!isAttachedToWindow()) return;
                            refresh();
                        });
                    }

                    @Override
                    public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
                        return false;
                    }
                });
        miner.setShowError(false);
        // Shows a loading indicator with a fixed message while the removal runs; start comes last,
        // after the miner is configured.
        miner.showLoading(getContext(), "取消收藏中...");
        miner.start();
    }

    @Override
    protected ArrayList<Favorite> extractData(DataMiner dataMiner) {
        // Unwraps the page of favorites from the response entity. Null response data gives a null
        // list, and any other data type goes to the base class.
        if (dataMiner.getData() instanceof GoodsMiners.FavoriteListEntity) {
            BaseListData<Favorite> data = ((GoodsMiners.FavoriteListEntity) dataMiner.getData()).getResponseData();
            return data != null ? data.getLists() : null;
        }
        return super.extractData(dataMiner);
    }
}
