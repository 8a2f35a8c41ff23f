/*
 * Binds RefundListActivity's tab strip and pager from the source view and loads its
 * refund_list_tabs names. unbind clears the two view fields once. A repeated call throws because
 * target is already null.
 */
package com.landanix.findsource.activities;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;

public class RefundListActivity_ViewBinding implements Unbinder {
    private RefundListActivity target;

    public RefundListActivity_ViewBinding(RefundListActivity target, View source) {
        this.target = target;
        target.tabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tabView'", ZTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ZViewPager.class);
        Resources resources = source.getContext().getResources();
        // The array is filled at bind time, so it is ready before setUpPager reads its length.
        // unbind does not clear it.
        target.refundListTabNames = resources.getStringArray(R.array.refund_list_tabs);
    }

    @Override
    public void unbind() {
        RefundListActivity target = this.target;
        if(null == target) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tabView = null;
            target.viewPager = null;
        }
    }
}
