/*
 * A GoodsListView for one store, whose MinerProvider picks StoreMiners.getRecommendGoods or
 * GoodsMiners.searchGoods according to the recommend flag. initView installs that provider and
 * must run before bindStore. bindStore records the mode and store id, writes store_id into
 * goodsListReq and calls loadData. setFilter only changes goodsListReq, so a filter takes effect
 * on the next load. extractItems also updates hasMore, which hasMoreData reports back to the list.
 */
package com.landanix.findsource.view.store;

import android.content.Context;
import android.util.AttributeSet;

import com.landanix.findsource.model.goods.GoodsListReq;
import com.landanix.findsource.model.goods.GoodsModel;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.service.StoreMiners;
import com.landanix.findsource.view.goods.GoodsListView;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.util.ListUtil;

import java.util.ArrayList;

/**
 * 一个店铺的商品列表：推荐商品（一次取完），或按店内分类、关键词搜索的商品（10 个一页）。
 */
public class StoreGoodsListView extends GoodsListView {

    private static final int PAGE_SIZE = 10;

    private boolean recommend;
    private String storeId;
    /**
     * 店内搜索的条件：分类和关键词
     */
    private final GoodsListReq goodsListReq = new GoodsListReq();
    /**
     * Recomputed in extractItems after every response and read by hasMoreData.
     */
    private boolean hasMore;

    public StoreGoodsListView(Context context) {
        super(context);
    }

    public StoreGoodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        setProvider(new MinerProvider() {
            @Override
            public DataMiner createMiner(int page, DataMiner.DataMinerObserver observer) {
                DataMiner miner;
                if (recommend) {
                    // Recommend mode ignores the page number and the category and keyword filters.
                    miner = ZData.getMiner(StoreMiners.class).getRecommendGoods(storeId, observer);
                } else {
                    // Parameters are built from goodsListReq at request time, so the latest filter
                    // and store_id are used.
                    miner = ZData.getMiner(GoodsMiners.class).searchGoods(goodsListReq.buildParameter(), page, PAGE_SIZE, observer);
                }
                miner.setShowLoading(false);
                return miner;
            }

            @Override
            @SuppressWarnings("unchecked")
            public ArrayList<GoodsModel> extractItems(DataMiner miner) {
                // The unchecked cast expects both miners to deliver a BaseDataEntity that wraps a
                // BaseListData.
                BaseListData<GoodsModel> listData = ((BaseDataEntity<BaseListData<GoodsModel>>) miner.getData()).getResponseData();
                ArrayList<GoodsModel> items = listData == null ? null : listData.getLists();
                // 推荐商品没有分页；搜索不满一页就是最后一页
                hasMore = !recommend && ListUtil.sizeOf(items) >= PAGE_SIZE;
                return items;
            }

            @Override
            public boolean hasMoreData() {
                return hasMore;
            }
        });
    }

    /**
     * @param recommend true 为店铺推荐商品，false 为店铺全部商品（可按分类、关键词筛选）
     */
    public void bindStore(boolean recommend, String storeId) {
        this.recommend = recommend;
        this.storeId = storeId;
        // store_id is rewritten on every bind, even in recommend mode, where the search request is
        // not used.
        goodsListReq.setParameter("store_id", storeId);
        loadData();
    }

    /**
     * 店内分类（null 为全部）和关键词，下次加载时生效
     */
    public void setFilter(String storeClassId, String keyword) {
        // Neither call starts a load.
        goodsListReq.setStoreClassId(storeClassId, false);
        goodsListReq.setKeyword(keyword, false);
    }
}
