/*
 * Base for data views that show an ArrayList through a RecyclerView adapter. The adapter comes
 * from createAdapter and the list view from createListView. createContentView then applies the
 * layout stored in layoutType, spanCount, dividerColor and itemDecoration, and calls
 * onViewCreated. Those fields are set from XML attributes or by the set...Layout methods, which
 * re-apply them at once only if a content view already exists. bindData puts data into the adapter
 * and getData reads it back, so the list lives in the adapter.
 */
package com.lansadex.android.framework.ui.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lansadex.android.framework.R;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewUtil;
import com.lansadex.android.framework.util.TaskUtil;

import java.util.ArrayList;

/**
 * A DataView which contains list, grid or stagger view.
 */
abstract class AdapterDataView<Data> extends SimpleDataView<ArrayList<Data>> {

    protected RecyclerViewBaseAdapter<Data, ?> adapter;
    /**
     * Layout code: 0 and 3 call the list setups, 1 and 4 the grid setups with a span size lookup,
     * and 2 and 5 the staggered setups. Any other value leaves the RecyclerView untouched in
     * applyLayoutWithDecoration.
     */
    private int layoutType = 0;
    /**
     * Default divider color handed to the vertical or horizontal list setup when no item
     * decoration is given.
     */
    private int dividerColor = 0xFFE5E5E5;
    /**
     * Decoration used by the grid, staggered and list setups; when it is null, the list cases fall
     * back to the divider color.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Span count for the grid and stagger codes; it is only checked (it must exceed 1) when read
     * from XML.
     */
    private int spanCount;

    public AdapterDataView(Context context) {
        this(context, null);
    }

    @Override
    protected final View createContentView(Context context) {
        // Uses the adapter field as it stands: it is set in the constructor and replaced in init.
        View contentView = createListView(adapter);
        // Applies the current layout fields, so settings made while no content view existed take
        // effect here.
        applyLayoutWithDecoration(toRecyclerView(contentView), layoutType, spanCount, dividerColor, itemDecoration);
        onViewCreated(contentView);
        return contentView;
    }

    protected abstract RecyclerViewBaseAdapter<Data, ?> createAdapter();

    protected abstract View createListView(RecyclerViewBaseAdapter<Data, ?> adapter);

    /**
     * Uses no item decoration, and passes divider color 0 when the list already exists.
     */
    public void setStaggeredLayout(int spanCount) {
        this.layoutType = 2;
        this.spanCount = spanCount;
        // Before the content view exists only the fields change, and createContentView applies
        // them later.
        if (contentView != null) {
            applyLayout(toRecyclerView(contentView), layoutType, this.spanCount, 0);
        }
    }

    @Override
    public void init() {
        // A fresh adapter replaces the one built in the constructor before the superclass init
        // runs.
        adapter = createAdapter();
        super.init();
    }

    public RecyclerViewBaseAdapter<Data, ?> getAdapter() {
        return this.adapter;
    }

