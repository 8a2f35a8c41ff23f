/*
 * Shows the first-level categories as plain TextViews built in code, each 50dp high and as wide as
 * the list. A single index, selectedPosition, decides which row is drawn as selected; every other
 * row gets the dark background and normal text color.
 */
package com.landanix.findsource.view.category.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landanix.findsource.R;
import com.landanix.findsource.model.category.MallCategory;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.DensityUtil;

/**
 * 分类页左边的一级分类列表，选中的一项白底橙字。
 */
public class CategoryAdapter extends RecyclerViewBaseAdapter<MallCategory, SimpleViewHolder> {

    /**
     * Starts at 0, so the first category shows as selected before any call.
     */
    private int selectedPosition = 0;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row, so both the old and the new selected rows are repainted.
        notifyDataSetChanged();
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(parent.getContext(), 50)));
        return new SimpleViewHolder(textView);
    }

    @Override
    protected void onBindItemViewHolder(SimpleViewHolder holder, MallCategory item, int position) {
        TextView textView = (TextView) holder.itemView;
        // Selection is compared by adapter position, so it stays on the same index if the data is
        // replaced.
        boolean selected = position == selectedPosition;
        textView.setText(item.getGcName());
        // getColor(int) takes a resource id; both colors come from the app's resources.
        textView.setTextColor(textView.getResources().getColor(selected ? R.color.common_orange : R.color.common_text));
        textView.setBackgroundResource(selected ? R.color.common_white : R.color.common_bg_dark);
    }
}
