/*
 * Shows each first-level category as one row: a sticky header with its name, then a SimpleGridView
 * of its sub-categories in three columns. The StickyRecyclerHeadersAdapter methods build and bind
 * the headers, while onBindItemViewHolder builds a new grid adapter around the bound category each
 * time. A tap on a grid cell looks up the sub-category at that index and starts GoodsListActivity
 * with its id and name.
 */
package com.landanix.findsource.view.category.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsListActivity;
import com.landanix.findsource.model.category.MallCategory;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.SimpleGridView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * 分类页右边：每个一级分类一项，吸顶的分类名下面是它的子分类网格，
 * 点子分类打开该分类的商品列表。
 */
public class CategorySubAdapter extends RecyclerViewBaseAdapter<MallCategory, SimpleViewHolder>
        implements StickyRecyclerHeadersAdapter<SimpleViewHolder> {

    /**
     * Number of sub-category cells per grid row; with 7 subs the grid has 3 rows, the last holding
     * one cell.
     */
    private static final int COLUMN_COUNT = 3;

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout root is the SimpleGridView cast in
        // onBindItemViewHolder.
        return new SimpleViewHolder(View.inflate(parent.getContext(), R.layout.item_category_sub, null));
    }

    @Override
    protected void onBindItemViewHolder(SimpleViewHolder holder, MallCategory item, int position) {
        SimpleGridView gridView = (SimpleGridView) holder.itemView;
        // A new adapter is made on every bind, capturing this item, so a recycled row never shows
        // the subs of the category it held before.
        gridView.setAdapter(new SimpleGridView.Adapter() {
            @Override
            public int getColumnCount() {
                return COLUMN_COUNT;
            }

            @Override
            public int getCount() {
                // Counted through ListUtil.sizeOf, so the grid has as many cells as the item's
                // subs list.
                return ListUtil.sizeOf(item.getSubs());
            }

            @Override
            public View getView(Context context, int index) {
                View cell = View.inflate(context, R.layout.item_category_sub_cell, null);
                // Looks up by the same index the grid passes in, so index ranges over 0 to
                // getCount() - 1.
                MallCategory sub = item.getSubs().get(index);
                ZImageView image = ViewUtil.findView(cell, R.id.image);
                TextView title = ViewUtil.findView(cell, R.id.title);
                image.loadImage(sub.getGcImg());
                title.setText(sub.getGcName());
                return cell;
            }
        });
        // Also set on every bind, so the click reads the subs of the item currently bound.
        gridView.setOnItemClickListener((view, index) -> {
            MallCategory sub = item.getSubs().get(index);
            // The id is numeric in the model and turned into a string for the intent.
            view.getContext().startActivity(GoodsListActivity.newIntent(view.getContext(), String.valueOf(sub.getGcId()), sub.getGcName()));
        });
    }

    /**
     * A distinct id for every position makes each row its own section, so each category gets one
     * header and it sticks only while its row is on screen.
     */
    @Override
    public long getHeaderId(int position) {
        // 每项都是一个分类，各有自己的分类名头
        return position;
    }

    @Override
    public SimpleViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Header built in code: 36dp high, left padding 12dp, white background.
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(textView.getResources().getColor(R.color.common_text));
        textView.setBackgroundResource(R.color.common_white);
        textView.setPadding(DensityUtil.dip2px(parent.getContext(), 12), 0, 0, 0);
        textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(parent.getContext(), 36)));
        return new SimpleViewHolder(textView);
    }

    @Override
    public void onBindHeaderViewHolder(SimpleViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(getItem(position).getGcName());
    }
}
