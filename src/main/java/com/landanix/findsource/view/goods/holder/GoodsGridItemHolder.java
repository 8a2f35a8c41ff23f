/*
 * Fills a grid cell from one GoodsModel: image, name, store name, price and three counters, with
 * the texts built from resource strings. bind sets the text of every view it uses, so a recycled
 * cell never shows stale values.
 */
package com.landanix.findsource.view.goods.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landanix.findsource.R;
import com.landanix.findsource.model.goods.GoodsModel;
import com.lansadex.android.framework.image.ZImage;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.Bindable;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;

import java.text.MessageFormat;

public class GoodsGridItemHolder extends SimpleViewHolder implements Bindable<GoodsModel> {

    @BindView(R.id.iv_goods_image)
    ZImageView ivGoodsImage;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.tv_spec)
    TextView tvSpec;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_other_info)
    TextView tvOtherInfo;


    public GoodsGridItemHolder(Context context) {
        super(View.inflate(context, R.layout.item_goods_grid, null));
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void bind(GoodsModel data) {

        // The image size is set to the framework default before loading, so each cell requests the
        // same dimensions.
        ivGoodsImage.setResize(ZImage.DEFAULT_RESIZE.width, ZImage.DEFAULT_RESIZE.height);
        ivGoodsImage.loadImage(data.getGoodsImage());

        // MessageFormat inserts the name as text and prints "null" for a null name rather than
        // leaving the view empty.
        tvTitle.setText(MessageFormat.format("{0}", data.getGoodsName()));
        tvSubTitle.setText(data.getStoreName());
        // The store line is hidden when the store name is blank, so the cell closes up around it.
        tvSubTitle.setVisibility(StringUtil.isNotBlank(data.getStoreName()) ? View.VISIBLE : View.GONE);
        tvPrice.setText(itemView.getResources().getString(R.string.text_amount2, NumberUtil.formatNumber(data.getGoodsPrice())));
        tvSpec.setText(itemView.getResources().getString(R.string.goods_text_cm_ys, data.getYsCount(), data.getCmCount()));
        tvOtherInfo.setText(itemView.getResources().getString(R.string.goods_text_click, data.getGoodsClick()));

    }

}
