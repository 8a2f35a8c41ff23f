/*
 * Connects GoodsDetailActivity's one view field to R.id.view_goods, failing if it is missing or of
 * another type. unbind nulls the field, and a second unbind throws.
 */
package com.landanix.findsource.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.landanix.findsource.view.goods.GoodsDetailView;

public class GoodsDetailActivity_ViewBinding implements Unbinder {
  private GoodsDetailActivity target;

  public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target, View source) {
    this.target = target;

    target.viewGoods = Utils.findRequiredViewAsType(source, R.id.view_goods, "field 'viewGoods'", GoodsDetailView.class);
  }

  @Override
  public void unbind() {
    GoodsDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewGoods = null;
  }
}
