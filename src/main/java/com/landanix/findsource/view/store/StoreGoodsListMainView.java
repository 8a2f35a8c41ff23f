/*
 * Combines a search box, category tabs and a StoreGoodsListView for one store's full goods list.
 * bindStore rebuilds the tabs with an "all" tab at index 0 followed by one tab per category,
 * resets the category and schedules a load. The search action, setKeyWord and tab selection each
 * update keyword or classId and then schedule a load. Every load goes through scheduleLoad, which
 * keeps at most one pending loadRunnable. Changes made in the same message-loop turn therefore
 * produce a single load with the latest classId and keyword.
 */
package com.landanix.findsource.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.landanix.findsource.R;
import com.landanix.findsource.model.store.MallStore;
import com.landanix.findsource.model.store.StoreCategory;
import com.lansadex.android.framework.util.KeyboardUtil;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.ViewUtil;

import java.util.ArrayList;

/**
 * 店铺详情的“全部商品”页：店内搜索框、店铺商品分类的 tab（第一个是全部）和商品列表。
 */
public class StoreGoodsListMainView extends LinearLayout {

    private final EditText searchEdit;
    private final TabLayout tabLayout;
    private final StoreGoodsListView listView;

    /**
     * Tab order offset by one: tab i+1 maps to categories.get(i).
     */
    private ArrayList<StoreCategory> categories;
    private String storeId;
    /**
     * A null value means all categories; it is passed straight to the list's filter.
     */
    private String classId;
    private String keyword;
    /**
     * 同一轮里的几次改动（如绑定店铺后马上设关键词）只加载一次
     */
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            // The filter is set before bindStore because bindStore starts the load that reads it.
            listView.setFilter(classId, keyword);
            listView.bindStore(false, storeId);
        }
    };

    public StoreGoodsListMainView(Context context) {
        this(context, null);
    }

    public StoreGoodsListMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_store_goods_list_main, this);
        searchEdit = ViewUtil.findView(this, R.id.search_edit);
        tabLayout = ViewUtil.findView(this, R.id.tab_layout);
        listView = ViewUtil.findView(this, R.id.list);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // initView installs the list's miner provider and must run before any scheduled load
        // reaches bindStore.
        listView.initView();
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtil.hideKeyboard(searchEdit);
                // The text is trimmed, so a blank search gives "" rather than null.
                keyword = searchEdit.getText().toString().trim();
                scheduleLoad();
                return true;
            }
            return false;
        });
    }

    public void bindStore(MallStore store, ArrayList<StoreCategory> categories) {
        this.categories = categories;
        // The listener is detached while tabs are rebuilt so that the first added tab, which
        // becomes selected, does not trigger onTabSelected; classId is reset explicitly below
        // instead.
        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("全部"));
        for (int i = 0; i < ListUtil.sizeOf(categories); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(categories.get(i).getClassName()));
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // Matches the "all" tab that is selected after the rebuild; the current keyword is kept.
        classId = null;
        storeId = store.getStoreId();
        scheduleLoad();
    }

    /**
     * 在店内按关键词搜索，分类保持不变
     */
    public void setKeyWord(String keyword) {
        this.keyword = keyword;
        searchEdit.setText(keyword);
        scheduleLoad();
    }

    private void scheduleLoad() {
        // Removing before posting leaves only one pending runnable, so bindStore followed by
        // setKeyWord in the same turn loads once.
        removeCallbacks(loadRunnable);
        post(loadRunnable);
    }

    private final TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // tab 0 是全部，其后依次是各个分类
            int position = tab.getPosition();
            // Example: selecting tab 2 uses categories.get(1).getClassId().
            classId = position == 0 ? null : categories.get(position - 1).getClassId();
            scheduleLoad();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };
}
