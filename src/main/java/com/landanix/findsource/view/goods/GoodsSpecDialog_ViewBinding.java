/*
 * Connects a GoodsSpecDialog to the views in its inflated layout. The constructor looks up each
 * required view by id and stores it in the dialog's fields. Clicks on the goods image, the add and
 * buy buttons and the close icon all go to the dialog's one onViewClicked(View) handler, which
 * tells them apart by the View it receives. unbind() undoes this by clearing the field references
 * and click listeners, and it may be called only once.
 */
package com.landanix.findsource.view.goods;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.textile.common.ui.CountView2;

public class GoodsSpecDialog_ViewBinding implements Unbinder {
  private GoodsSpecDialog target;

  private View viewIvGoodsImage;

  private View viewTvAdd;

  private View viewTvBuy;

  private View viewImClose;

  public GoodsSpecDialog_ViewBinding(GoodsSpecDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so the layout must contain every id
    // looked up here. The description string is used in that exception's message.
    view = Utils.findRequiredView(source, R.id.iv_goods_image, "field 'ivGoodsImage' and method 'onViewClicked'");
    target.ivGoodsImage = Utils.castView(view, R.id.iv_goods_image, "field 'ivGoodsImage'", ZImageView.class);
    viewIvGoodsImage = view;
    // DebouncingOnClickListener ignores further clicks until its posted re-enable runs, so a burst
    // of rapid taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.llSpecs = Utils.findRequiredViewAsType(source, R.id.ll_specs, "field 'llSpecs'", LinearLayout.class);
    target.rlNumber = Utils.findRequiredViewAsType(source, R.id.rl_number, "field 'rlNumber'", RelativeLayout.class);
    target.countView = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'countView'", CountView2.class);
    target.tvBuyInfo = Utils.findRequiredViewAsType(source, R.id.tv_buy_info, "field 'tvBuyInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    viewTvAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = Utils.castView(view, R.id.tv_buy, "field 'tvBuy'", TextView.class);
    viewTvBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The close icon only gets a listener. The dialog keeps no field for it, so viewImClose is the
    // only reference unbind can use to detach it.
    view = Utils.findRequiredView(source, R.id.im_close, "method 'onViewClicked'");
    viewImClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GoodsSpecDialog target = this.target;
    // Clearing target first means a second unbind finds null and throws, rather than silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGoodsImage = null;
    target.tvTitle = null;
    target.tvRemark = null;
    target.llSpecs = null;
    target.rlNumber = null;
    target.countView = null;
    target.tvBuyInfo = null;
    target.tvAdd = null;
    target.tvBuy = null;

    // Removing the listeners stops these views from calling into the dialog once its fields are
    // cleared.
    viewIvGoodsImage.setOnClickListener(null);
    viewIvGoodsImage = null;
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
    viewTvBuy.setOnClickListener(null);
    viewTvBuy = null;
    viewImClose.setOnClickListener(null);
    viewImClose = null;
  }
}
