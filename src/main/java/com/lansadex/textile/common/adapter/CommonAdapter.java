/*
 * List adapter for a single row layout. It keeps its own copy of the data, gets or reuses a
 * ViewHolder for each row, and lets the subclass bind the item through convert.
 */
package com.lansadex.textile.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lansadex.textile.common.adapter.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的通用列表适配器，子类在 convert 里绑定每一项
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    /**
     * The adapter owns this list, so later changes to the list passed to setItems do not show
     * until setItems is called again.
     */
    private final List<T> items = new ArrayList<>();

    public CommonAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * 替换全部数据并刷新
     */
    public void setItems(List<T> items) {
        this.items.clear();
        // Passing null leaves the adapter empty.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
