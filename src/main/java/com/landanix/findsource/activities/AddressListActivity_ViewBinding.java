/*
 * Binds AddressListActivity's tab layout and pager to the views in its layout and sends taps on
 * the add-address view to onViewClicked, through a listener that ignores rapid repeat taps. unbind
 * may run only once; it nulls the two fields and removes that listener from the stored view.
 */
package com.landanix.findsource.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;

public class AddressListActivity_ViewBinding implements Unbinder {
  private AddressListActivity target;

  private View viewAddAddress;

  public AddressListActivity_ViewBinding(final AddressListActivity target, View source) {
    this.target = target;

    View view;
    target.tabView = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabView'", ZTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ZViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_add_address, "method 'onViewClicked'");
    viewAddAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddressListActivity target = this.target;
    // Throws on a second call, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabView = null;
    target.viewPager = null;

    viewAddAddress.setOnClickListener(null);
    viewAddAddress = null;
  }
}
