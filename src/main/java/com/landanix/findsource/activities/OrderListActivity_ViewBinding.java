/*
 * Binds OrderListActivity's annotated members. The constructor looks up the tab strip and the
 * pager in the source view, wires a debounced click listener on the search view to onViewClicked,
 * and loads the tab names from resources. unbind reverses this once by clearing the view
 * references and the listener. A second call to unbind throws.
 */
package com.landanix.findsource.activities;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;

public class OrderListActivity_ViewBinding implements Unbinder {
    private OrderListActivity target;
    /**
     * Kept only so that unbind can detach the click listener from the search view.
     */
    private View viewSearch;

    public OrderListActivity_ViewBinding(final OrderListActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the id is absent or the view has another type. The
        // quoted text names the field in that error.
        target.tabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tabView'", ZTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ZViewPager.class);
        View searchView = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        this.viewSearch = searchView;
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        Resources resources = source.getContext().getResources();
        // The tab names are read straight from resources, and unbind does not clear them.
        target.orderListTabNames = resources.getStringArray(R.array.order_list_tabs);
    }

    @Override
    public void unbind() {
        OrderListActivity target = this.target;
        if(null == target) {
            // The target reference serves as the bound flag: null means unbind has already run.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tabView = null;
            target.viewPager = null;
            this.viewSearch.setOnClickListener(null);
            this.viewSearch = null;
        }
    }
}
