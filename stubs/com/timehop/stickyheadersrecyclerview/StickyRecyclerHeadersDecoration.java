// Stand-in for the timehop sticky-headers-recyclerview library (served only for the pre-AndroidX
// support library): an androidx ItemDecoration that draws section headers, the current one stuck on top.
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * This stub handles only a vertical, top-to-bottom list: the header offset always goes above an
 * item and the sticky header is always drawn at the top padding. The library also lays headers out
 * for horizontal and reversed layouts.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> adapter;
    // Laid-out header views by header id.
    private final LongSparseArray<View> headers = new LongSparseArray<>();

    @SuppressWarnings("unchecked")
    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        this.adapter = (StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>) adapter;
    }

    /** Drops the cached header views so they are made and bound again from the adapter. */
    public void invalidateHeaders() {
        headers.clear();
    }

    private boolean startsSection(int position) {
        long id = adapter.getHeaderId(position);
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View view = headers.get(id);
        if (view != null) {
            return view;
        }
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
        adapter.onBindHeaderViewHolder(holder, position);
        view = holder.itemView;
        int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : parent.getMeasuredWidth();
        int width = parentWidth - parent.getPaddingLeft() - parent.getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = lp != null && lp.height > 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        if (width > 0) {
            headers.put(id, view);
        }
        return view;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !startsSection(position)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Room for the header above the first item of each section.
        outRect.set(0, header(parent, position).getHeight(), 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop();
        int count = parent.getChildCount();
        boolean stickyDone = false;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0) {
                continue;
            }
            View header = header(parent, position);
            int inPlace = child.getTop() + Math.round(child.getTranslationY()) - header.getHeight();
            if (!stickyDone) {
                if (child.getBottom() <= top) {
                    continue;
                }
                stickyDone = true;
                // The first visible item's header sits at the top, or lower if its section starts
                // lower, and is pushed up by the next section's header.
                int y = startsSection(position) ? Math.max(top, inPlace) : top;
                int nextTop = nextHeaderTop(parent, i + 1, adapter.getHeaderId(position));
                if (nextTop != Integer.MIN_VALUE) {
                    y = Math.min(y, nextTop - header.getHeight());
                }
                draw(canvas, header, left, y);
            } else if (startsSection(position)) {
                draw(canvas, header, left, inPlace);
            }
        }
    }

    // Top of the first header below child index from that belongs to another section.
    private int nextHeaderTop(RecyclerView parent, int from, long currentId) {
        for (int i = from; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && adapter.getHeaderId(position) != currentId
                    && startsSection(position)) {
                return child.getTop() + Math.round(child.getTranslationY()) - header(parent, position).getHeight();
            }
        }
        return Integer.MIN_VALUE;
    }

    private static void draw(Canvas canvas, View header, int left, int top) {
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
    }
}
