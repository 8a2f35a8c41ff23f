/*
 * Grid ViewGroup with no recycling. setAdapter creates every child at once and stores the column
 * count. onMeasure measures each child at an exact cell width and adds up the tallest child of
 * each row. onLayout then places the children row by row with the same grouping. Item clicks go to
 * whichever listener is set at click time.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 简单网格：一次创建全部格子（不复用），每格宽度等分，行高取该行最高的格子。
 * 适合格子不多、放在可滚动页面里的场合。
 */
public class SimpleGridView extends ViewGroup {

    public interface Adapter {
        int getColumnCount();

        int getCount();

        View getView(Context context, int index);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    /**
     * getCellWidth divides by this value, so the adapter's column count must be at least 1.
     */
    private int columnCount = 1;
    private OnItemClickListener onItemClickListener;

    public SimpleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 按 adapter 重新创建全部格子
     */
    public void setAdapter(Adapter adapter) {
        // Old children are removed, so a second call replaces the grid rather than appending to
        // it.
        removeAllViews();
        columnCount = adapter.getColumnCount();
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            // Each click listener keeps its own index, the position the adapter was asked for.
            final int index = i;
            View itemView = adapter.getView(getContext(), i);
            // 监听在点击时读取，setOnItemClickListener 可以在 setAdapter 之后调用
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, index);
                    }
                }
            });
            addView(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private int getCellWidth(int width) {
        // Integer division leaves the remainder unused at the right: width 100, no padding and 3
        // columns give 33px cells and 1px spare.
        return (width - getPaddingLeft() - getPaddingRight()) / columnCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(getCellWidth(width), MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int rowHeight = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // A fixed height is passed as EXACTLY. MATCH_PARENT and WRAP_CONTENT are negative, so
            // those children measure at their natural height.
            int heightSpec = params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(cellWidthSpec, heightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            // A row closes at its last column or at the last child. With 5 children and 3 columns,
            // rows end at i = 2 and i = 4, and the second row holds 2 cells.
            if (i % columnCount == columnCount - 1 || i == count - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        // The width is the spec size whatever its mode; only the height is resolved against the
        // parent.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually assigned, which can differ from the measured one.
        int cellWidth = getCellWidth(r - l);
        int top = getPaddingTop();
        int count = getChildCount();
        for (int rowStart = 0; rowStart < count; rowStart += columnCount) {
            int rowEnd = Math.min(rowStart + columnCount, count);
            int rowHeight = 0;
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                int left = getPaddingLeft() + (i - rowStart) * cellWidth;
                // Children keep their measured size and sit at the top of their row, so a shorter
                // cell leaves a gap below it.
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            top += rowHeight;
        }
    }
}
