/*
 * Every setup runs the same three steps: reset, setLayoutManager with a new manager, then
 * addDecoration. Resetting first means a ZRecyclerView drops its old decorations before the new
 * one is added. Both public grid setups pass through one private setupGrid, which differs only by
 * orientation.
 */
package com.lansadex.android.framework.ui.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Sets a RecyclerView up as a list, grid or staggered grid. Each setup replaces the layout manager,
 * and on a ZRecyclerView also the decorations of an earlier setup. The int given to the plain list
 * setups is the color of a 1px divider line.
 */
public class RecyclerViewUtil {

    public static void setupVerticalList(RecyclerView rv, int dividerColor) {
        // Passes 1 and the color to ListDivider; how the line is drawn is left to ListDivider.
        setupList(rv, RecyclerView.VERTICAL, new ListDivider(rv.getContext(), 1, dividerColor));
    }

    public static void setupHorizontalList(RecyclerView rv, int dividerColor) {
        setupList(rv, RecyclerView.HORIZONTAL, new ListDivider(rv.getContext(), 1, dividerColor));
    }

    /**
     * Reset has to come before the decoration is added, or reset on a ZRecyclerView would remove
     * the new decoration too. The false argument keeps items in normal order, from the start edge.
     */
    public static void setupList(RecyclerView rv, int orientation, RecyclerView.ItemDecoration itemDecoration) {
        reset(rv);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), orientation, false));
        addDecoration(rv, itemDecoration);
    }

    /**
     * A null spanSizeLookup keeps the grid default of one span per item.
     * RecyclerViewBaseAdapter.getSpanSizeLookup gives headers and footers a whole row.
     */
    public static void setupGrid(RecyclerView rv, GridLayoutManager.SpanSizeLookup spanSizeLookup, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        setupGrid(rv, RecyclerView.VERTICAL, spanSizeLookup, spanCount, itemDecoration);
    }

    public static void setupHorizontalGrid(RecyclerView rv, GridLayoutManager.SpanSizeLookup spanSizeLookup, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        setupGrid(rv, RecyclerView.HORIZONTAL, spanSizeLookup, spanCount, itemDecoration);
    }

    /**
     * In a staggered grid, the adapter makes headers and footers full width when they attach, not
     * this layout manager.
     */
    public static void setupStaggered(RecyclerView rv, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        reset(rv);
        rv.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL));
        addDecoration(rv, itemDecoration);
    }

    /**
     * This setup takes and adds no decoration, but on a ZRecyclerView reset still clears the
     * decorations of an earlier setup.
     */
    public static void setupHorizontalStaggered(RecyclerView rv, int spanCount) {
        reset(rv);
        rv.setLayoutManager(new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.HORIZONTAL));
    }

    private static void setupGrid(RecyclerView rv, int orientation, GridLayoutManager.SpanSizeLookup spanSizeLookup, int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        reset(rv);
        GridLayoutManager lm = new GridLayoutManager(rv.getContext(), spanCount, orientation, false);
        if (spanSizeLookup != null) {
            lm.setSpanSizeLookup(spanSizeLookup);
        }
        rv.setLayoutManager(lm);
        addDecoration(rv, itemDecoration);
    }

    /**
     * A plain RecyclerView keeps earlier decorations, so each new setup on it adds one more.
     */
    private static void reset(RecyclerView rv) {
        if (rv instanceof ZRecyclerView) {
            ((ZRecyclerView) rv).reset();
        }
    }

    private static void addDecoration(RecyclerView rv, RecyclerView.ItemDecoration itemDecoration) {
        // A null decoration is skipped, so callers can pass null for none.
        if (itemDecoration != null) {
            rv.addItemDecoration(itemDecoration);
        }
    }
}
