/*
 * Fills a list row from one GoodsModel, as the grid cell does, except that the subtitle shows the
 * goods description and an extra store line opens the store's detail page. The constructor
 * inflates the row with no parent and binds its views. bind rewrites each view on every call, so
 * recycled rows show only the new goods.
 */
package com.landanix.findsource.view.goods.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.model.goods.GoodsModel;
import com.lansadex.android.framework.image.ZImage;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.Bindable;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;

import java.text.MessageFormat;

public class GoodsListItemHolder extends SimpleViewHolder implements Bindable<GoodsModel> {

    @BindView(R.id.iv_goods_image)
    ZImageView ivGoodsImage;
    @BindView(R.id.tv_title)
    TextView tvTitle;
 @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_sub_title)
    TextView tvSubTitle;
    @BindView(R.id.tv_spec)
    TextView tvSpec;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_other_info)
    TextView tvOtherInfo;


    public GoodsListItemHolder(Context context) {
        super(View.inflate(context, R.layout.item_goods_list, null));
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void bind(GoodsModel data) {

        ivGoodsImage.setResize(ZImage.DEFAULT_RESIZE.width, ZImage.DEFAULT_RESIZE.height);
        ivGoodsImage.loadImage(data.getGoodsImage());

        tvTitle.setText(MessageFormat.format("{0}", data.getGoodsName()));
        // The description line is hidden when blank, so rows without a description collapse.
        tvSubTitle.setText(data.getGoodsDesc());
        tvSubTitle.setVisibility(StringUtil.isNotBlank(data.getGoodsDesc()) ? View.VISIBLE : View.GONE);
        tvPrice.setText(itemView.getResources().getString(R.string.text_amount2, NumberUtil.formatNumber(data.getGoodsPrice())));
        tvSpec.setText(itemView.getResources().getString(R.string.goods_text_cm_ys, data.getYsCount(), data.getCmCount()));
        tvOtherInfo.setText(itemView.getResources().getString(R.string.goods_text_click, data.getGoodsClick()));
        // The store name is placed into a resource template rather than shown bare.
        tvStoreName.setText(itemView.getResources().getString(R.string.goods_text_go_store,data.getStoreName()));
        // The lambda captures this bind's data and replaces the previous listener, so a tap opens
        // the store of the goods from the most recent bind.
        tvStoreName.setOnClickListener(v -> itemView.getContext().startActivity(StoreDetailActivity.newIntent(itemView.getContext(), data.getStoreId())));

    }


}
