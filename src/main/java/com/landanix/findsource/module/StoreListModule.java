/*
 * Supplies the market-browsing tab of the module set: a fixed title, a MallStoreMainView with a
 * dark background, and the two store icon selectors.
 */
package com.landanix.findsource.module;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.landanix.findsource.R;
import com.landanix.findsource.view.store.MallStoreMainView;
import com.lansadex.textile.common.module.Module;

public class StoreListModule extends Module {
    @Override
    public String getTitle() {
        return "逛市场";
    }

    @Override
    protected View createView(Context context) {
        // The assignment compiles only because MallStoreMainView extends LinearLayout.
        LinearLayout pView = new MallStoreMainView(context);
        // The background is set here on each newly built view, so every instance gets the dark
        // colour.
        pView.setBackgroundResource(R.color.common_bg_dark);
        return pView;
    }

    @Override
    public int getIcon(boolean white) {
        // The white selector on the dark bar, the plain one otherwise.
        return white ? R.drawable.selector_tab_store_white :R.drawable.selector_tab_store;
    }

}
