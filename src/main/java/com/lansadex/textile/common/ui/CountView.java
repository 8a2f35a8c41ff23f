/*
 * Quantity picker built from three TextView cells in a bordered horizontal LinearLayout. Clicks on
 * the minus and plus cells go through setCount, which stores the value, redraws through
 * updateViews and notifies the listener; setMax clamps quietly instead. The click guards and
 * updateViews share count, min and max, and updateViews grays a button once the count sits at that
 * bound. count and min are protected so CountView2 can read and change them.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.R;

/**
 * 数量选择：“−、数量、+” 三格。按钮只在 [min, max] 内加减，已到最大值时再点 + 提示 maxHint；
 * 最小值为 1。数量文字的 id 是 R.id.tv_count。
 */
public class CountView extends LinearLayout {

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    /**
     * count and min start equal, so the minus cell is gray at first.
     */
    protected int count = 1;
    protected int min = 1;
    /**
     * Integer.MAX_VALUE means no upper bound until setMax is called.
     */
    private int max = Integer.MAX_VALUE;
    private CharSequence maxHint;
    private OnCountChangedListener countChangedListener;

    private final TextView minusView;
    private final TextView countView;
    private final TextView plusView;

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // One 1dp width serves as the border stroke, the inner padding and the divider size, so
        // the dividers match the border.
        int line = DensityUtil.dip2px(context, 1);
        int lineColor = getResources().getColor(R.color.line_color);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(line, lineColor);
        border.setCornerRadius(DensityUtil.dip2px(context, 2));
        setBackground(border);
        setPadding(line, line, line, line);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(lineColor);
        // LinearLayout takes the divider thickness from the drawable's intrinsic size, which a
        // GradientDrawable only has after setSize.
        divider.setSize(line, line);
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);

        int size = DensityUtil.dip2px(context, 28);
        minusView = addCell("−", size, 16);
        // The middle cell is wider than the buttons (40dp against 28dp) and uses 14sp text against
        // their 16sp.
        countView = addCell(String.valueOf(count), DensityUtil.dip2px(context, 40), 14);
        countView.setId(R.id.tv_count);
        countView.setTextColor(getResources().getColor(R.color.common_text));
        plusView = addCell("+", size, 16);

        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the minimum a click does nothing: with min 1 and count 1, the count stays 1.
                if (count > min) {
                    setCount(count - 1);
                }
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count < max) {
                    setCount(count + 1);
                } else {
                    // The hint shows only when the count is already at or above max, for example
                    // max 3 and count 3.
                    ToastUtil.showText(getContext(), maxHint);
                }
            }
        });
        // Colors the buttons for the starting count before any click.
        updateViews();
    }

    /**
     * Cells are appended in call order, so the constructor's calls fix the order minus, count,
     * plus from left to right. Every cell is 28dp high.
     */
    private TextView addCell(String text, int width, int textSizeSp) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setMinWidth(width);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        cell.setText(text);
        addView(cell, new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(getContext(), 28)));
        return cell;
    }

    /**
     * 设置数量并通知监听
     */
    public void setCount(int count) {
        setCount(count, true);
    }

    /**
     * 显示给定的数量（不按 min/max 修正），notify 为 false 时不通知监听
     */
    public void setCount(int count, boolean notify) {
        // No clamping happens here: setCount(0) with min 1 shows 0 and grays the minus cell.
        this.count = count;
        updateViews();
        if (notify && countChangedListener != null) {
            countChangedListener.onCountChanged(count);
        }
    }

    /**
     * 当前数量超过新的最大值时改为最大值，不通知监听
     */
    public void setMax(int max) {
        this.max = max;
        // Example: count 5 and setMax(3) give count 3 with no listener call, so listeners do not
        // hear of the change.
        if (count > max) {
            setCount(max, false);
        } else {
            // Still redraws, so the plus cell's color follows the new bound.
            updateViews();
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * 已到最大值时点 + 弹出的提示，为空时不提示
     */
    public void setMaxHint(CharSequence maxHint) {
        this.maxHint = maxHint;
    }

    public CharSequence getMaxHint() {
        return maxHint;
    }

    public void setOnCountChangedListener(OnCountChangedListener countChangedListener) {
        this.countChangedListener = countChangedListener;
    }

    /**
     * 显示数量；到了边界的按钮变灰
     */
    protected void updateViews() {
        int textColor = getResources().getColor(R.color.common_text);
        int grayColor = getResources().getColor(R.color.common_text_gray);
        countView.setText(String.valueOf(count));
        // The comparisons are strict, so a count equal to a bound grays that button, as does a
        // count past it.
        minusView.setTextColor(count > min ? textColor : grayColor);
        plusView.setTextColor(count < max ? textColor : grayColor);
    }
}
