/*
 * Assigns GoodsGridItemHolder's six view fields from the inflated cell. Each view is looked up by
 * id and type-checked, and an exception is thrown if one is missing or of the wrong type. No
 * listeners are attached, so unbind only clears the fields.
 */
package com.landanix.findsource.view.goods.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.android.framework.image.ZImageView;

public class GoodsGridItemHolder_ViewBinding implements Unbinder {
  private GoodsGridItemHolder target;

  /**
   * source is the cell root that the holder's constructor inflated.
   */
  public GoodsGridItemHolder_ViewBinding(GoodsGridItemHolder target, View source) {
    this.target = target;

    target.ivGoodsImage = Utils.findRequiredViewAsType(source, R.id.iv_goods_image, "field 'ivGoodsImage'", ZImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tvSpec'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvOtherInfo = Utils.findRequiredViewAsType(source, R.id.tv_other_info, "field 'tvOtherInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    GoodsGridItemHolder target = this.target;
    // A second unbind throws, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGoodsImage = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.tvSpec = null;
    target.tvPrice = null;
    target.tvOtherInfo = null;
  }
}
