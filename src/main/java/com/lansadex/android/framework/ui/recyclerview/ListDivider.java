/*
 * Reserves space for a divider in getItemOffsets and fills exactly that space in onDraw by calling
 * getItemOffsets again for each child. The rule is that an item gets a gap after it unless it is
 * the last with showLastDivider off, and a gap before it only if it is position 0 with
 * showFirstDivider on. The orientation comes from a LinearLayoutManager; any other layout manager
 * is treated as vertical.
 */
package com.lansadex.android.framework.ui.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid line of the given height and color between the items of a linear list. By default there
 * is none before the first item or after the last.
 */
public class ListDivider extends RecyclerView.ItemDecoration {

    /**
     * Thickness of the gap in pixels along the scroll direction.
     */
    private final int height;
    private final Paint paint;
    private boolean showFirstDivider = false;
    private boolean showLastDivider = false;

    public ListDivider(Context context, int height, int color) {
        this.height = height;
        this.paint = new Paint();
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    public void setShowFirstDivider(boolean showFirstDivider) {
        this.showFirstDivider = showFirstDivider;
    }

    public void setShowLastDivider(boolean showLastDivider) {
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Returns without writing outRect for a view that has no adapter position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int before = position == 0 && showFirstDivider ? height : 0;
        // Example: with 5 items, positions 0 to 3 always get a gap after them, and position 4 only
        // when showLastDivider is on.
        int after = position < state.getItemCount() - 1 || showLastDivider ? height : 0;
        if (isVertical(parent)) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        // One Rect reused for every child in this pass.
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Uses the same rule as the layout, so the painted strip matches the reserved gap.
            getItemOffsets(offsets, child, parent, state);
            // Translation is added so the dividers move with items during animations.
            int left = child.getLeft() + (int) child.getTranslationX();
            int top = child.getTop() + (int) child.getTranslationY();
            int right = child.getRight() + (int) child.getTranslationX();
            int bottom = child.getBottom() + (int) child.getTranslationY();
            if (vertical) {
                if (offsets.top > 0) {
                    // Fills the reserved gap just above the child's top edge.
                    c.drawRect(left, top - offsets.top, right, top, paint);
                }
                if (offsets.bottom > 0) {
                    c.drawRect(left, bottom, right, bottom + offsets.bottom, paint);
                }
            } else {
                if (offsets.left > 0) {
                    c.drawRect(left - offsets.left, top, left, bottom, paint);
                }
                if (offsets.right > 0) {
                    c.drawRect(right, top, right + offsets.right, bottom, paint);
                }
            }
        }
    }

    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Anything that is not a LinearLayoutManager, including a null manager, counts as
        // vertical.
        return !(lm instanceof LinearLayoutManager)
                || ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
    }
}
