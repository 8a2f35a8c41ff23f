/*
 * Binds a list of GoodsAttr items to a RecyclerView, showing each attribute's name and value as a
 * title and subtitle row.
 */
package com.landanix.findsource.view.goods.adpter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.goods.GoodsAttr;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.ViewUtil;

public class GoodsAttributesAdapter extends RecyclerViewBaseAdapter<GoodsAttr, SimpleViewHolder> {

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same item_goods_attr row, inflated without a parent.
        return new SimpleViewHolder(View.inflate(parent.getContext(), R.layout.item_goods_attr, null));
    }

    @Override
    protected void onBindItemViewHolder(SimpleViewHolder holder, GoodsAttr item, int position) {
        // The two text views are looked up on each bind rather than cached in the holder.
        TextView tvTitle = ViewUtil.findView(holder.itemView, R.id.tv_title);
        TextView tvSubTitle = ViewUtil.findView(holder.itemView, R.id.tv_sub_title);
        tvTitle.setText(item.getName());
        tvSubTitle.setText(item.getValue());
    }
}
