/*
 * Supplies the home tab of the module set: a fixed title, a HomeMainView built for the given
 * context, and the two home icon selectors.
 */
package com.landanix.findsource.module;

import android.content.Context;
import android.view.View;

import com.landanix.findsource.R;
import com.landanix.findsource.view.home.HomeMainView;
import com.lansadex.textile.common.module.Module;

public class HomeModule extends Module {

    @Override
    public String getTitle() {
        return "首页";
    }

    @Override
    protected View createView(Context context) {
        // A new view is built on every call; nothing is cached in this class.
        return new HomeMainView(context);
    }

    @Override
    public int getIcon(boolean white) {
        // The white selector on the dark bar, the plain one otherwise.
        return white ? R.drawable.selector_tab_home_white :R.drawable.selector_tab_home;
    }

}
