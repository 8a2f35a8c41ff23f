/*
 * Opens one store's page: handleIntent reads store_id and keyword, and onCreate builds a
 * StoreMainView as the content. When a keyword is given, a listener set before setStoreId searches
 * the store's goods once data arrives and then removes itself.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;

import com.landanix.findsource.view.store.StoreMainView;
import com.lansadex.android.framework.ui.data.DataView$OnDataListener;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

/**
 * 店铺详情（路由 StoreDetailActivity 与 StoreGoodsListActivity）：extra store_id 为店铺，
 * 带 keyword 时店铺加载后在店内搜索这个关键词。
 */
public class StoreDetailActivity extends TitleBarActivity {

    private String storeId;
    private String keyword;

    /**
     * Puts no keyword, so pages opened this way do not search.
     */
    public static Intent newIntent(Context context, String storeId) {
        Intent intent = new Intent(context, StoreDetailActivity.class);
        intent.putExtra("store_id", storeId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("店铺详情");
        final StoreMainView storeMainView = new StoreMainView(this);
        setContentView(storeMainView);
        // Null and empty keywords both skip the search.
        if (StringUtil.isNotEmpty(keyword)) {
            storeMainView.setOnDataListener(new DataView$OnDataListener<ArrayMap<String, Object>>() {
                @Override
                public void onDataStart() {
                }

                @Override
                public void onDataLoaded(ArrayMap<String, Object> data) {
                    // 只在第一次加载后搜索
                    storeMainView.setOnDataListener(null);
                    storeMainView.searchGoods(keyword);
                }
            });
        }
        // Called last so the listener is already in place before this store's data comes in.
        storeMainView.setStoreId(storeId);
    }

    @Override
    protected void handleIntent(Intent intent) {
        storeId = intent.getStringExtra("store_id");
        // Absent in extras built by newIntent, so it stays null there.
        keyword = intent.getStringExtra("keyword");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }
}
