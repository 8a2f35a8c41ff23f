package com.lansadex.android.framework.ui.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that only keeps its item view; subclasses bind their own fields.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    /**
     * RecyclerViewBaseAdapter wraps its header and footer views in this holder.
     */
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
