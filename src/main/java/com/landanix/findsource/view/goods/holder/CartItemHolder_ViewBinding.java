package com.landanix.findsource.view.goods.holder;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.landanix.findsource.R;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.textile.common.ui.CountView;

/**
 * Connects CartItemHolder's fields to the views in its inflated row and routes the clickable ones
 * to onViewClicked. The constructor looks up every id and throws an exception if a required view
 * is absent or of the wrong type. Nine views also get a debounced click listener and are
 * remembered in this class's own fields. unbind undoes this once: it nulls the holder's view
 * fields, then clears the nine listeners, and a second call throws.
 */
public class CartItemHolder_ViewBinding implements Unbinder {
  private CartItemHolder target;

  /**
   * Kept only so unbind can remove the click listeners after the holder's own fields have been
   * nulled.
   */
  private View ctStoreView;
  private View tvStoreNameView;
  private View tvStoreVouchersView;
  private View ivStoreView;
  private View ctGoodsView;
  private View ivEditView;
  private View ivDelView;
  private View tvMenuOneView;
  private View tvMenuTwoView;

  /**
   * source is the row root. target is held until unbind, which nulls it to mark the binding as
   * cleared.
   */
  public CartItemHolder_ViewBinding(final CartItemHolder target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message when the id is missing, naming both
    // the field and the click method that need this view.
    view = Utils.findRequiredView(source, R.id.ct_store, "field 'ctStore' and method 'onViewClicked'");
    target.ctStore = Utils.castView(view, R.id.ct_store, "field 'ctStore'", CheckedTextView.class);
    ctStoreView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending on the main thread, so a quick double tap dispatches once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view forwards to the same method, which dispatches on the view id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_store_name, "field 'tvStoreName' and method 'onViewClicked'");
    target.tvStoreName = Utils.castView(view, R.id.tv_store_name, "field 'tvStoreName'", TextView.class);
    tvStoreNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_store_vouchers, "field 'tvStoreVouchers' and method 'onViewClicked'");
    target.tvStoreVouchers = Utils.castView(view, R.id.tv_store_vouchers, "field 'tvStoreVouchers'", TextView.class);
    tvStoreVouchersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without a click handler are looked up and type-checked in one step and are not
    // remembered here.
    target.LLStore = Utils.findRequiredViewAsType(source, R.id.LL_store, "field 'LLStore'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_store, "field 'ivStore' and method 'onViewClicked'");
    target.ivStore = Utils.castView(view, R.id.iv_store, "field 'ivStore'", ZImageView.class);
    ivStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ct_goods, "field 'ctGoods' and method 'onViewClicked'");
    target.ctGoods = Utils.castView(view, R.id.ct_goods, "field 'ctGoods'", CheckedTextView.class);
    ctGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_goods_image, "field 'ivGoodsImage'", ZImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onViewClicked'");
    target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
    ivEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvGoodsSpec = Utils.findRequiredViewAsType(source, R.id.tv_goods_spec, "field 'tvGoodsSpec'", TextView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvGoodsState = Utils.findRequiredViewAsType(source, R.id.tv_goods_state, "field 'tvGoodsState'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvGoodsOriPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_ori_price, "field 'tvGoodsOriPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onViewClicked'");
    target.ivDel = Utils.castView(view, R.id.iv_del, "field 'ivDel'", ImageView.class);
    ivDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menuLayout'", SwipeLayout.class);
    view = Utils.findRequiredView(source, R.id.menu_one, "field 'tvMenuOne' and method 'onViewClicked'");
    target.tvMenuOne = Utils.castView(view, R.id.menu_one, "field 'tvMenuOne'", TextView.class);
    tvMenuOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_two, "field 'tvMenuTwo' and method 'onViewClicked'");
    target.tvMenuTwo = Utils.castView(view, R.id.menu_two, "field 'tvMenuTwo'", TextView.class);
    tvMenuTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.countView = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'countView'", CountView.class);
    target.tvActivities = Utils.findRequiredViewAsType(source, R.id.tv_activities, "field 'tvActivities'", TextView.class);
    target.rlActivity = Utils.findRequiredViewAsType(source, R.id.rl_activity, "field 'rlActivity'", RelativeLayout.class);
    // Assigned without a cast because the field is a plain View.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    CartItemHolder target = this.target;
    // Guards against a second unbind, since the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The holder's fields are nulled first. The listener views below are still reachable through
    // this class's saved references, which is why those references were kept.
    target.ctStore = null;
    target.tvStoreName = null;
    target.tvStoreVouchers = null;
    target.LLStore = null;
    target.ivStore = null;
    target.ctGoods = null;
    target.ivGoodsImage = null;
    target.ivEdit = null;
    target.tvGoodsSpec = null;
    target.tvGoodsName = null;
    target.tvGoodsState = null;
    target.tvGoodsPrice = null;
    target.tvGoodsOriPrice = null;
    target.ivDel = null;
    target.menuLayout = null;
    target.tvMenuOne = null;
    target.tvMenuTwo = null;
    target.countView = null;
    target.tvActivities = null;
    target.rlActivity = null;
    target.divider = null;

    // Removing each listener drops the view's link back to target, and then this class's reference
    // is cleared.
    ctStoreView.setOnClickListener(null);
    ctStoreView = null;
    tvStoreNameView.setOnClickListener(null);
    tvStoreNameView = null;
    tvStoreVouchersView.setOnClickListener(null);
    tvStoreVouchersView = null;
    ivStoreView.setOnClickListener(null);
    ivStoreView = null;
    ctGoodsView.setOnClickListener(null);
    ctGoodsView = null;
    ivEditView.setOnClickListener(null);
    ivEditView = null;
    ivDelView.setOnClickListener(null);
    ivDelView = null;
    tvMenuOneView.setOnClickListener(null);
    tvMenuOneView = null;
    tvMenuTwoView.setOnClickListener(null);
    tvMenuTwoView = null;
  }
}
