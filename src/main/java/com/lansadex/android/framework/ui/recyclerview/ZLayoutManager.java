package com.lansadex.android.framework.ui.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list that moves one full-size item (page) at a time, like a pager, and tells its
 * listener when the first page is laid out, when a page is scrolled away and when a page settles.
 */
public class ZLayoutManager extends LinearLayoutManager {

    public interface OnViewPagerListener {
        /**
         * The first page has been laid out.
         */
        void onInitComplete();

        /**
         * A page left the screen; isNext is true when the list moved on to a later page.
         */
        void onPageRelease(boolean isNext, int position, View view);

        /**
         * The list came to rest on a page; isBottom is true for the last one.
         */
        void onPageSelected(int position, boolean isBottom, View view);
    }

    /**
     * Snaps the list so that one item rests in view after each fling or drag.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    /**
     * Sign of the last scroll: positive or zero towards later pages.
     */
    private int lastDy;

    private final RecyclerView.OnChildAttachStateChangeListener childAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Fires whenever a child attaches while it is the only child, which is the case for
            // the first page laid out.
            if (onViewPagerListener != null && getChildCount() == 1) {
                onViewPagerListener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (onViewPagerListener != null) {
                // The direction comes from the last scroll, not from the released page's position.
                onViewPagerListener.onPageRelease(lastDy >= 0, getPosition(view), view);
            }
        }
    };

    public ZLayoutManager(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper and child listener are hooked up here and unhooked in
        // onDetachedFromWindow, so they follow the RecyclerView this manager is on.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(childAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(childAttachListener);
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // findSnapView gives null when there are no children to snap to.
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null || onViewPagerListener == null) {
            return;
        }
        int position = getPosition(snapView);
        // With 10 pages, resting on position 9 reports isBottom as true.
        onViewPagerListener.onPageSelected(position, position == getItemCount() - 1, snapView);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
