/*
 * Shows a pull-to-refresh, paged list of stores from StoreMiners.getStoreList, with each row
 * holding store details and a nested horizontal strip of goods previews. init stores the keyword
 * and sort order and then calls loadData. A refresh resets page to 1 and a load-more increments
 * it, and both do so before createListMiner builds the request, so the miner reads the updated
 * page. extractData unwraps the list from a StoreListEntity, and hasData treats any page shorter
 * than PAGE_SIZE as the last one. Tapping a row opens the store detail; tapping a goods cell opens
 * the goods detail.
 */
package com.landanix.findsource.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.model.store.MallGoods;
import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.service.StoreMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewUtil;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ViewUtil;

import java.util.ArrayList;

/**
 * 店铺列表（逛市场、搜索店铺）：每个店铺一张卡片，带几件商品的预览，10 个一页。
 * 点卡片进店铺，点商品进商品详情。
 */
public class MallStoreView extends PTRListDataView<MallStore> implements Page {

    /**
     * Sent as the page size and also used as the end-of-list threshold in hasData: a response with
     * 9 items stops paging, while one with 10 allows another load-more.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Store-name filter; createListMiner sends null instead of an empty string, so "" and null
     * both mean no filter.
     */
    private String keyword;
    /**
     * 排序方式，作为 order 发给服务器（1 按人气）
     */
    private int type;
    /**
     * 1-based page number that createListMiner reads when it builds the miner, so it must be
     * updated before that call.
     */
    private int page = 1;

    public MallStoreView(Context context) {
        this(context, null);
    }

    public MallStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentBackgroundColor(getResources().getColor(R.color.common_bg_dark));
    }

    /**
     * 按店铺名关键词（null 为全部）和排序方式重新加载列表
     */
    public void init(String keyword, int type) {
        // Both fields are assigned before loadData because the miner built during the load reads
        // them at that moment.
        this.keyword = keyword;
        this.type = type;
        loadData();
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        // Reset before building, so a refresh asks for page 1 however far load-more has gone.
        page = 1;
        return createListMiner(observer);
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        // Incremented before building: after the first page (1), the first load-more requests page
        // 2. The counter advances even if that request later fails.
        page++;
        return createListMiner(observer);
    }

    private DataMiner createListMiner(DataMiner.DataMinerObserver observer) {
        // The second argument is always null, and type is sent as text, e.g. type 1 becomes "1".
        DataMiner miner = ZData.getMiner(StoreMiners.class).getStoreList(StringUtil.isEmpty(keyword) ? null : keyword,
                null, String.valueOf(type), page, PAGE_SIZE, observer);
        // List requests never show the miner's loading dialog.
        miner.setShowLoading(false);
        return miner;
    }

    @Override
    protected ArrayList<MallStore> extractData(DataMiner miner) {
        // Only StoreListEntity data is unwrapped here; any other data type goes to the parent's
        // extraction. A missing response body gives a null list.
        if (miner.getData() instanceof StoreMiners.StoreListEntity) {
            BaseListData<MallStore> listData = ((StoreMiners.StoreListEntity) miner.getData()).getResponseData();
            return listData == null ? null : listData.getLists();
        }
        return super.extractData(miner);
    }

    @Override
    protected boolean hasData(ArrayList<MallStore> list) {
        // 不满一页就是最后一页
        return super.hasData(list) && ListUtil.sizeOf(list) >= PAGE_SIZE;
    }

    @Override
    protected RecyclerViewBaseAdapter<MallStore, ?> createAdapter() {
        RecyclerViewBaseAdapter<MallStore, SimpleViewHolder> adapter = new RecyclerViewBaseAdapter<MallStore, SimpleViewHolder>() {
            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return new SimpleViewHolder(View.inflate(parent.getContext(), R.layout.item_mall_store, null));
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder holder, MallStore store, int position) {
                ZImageView ivStore = ViewUtil.findView(holder.itemView, R.id.iv_store);
                TextView tvStoreName = ViewUtil.findView(holder.itemView, R.id.tv_store_name);
                TextView tvDesc = ViewUtil.findView(holder.itemView, R.id.tv_desc);
                TextView tvAddress = ViewUtil.findView(holder.itemView, R.id.tv_address);
                RecyclerView goodsList = ViewUtil.findView(holder.itemView, R.id.recycler_view);
                ivStore.loadImage(store.getStoreAvatar());
                tvStoreName.setText(store.getStoreName());
                // The count line is the goods count formatted into a string resource.
                tvDesc.setText(getResources().getString(R.string.store_text_count_sales, store.getGoodsCount()));
                // Area and address are joined with a space when area info exists, e.g. "X" and "Y"
                // show "X Y"; otherwise only the address is shown.
                tvAddress.setText(StringUtil.isEmpty(store.getAreaInfo()) ? store.getAddress() : store.getAreaInfo() + " " + store.getAddress());
                // The strip is hidden when the store has no goods, but an adapter is still
                // attached below.
                goodsList.setVisibility(ListUtil.isEmpty(store.getGoodsList()) ? View.GONE : View.VISIBLE);
                // A new goods adapter is created on each bind, so a recycled row never keeps the
                // previous store's goods.
                goodsList.setAdapter(createGoodsAdapter(store.getGoodsList()));
                RecyclerViewUtil.setupHorizontalList(goodsList, getResources().getColor(R.color.common_white));
            }
        };
        adapter.setItemBackground(R.drawable.ui_transparent_bg_selector);
        // Row taps open the store detail by store id; the click listener is attached to the
        // adapter, not to each view.
        adapter.setOnItemClickListener((view, store, position) ->
                getContext().startActivity(StoreDetailActivity.newIntent(getContext(), store.getStoreId())));
        return adapter;
    }

    /**
     * 店铺卡片里横向的商品预览
     */
    private RecyclerViewBaseAdapter<MallGoods, SimpleViewHolder> createGoodsAdapter(ArrayList<MallGoods> goods) {
        RecyclerViewBaseAdapter<MallGoods, SimpleViewHolder> adapter = new RecyclerViewBaseAdapter<MallGoods, SimpleViewHolder>() {
            @Override
            protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                View view = View.inflate(parent.getContext(), R.layout.item_store_mall_shop_cell, null);
                // Inflating with a null parent leaves the view without layout params. These make
                // each cell as wide as its content and as tall as the strip.
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT));
                return new SimpleViewHolder(view);
            }

            @Override
            protected void onBindItemViewHolder(SimpleViewHolder holder, MallGoods item, int position) {
                ZImageView ivImage = ViewUtil.findView(holder.itemView, R.id.image);
                TextView tvDesc = ViewUtil.findView(holder.itemView, R.id.tv_desc);
                ivImage.loadImage(item.getGoodsImages());
                // The price is formatted by NumberUtil and then placed into an amount string
                // resource.
                tvDesc.setText(getResources().getString(R.string.text_amount2, NumberUtil.formatNumber(item.getGoodsPrice())));
            }
        };
        // The adapter receives the store's own goods list reference.
        adapter.setData(goods);
        adapter.setOnItemClickListener((view, item, position) ->
                getContext().startActivity(GoodsDetailActivity.createIntent(getContext(), String.valueOf(item.getGoodsId()))));
        return adapter;
    }
}
