/*
 * Shows a paged goods search whose parameters are held in goodsListReq. handleIntent copies the
 * REQ_KEYS extras into it, and the sort labels and the price filter change it before calling
 * listView.loadData again. The provider given to GoodsListView builds every page request from
 * goodsListReq.buildParameter(). It also sets hasMore from the size of each returned page, and
 * hasMoreData reports that value. updateSortViews recolours the sort labels from the order
 * parameter whenever it changes.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.goods.GoodsListReq;
import com.landanix.findsource.model.goods.GoodsModel;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.view.goods.GoodsListView;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

import java.util.ArrayList;

/**
 * Goods found by keyword or in a category (route GoodsListActivity; the extras are the query keys
 * of GoodsListReq, such as keywords or gc_id, plus an optional title), with sorting, a price range
 * and a grid/list switch.
 */
public class GoodsListActivity extends TitleBarActivity {

    /**
     * Sent to searchGoods as the page size and also used as the threshold that decides hasMore.
     */
    private static final int PAGE_SIZE = 10;
    private static final String EXTRA_TITLE = "title";
    /**
     * Each key is read from the intent extra of the same name; a missing extra is passed to
     * setParameter as null.
     */
    private static final String[] REQ_KEYS = {GoodsListReq.KEY_GC_ID, GoodsListReq.KEY_KEYWORD,
            GoodsListReq.KEY_MIN_PRICE, GoodsListReq.KEY_MAX_PRICE, GoodsListReq.KEY_STORE_CLASS, GoodsListReq.KEY_ORDER};

    // order values of search_goods
    private static final String ORDER_NEW = "1";
    /**
     * The default label sends an empty order, and updateSortViews treats an empty order as the
     * default sort.
     */
    private static final String ORDER_SALES = "2";
    private static final String ORDER_PRICE_ASC = "3";
    private static final String ORDER_PRICE_DESC = "4";

    private final GoodsListReq goodsListReq = new GoodsListReq();
    private String title;
    /**
     * Written by extractItems for each page and read back by hasMoreData.
     */
    private boolean hasMore;

    private GoodsListView listView;
    private TextView tvSortDefault;
    private TextView tvSortSales;
    private TextView tvSortNew;
    private TextView tvSortPrice;
    private TextView tvMode;
    private EditText etMinPrice;
    private EditText etMaxPrice;

