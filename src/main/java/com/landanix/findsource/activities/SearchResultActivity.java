/*
 * Shows image-search results: the path from the intent is kept in imagePath and, in onCreate,
 * handed to a list view built in code and set as the content.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.view.goods.ImageSearchResultListView;
import com.lansadex.textile.common.activity.TitleBarActivity;

/**
 * 以图搜货的结果：上面是选的图片，下面是找到的商品。
 */
public class SearchResultActivity extends TitleBarActivity {

    /**
     * Null when the intent has no imagePath extra; passed on unchanged.
     */
    private String imagePath;

    public static Intent newIntent(Context context, String imagePath) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        // The key must match the one read in handleIntent.
        intent.putExtra("imagePath", imagePath);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        imagePath = intent.getStringExtra("imagePath");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("以图搜货");

        // No layout file is used; this view is the whole content.
        ImageSearchResultListView listView = new ImageSearchResultListView(this);
        setContentView(listView);
        // Setting the path starts the search.
        listView.setImagePath(imagePath);
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }
}
