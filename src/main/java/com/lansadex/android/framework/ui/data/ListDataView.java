/*
 * Concrete AdapterDataView whose content is a RecyclerView inflated from the recyclerview layout,
 * with the adapter attached as soon as it is created. toRecyclerView only casts, which holds
 * because createListView returns that same RecyclerView.
 */
package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lansadex.android.framework.R;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;

/**
 * A DataView which contains list, grid or stagger view.
 */
public abstract class ListDataView<Data> extends AdapterDataView<Data> {

    public ListDataView(Context context) {
        super(context);
    }

    public ListDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createListView(RecyclerViewBaseAdapter<Data, ?> adapter) {
        // Inflated with no parent; the cast needs the layout's root element to be a RecyclerView.
        RecyclerView result = (RecyclerView) RelativeLayout.inflate(getContext(), R.layout.recyclerview, null);
        result.setAdapter(adapter);
        return result;
    }

    @Override
    protected RecyclerView toRecyclerView(View contentView) {
        return (RecyclerView) contentView;
    }
}