    /**
     * Goods whose name, description or store matches the keyword.
     */
    public static Intent newIntent(Context context, String keyword) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra(GoodsListReq.KEY_KEYWORD, keyword);
        return intent;
    }

    /**
     * Goods of a category (and its sub-categories), titled with the category name.
     */
    public static Intent newIntent(Context context, String gcId, String title) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra(GoodsListReq.KEY_GC_ID, gcId);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        for (String key : REQ_KEYS) {
            goodsListReq.setParameter(key, intent.getStringExtra(key));
        }
        // The title falls back to the keyword; onCreate then falls back to "商品列表" if that is empty
        // too.
        title = intent.getStringExtra(EXTRA_TITLE);
        if (StringUtil.isEmpty(title)) {
            title = goodsListReq.getParameter(GoodsListReq.KEY_KEYWORD);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        setTitle(StringUtil.isNotEmpty(title) ? title : "商品列表");

        tvSortDefault = (TextView) findViewById(R.id.tv_sort_default);
        tvSortSales = (TextView) findViewById(R.id.tv_sort_sales);
        tvSortNew = (TextView) findViewById(R.id.tv_sort_new);
        tvSortPrice = (TextView) findViewById(R.id.tv_sort_price);
        tvMode = (TextView) findViewById(R.id.tv_mode);
        etMinPrice = (EditText) findViewById(R.id.et_min_price);
        etMaxPrice = (EditText) findViewById(R.id.et_max_price);
        listView = (GoodsListView) findViewById(R.id.list);

        // The price fields are filled from the intent, so the inputs match the first request.
        etMinPrice.setText(goodsListReq.getParameter(GoodsListReq.KEY_MIN_PRICE));
        etMaxPrice.setText(goodsListReq.getParameter(GoodsListReq.KEY_MAX_PRICE));
        tvSortDefault.setOnClickListener(v -> sortBy(""));
        tvSortSales.setOnClickListener(v -> sortBy(ORDER_SALES));
        tvSortNew.setOnClickListener(v -> sortBy(ORDER_NEW));
        // Price goes from low to high first, and each further tap turns it round.
        tvSortPrice.setOnClickListener(v -> sortBy(ORDER_PRICE_ASC.equals(goodsListReq.getParameter(GoodsListReq.KEY_ORDER)) ? ORDER_PRICE_DESC : ORDER_PRICE_ASC));
        tvMode.setOnClickListener(v -> switchMode());
        findViewById(R.id.tv_price_ok).setOnClickListener(v -> filterPrice());
        // Called before the first load so the highlighted label matches any order passed in the
        // intent.
        updateSortViews();

        listView.setProvider(new GoodsListView.MinerProvider() {
            @Override
            public DataMiner createMiner(int page, DataMiner.DataMinerObserver observer) {
                // buildParameter runs for every page, so each page uses the sort and price range
                // in force at that moment.
                return ZData.getMiner(GoodsMiners.class).searchGoods(goodsListReq.buildParameter(), page, PAGE_SIZE, observer);
            }

            @Override
            public ArrayList<GoodsModel> extractItems(DataMiner miner) {
                BaseListData<GoodsModel> listData = ((GoodsMiners.GoodsListEntity) miner.getData()).getResponseData();
                // A missing response body gives null items, and those are returned as they are.
                // Example: a page of 10 keeps hasMore true, while a page of 7 sets it false.
                ArrayList<GoodsModel> items = listData == null ? null : listData.getLists();
                // A page shorter than PAGE_SIZE is the last one.
                hasMore = ListUtil.sizeOf(items) >= PAGE_SIZE;
                return items;
            }

            @Override
            public boolean hasMoreData() {
                return hasMore;
            }
        });
        listView.loadData();
    }

    /**
     * Only the order changes here, then updateSortViews and loadData run, in that order.
     */
    private void sortBy(String order) {
        goodsListReq.setOrder(order, false);
        updateSortViews();
        listView.loadData();
    }

    /**
     * For the four known orders and the empty default, exactly one label is highlighted. The price
     * label also shows ↑ for ORDER_PRICE_ASC and ↓ for ORDER_PRICE_DESC. Any other order value,
     * for example one from the intent, leaves every label unhighlighted.
     */
    private void updateSortViews() {
        String order = goodsListReq.getParameter(GoodsListReq.KEY_ORDER);
        markSort(tvSortDefault, StringUtil.isEmpty(order));
        markSort(tvSortSales, ORDER_SALES.equals(order));
        markSort(tvSortNew, ORDER_NEW.equals(order));
        boolean byPrice = ORDER_PRICE_ASC.equals(order) || ORDER_PRICE_DESC.equals(order);
        markSort(tvSortPrice, byPrice);
        tvSortPrice.setText(!byPrice ? "价格" : ORDER_PRICE_ASC.equals(order) ? "价格↑" : "价格↓");
    }

    private void markSort(TextView view, boolean selected) {
        view.setTextColor(getResources().getColor(selected ? R.color.common_orange : R.color.common_text));
    }

    /**
     * A blank bound is no bound; a lowest price above the highest is refused.
     */
    private void filterPrice() {
        // Example: min "50" with max "20" is refused with a toast. Min "50" with a blank max
        // passes, because the comparison needs both fields to be filled.
        String min = etMinPrice.getText().toString().trim();
        String max = etMaxPrice.getText().toString().trim();
        if (StringUtil.isNotEmpty(min) && StringUtil.isNotEmpty(max)
                && NumberUtil.parseFloatOrZero(min) > NumberUtil.parseFloatOrZero(max)) {
            ToastUtil.showText(this, "最低价不能高于最高价");
            return;
        }
        // Both strings, trimmed and possibly empty, are handed to setPriceArea before the reload.
        goodsListReq.setPriceArea(min, max, false);
        listView.loadData();
    }

    /**
     * Switches between the two-column grid and the list with store links.
     */
    private void switchMode() {
        // The current mode is known only from the label text, which names the mode a tap switches
        // to. contentEquals is used because getText returns a CharSequence.
        if ("列表".contentEquals(tvMode.getText())) {
            listView.useDefaultBackground();
            tvMode.setText("大图");
        } else {
            listView.useTransparentBackground();
            tvMode.setText("列表");
        }
    }
}
