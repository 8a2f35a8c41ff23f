/*
 * Stacks a store header above a MallStoreView in a vertical layout and forwards page resume, pause
 * and selection to that store view, so the store list follows the hosting pager's lifecycle.
 */
package com.landanix.findsource.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.landanix.findsource.R;
import com.lansadex.android.framework.ui.viewpager.Page;

public class MallStoreMainView extends LinearLayout implements Page {

    MallStoreView storeView;

    public MallStoreMainView(Context context) {
        this(context, null);
    }

    public MallStoreMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The header is added first, so it stays above the store view in this vertical layout.
        addView(View.inflate(context, R.layout.header_mall_store, null));
        storeView = new MallStoreView(context);
        storeView.init(null, 1);
        addView(storeView);
    }

    @Override
    public void onPageResume() {
        if (storeView != null) {
            storeView.onPageResume();
        }
    }

    @Override
    public void onPagePause() {
        if (storeView != null) {
            storeView.onPagePause();
        }
    }

    @Override
    public void onPageSelected() {
        if (storeView != null) {
            storeView.onPageSelected();
        }
    }
}
