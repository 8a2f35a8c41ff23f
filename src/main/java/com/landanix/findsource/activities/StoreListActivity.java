/*
 * Lists stores for a keyword. The intent's keyword prefills the search box and the first list
 * load, and search() re-reads the box for later loads. ButterKnife fills the two view fields and
 * routes the back and search icons to onClick.
 */
package com.landanix.findsource.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.view.store.MallStoreView;
import com.lansadex.android.framework.util.KeyboardUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.ui.EditTextWithDelete;

/**
 * 搜索店铺（路由 StoreListActivity，extra keyword 为打开时的关键词）：搜索框下是店铺列表。
 */
public class StoreListActivity extends BaseActivity {

    @BindView(R.id.search_edit)
    EditTextWithDelete searchEdit;
    @BindView(R.id.list)
    MallStoreView storeView;

    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_list);
        // Must follow setContentView, since the bound views live in that layout and are used right
        // below.
        ButterKnife.bind(this);
        // Null when no keyword extra was given; the list then starts with a null keyword.
        if (keyword != null) {
            searchEdit.setText(keyword);
            // Puts the cursor after the prefilled text.
            searchEdit.setSelection(keyword.length());
        }
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        storeView.init(keyword, 1);
    }

    @OnClick({R.id.iv_back, R.id.iv_search})
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_search) {
            search();
        }
    }

    private void search() {
        KeyboardUtil.hideKeyboard(searchEdit);
        // No blank check here: an empty box sends "" to the list.
        keyword = searchEdit.getText().toString().trim();
        storeView.init(keyword, 1);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // onCreate reads the keyword stored here.
        keyword = intent.getStringExtra("keyword");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void saveState(Bundle outState) {
    }
}
