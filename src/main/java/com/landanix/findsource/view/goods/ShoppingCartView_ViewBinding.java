/*
 * Connects ShoppingCartView to its inflated layout. The constructor looks up each child view by
 * id, stores the typed view in the target's fields, and attaches click listeners that forward to
 * onViewClicked. It keeps its own references to the six clickable views so that unbind can detach
 * their listeners later. unbind clears every field it set and may run only once; a second call
 * throws.
 */
package com.landanix.findsource.view.goods;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.textile.common.ui.CustomLoginView;

public class ShoppingCartView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind and is null afterwards, which is how unbind detects a
   * repeated call.
   */
  private ShoppingCartView cartView;

  private View ctvCheckAllView;

  private View tvSettlementView;

  private View tvEditView;

  private View ivBackView;

  private View tvDelView;

  private View tvCollectView;

  /**
   * Each findRequiredView call throws IllegalStateException, naming the field or method from its
   * description string, if the layout lacks that id. A layout missing any of these views therefore
   * fails here rather than later with a NullPointerException.
   */
  public ShoppingCartView_ViewBinding(ShoppingCartView target, View source) {
    this.cartView = target;

    View view;
    target.cartListView = Utils.findRequiredViewAsType(source, R.id.cart_list_view, "field 'cartListView'", ShoppingCartListView.class);
    view = Utils.findRequiredView(source, R.id.ctv_check_all, "field 'ctvCheckAll' and method 'onViewClicked'");
    target.ctvCheckAll = Utils.castView(view, R.id.ctv_check_all, "field 'ctvCheckAll'", CheckedTextView.class);
    ctvCheckAllView = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted reset runs on the main
    // thread, so a fast double tap yields one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_settlement, "field 'tvSettlement' and method 'onViewClicked'");
    target.tvSettlement = Utils.castView(view, R.id.tv_settlement, "field 'tvSettlement'", TextView.class);
    tvSettlementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ll_edit, "field 'llEdit'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", CheckedTextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.viewLogin = Utils.findRequiredViewAsType(source, R.id.view_login, "field 'viewLogin'", CustomLoginView.class);
    // Found without a cast, since the field type is plain View.
    target.vOffset = Utils.findRequiredView(source, R.id.view_offset, "field 'vOffset'");
    // tv_del and tv_collect have no field in the target, only a listener, so their descriptions
    // name just the method.
    view = Utils.findRequiredView(source, R.id.tv_del, "method 'onViewClicked'");
    tvDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collect, "method 'onViewClicked'");
    tvCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local and clears the field first, so the repeat check and the nulling
    // happen before any listener is touched.
    ShoppingCartView target = this.cartView;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.cartView = null;

    target.cartListView = null;
    target.ctvCheckAll = null;
    target.tvDescription = null;
    target.tvTotalPrice = null;
    target.tvSettlement = null;
    target.llEdit = null;
    target.tvEdit = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.viewLogin = null;
    target.vOffset = null;

    // Listeners are removed before the references are dropped, so these views no longer call back
    // into a target whose fields are now null.
    ctvCheckAllView.setOnClickListener(null);
    ctvCheckAllView = null;
    tvSettlementView.setOnClickListener(null);
    tvSettlementView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvDelView.setOnClickListener(null);
    tvDelView = null;
    tvCollectView.setOnClickListener(null);
    tvCollectView = null;
  }
}
