/*
 * Wires the goods item layout's views into a GoodsListItemHolder's fields, and clears them again.
 * The constructor finds each view by id under the given root and casts it to the field's type.
 * unbind nulls the same fields, and it can run only once.
 */
package com.landanix.findsource.view.goods.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.android.framework.image.ZImageView;

public class GoodsListItemHolder_ViewBinding implements Unbinder {
  private GoodsListItemHolder target;

  public GoodsListItemHolder_ViewBinding(GoodsListItemHolder target, View source) {
    this.target = target;

    // A view that is missing or of another type makes binding fail; the quoted field name goes
    // into that error.
    target.ivGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_goods_image, "field 'ivGoodsImage'", ZImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tvSpec'", TextView.class);
    target.tvStoreName = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'tvStoreName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOtherInfo = Utils.findRequiredViewAsType(source, R.id.tv_other_info, "field 'tvOtherInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodsListItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before the fields are nulled is what makes a second unbind call hit the
    // check above.
    this.target = null;

    target.ivGoodsImage = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvSpec = null;
    target.tvStoreName = null;
    target.tvPrice = null;
    target.tvOtherInfo = null;
  }
}
