/*
 * Connects OrderListMainView to its layout. The constructor resolves the list and bottom-bar views
 * into the target's fields and routes pay-all clicks to target.onClick through a debouncing
 * listener; unbind undoes each of these.
 */
package com.landanix.findsource.view.order;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;

public class OrderListMainView_ViewBinding implements Unbinder {
  private OrderListMainView target;

  private View payAllView;

  public OrderListMainView_ViewBinding(final OrderListMainView target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", OrderListView.class);
    target.llBottomBar = Utils.findRequiredViewAsType(source, R.id.ll_bottom_bar, "field 'llBottomBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_pay_all, "method 'onClick'");
    payAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    OrderListMainView target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.llBottomBar = null;

    payAllView.setOnClickListener(null);
    payAllView = null;
  }
}
