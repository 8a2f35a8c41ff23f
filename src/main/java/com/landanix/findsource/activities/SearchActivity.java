/*
 * Searches goods or stores by a typed keyword or a hot key. searchGoods is read from the intent in
 * handleIntent and applied in onCreate through showSearchType, which keeps the flag, type label,
 * hint and hot key list in step; the type popup calls the same method. The search button, the
 * keyboard's search action and hot key clicks all end in search(), which rejects blank input and
 * branches on the current flag.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.view.goods.SearchTypePop;
import com.landanix.findsource.view.search.HotKeyView;
import com.lansadex.android.framework.util.KeyboardUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.router.Router;
import com.lansadex.textile.common.ui.EditTextWithDelete;

/**
 * 搜索：商品或店铺，输入关键词或点热门搜索词。商品打开商品列表，店铺打开店铺列表。
 */
public class SearchActivity extends BaseActivity {

    private EditTextWithDelete searchEdit;
    private TextView tvSearchType;
    private HotKeyView hotKeyView;
    /**
     * Default true, matching handleIntent's default when no extra is given.
     */
    private boolean searchGoods = true;

    /**
     * @param searchGoods true 搜索商品，false 搜索店铺；页面上还可以切换
     */
    public static Intent newIntent(Context context, boolean searchGoods) {
        Intent intent = new Intent(context, SearchActivity.class);
        // The key must match the one read in handleIntent.
        intent.putExtra("searchGoods", searchGoods);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The route "SearchActivity" carries no extra and opens the goods search.
        searchGoods = intent.getBooleanExtra("searchGoods", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Looked up before any listener is set, because the listeners and showSearchType use these
        // fields.
        searchEdit = ViewUtil.findView(this, R.id.search_edit);
        tvSearchType = ViewUtil.findView(this, R.id.tv_search_type);
        hotKeyView = ViewUtil.findView(this, R.id.hot_key_view);

        ViewUtil.findView(this, R.id.iv_back).setOnClickListener(v -> finish());
        // 0 商品 1 店铺, the tags of the two options in pop_search_type
        tvSearchType.setOnClickListener(v -> SearchTypePop.create(this)
                .setCallBack(type -> showSearchType(type == 0))
                .showAtTopStart(tvSearchType));
        ViewUtil.findView(this, R.id.tv_search).setOnClickListener(v -> search(searchEdit.getText().toString()));
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; returning false leaves other actions to the
            // default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(searchEdit.getText().toString());
                return true;
            }
            return false;
        });
        // The hot key text itself becomes the query; the search box is not filled with it.
        hotKeyView.setOnHotKeyClickListener(this::search);

        // Applies the type from the intent and loads that type's hot keys on first show.
        showSearchType(searchGoods);
    }

    /**
     * Shows the chosen type and the hot keys of that type.
     */
    private void showSearchType(boolean goods) {
        searchGoods = goods;
        tvSearchType.setText(goods ? "商品" : "店铺");
        searchEdit.setHint(goods ? "搜索商品" : "搜索店铺");
        hotKeyView.loadHotKeys(goods ? HotKeyView.GOODS_TYPE : HotKeyView.STORE_TYPE);
    }

    /**
     * Goods open the goods list for the keyword; stores open the store list through its route,
     * whose keyword parameter fills the search box there.
     */
    private void search(String keyword) {
        // Rejected input only shows a toast; the keyboard stays open.
        if (StringUtil.isBlank(keyword)) {
            ToastUtil.showText(this, "请输入搜索关键词");
            return;
        }
        KeyboardUtil.hideKeyboard(searchEdit);
        // Trimmed after the blank check, e.g. "  棉布 " is searched as "棉布".
        String key = keyword.trim();
        if (searchGoods) {
            startActivity(GoodsListActivity.newIntent(this, key));
        } else {
            // Uri.encode keeps the keyword a single query value, e.g. "a&b" becomes "a%26b".
            Router.navigateAppHref(this, "StoreListActivity?keyword=" + Uri.encode(key));
        }
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }
}
