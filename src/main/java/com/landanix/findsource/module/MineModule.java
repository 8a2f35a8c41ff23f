/*
 * Supplies the personal tab of the module set: a fixed title, a MineView built for the given
 * context, and the two mine icon selectors.
 */
package com.landanix.findsource.module;

import android.content.Context;
import android.view.View;

import com.landanix.findsource.R;
import com.landanix.findsource.view.mine.MineView;
import com.lansadex.textile.common.module.Module;

// 我的
public class MineModule extends Module {

    @Override
    public String getTitle() {
        return "我的";
    }

    @Override
    protected View createView(Context context) {
        // A new view is built on every call; nothing is cached in this class.
        return new MineView(context);
    }

    @Override
    public int getIcon(boolean white) {
        // The white selector on the dark bar, the plain one otherwise.
        return white ? R.drawable.selector_tab_mine_white :R.drawable.selector_tab_mine;
    }
}
