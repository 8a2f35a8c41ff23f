// Stand-in for the timehop sticky-headers-recyclerview library (served only for the pre-AndroidX
// support library): what an adapter gives the decoration to make the section headers.
package com.timehop.stickyheadersrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library's interface, this one does not require getItemCount().
 */
public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {

    /** Items with the same id share one section header; a negative id means no header. */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);
}