    /**
     * The layout type and the span count may be given as xml attributes
     * (layoutType, spanCount); grid and stagger layouts need a span count above 1.
     */
    public AdapterDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Attributes come from the ListDataView styleable; the TypedArray is recycled once
            // they are read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListDataView);
            this.layoutType = a.getInt(R.styleable.ListDataView_layoutType, 0);
            // Codes 1, 4, 2 and 5 need a span count. A missing attribute reads as 0, so it throws,
            // as does spanCount 1; 3 passes.
            if (layoutType == 1
                    || layoutType == 4
                    || layoutType == 2
                    || layoutType == 5) {
                this.spanCount = a.getInt(R.styleable.ListDataView_spanCount, 0);
                if (this.spanCount <= 1) {
                    throw new RuntimeException("grid/stagger's spanCount must > 1");
                }
            }
            a.recycle();
        }

        adapter = createAdapter();
    }

    @Override
    public ArrayList<Data> getData() {
        // Reads straight from the adapter, so it reflects what bindData last set.
        return adapter.getDataList();
    }

    @Override
    final protected void bindData(View contentView, ArrayList<Data> data) {
        adapter.setData(data);
    }

    @Override
    protected void showData(ArrayList<Data> data) {
        // Shows the empty state only when the adapter holds nothing and the new data is null or
        // empty. If the adapter already has items, an empty result still goes to the superclass.
        if (adapter.getDataCount() == 0 && (data == null || data.isEmpty())) {
            TaskUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    // After the content view is removed, the set...Layout methods only update
                    // fields until a content view exists again.
                    if (contentView != null) {
                        removeView(contentView);
                        contentView = null;
                    }

                    // Only a ListLoadingView can switch to its empty state; any other loading view
                    // is just made visible, and it must be a View for the cast below.
                    if (loadingView instanceof ListLoadingView) {
                        ((ListLoadingView) loadingView).showEmpty();
                    }

                    ((View) loadingView).setVisibility(VISIBLE);
                }
            });

        } else {
            super.showData(data);
        }
    }

    /**
     * Subclass hook: returning true skips the built-in setup in applyLayoutWithDecoration
     * entirely.
     */
    protected boolean interceptLayout(RecyclerView rv, int layoutType, int spanCount, int dividerColor, RecyclerView.ItemDecoration itemDecoration) {
        return false;
    }

    /**
     * The immediate re-apply passes no decoration, so code 0 takes the setup that uses this
     * divider color.
     */
    public void setLinearLayout(int dividerColor) {
        this.layoutType = 0;
        this.dividerColor = dividerColor;
        if (contentView != null) {
            applyLayout(toRecyclerView(contentView), layoutType, spanCount, this.dividerColor);
        }
    }

    protected abstract RecyclerView toRecyclerView(View contentView);

    public void setGridLayout(int spanCount) {
        setGridLayout(spanCount, null);
    }

    /**
     * The decoration is stored so it is also used when the content view is created later; divider
     * color 0 is passed because the grid setups take the decoration instead.
     */
    public void setGridLayout(int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        this.layoutType = 1;
        this.spanCount = spanCount;
        this.itemDecoration = itemDecoration;
        if (contentView != null) {
            applyLayoutWithDecoration(toRecyclerView(contentView), layoutType, this.spanCount, 0, this.itemDecoration);
        }
    }

    public void setStaggeredLayout(int spanCount, RecyclerView.ItemDecoration itemDecoration) {
        this.layoutType = 2;
        this.spanCount = spanCount;
        this.itemDecoration = itemDecoration;
        if (contentView != null) {
            applyLayoutWithDecoration(toRecyclerView(contentView), layoutType, this.spanCount, 0, this.itemDecoration);
        }
    }

    protected void onViewCreated(View contentView) {
    }

    private void applyLayout(RecyclerView rv, int layoutType, int spanCount, int dividerColor) {
        applyLayoutWithDecoration(rv, layoutType, spanCount, dividerColor, null);
    }

    /**
     * Selects a RecyclerViewUtil setup by layout code; the grid cases ask the adapter for a span
     * size lookup built for the given span count.
     */
    private void applyLayoutWithDecoration(RecyclerView rv, int layoutType, int spanCount, int dividerColor, RecyclerView.ItemDecoration itemDecoration) {
        // Derived class may do some settings via override this method.
        if (interceptLayout(rv, layoutType, spanCount, this.dividerColor, itemDecoration)) {
            return;
        }

        final Context context = rv.getContext();
        switch (layoutType) {
            case 1:
                RecyclerViewUtil.setupGrid(rv, adapter.getSpanSizeLookup(context, spanCount), spanCount, itemDecoration);
                break;
            case 2:
                RecyclerViewUtil.setupStaggered(rv, spanCount, itemDecoration);
                break;
            case 3:
                // With no decoration, the list cases use the divider color; with one, setupList
                // gets the orientation and the decoration instead.
                if (itemDecoration == null) {
                    RecyclerViewUtil.setupHorizontalList(rv, dividerColor);
                } else {
                    RecyclerViewUtil.setupList(rv, RecyclerView.HORIZONTAL, itemDecoration);
                }
                break;
            case 4:
                RecyclerViewUtil.setupHorizontalGrid(rv, adapter.getSpanSizeLookup(context, spanCount), spanCount, itemDecoration);
                break;
            case 5:
                RecyclerViewUtil.setupHorizontalStaggered(rv, spanCount);
                break;
            case 0:
                if (itemDecoration == null) {
                    RecyclerViewUtil.setupVerticalList(rv, dividerColor);
                } else {
                    RecyclerViewUtil.setupList(rv, RecyclerView.VERTICAL, itemDecoration);
                }
                break;
        }
    }
}
