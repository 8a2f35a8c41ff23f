package com.lansadex.android.framework.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose layout can be set up again: reset() drops the item decorations a previous
 * setup added.
 */
public class ZRecyclerView extends RecyclerView {

    public ZRecyclerView(Context context) {
        super(context);
    }

    public ZRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void reset() {
        // Always removes index 0, because each removal shifts the rest down.
        while (getItemDecorationCount() > 0) {
            removeItemDecorationAt(0);
        }
    }
}
