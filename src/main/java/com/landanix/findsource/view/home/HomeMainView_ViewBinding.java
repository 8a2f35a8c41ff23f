/*
 * Binds HomeMainView's tab strip and pager fields by id, and routes clicks on the search icon to
 * its onClick through a debouncing listener. unbind clears those fields and the click listener. It
 * may run only once: a second call throws IllegalStateException, because target has already been
 * set to null.
 */
package com.landanix.findsource.view.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;

public class HomeMainView_ViewBinding implements Unbinder {
  private HomeMainView target;

  private View searchView;

  public HomeMainView_ViewBinding(final HomeMainView target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", ZTabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ZViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    // The search view is kept so that unbind can detach its click listener.
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HomeMainView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.pager = null;

    // The listener is removed because it holds the view it was bound to.
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
