/*
 * Shows a page counter as white 15sp text. setCount and setPosition each store their value and
 * rewrite the text at once, turning the zero-based position into a one-based label.
 */
package com.lansadex.android.framework.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 页码指示，显示为 "当前页/总页数"，例如第一页共三页显示 "1/3"。
 */
public class NumberIndicator extends TextView {

    private int count;
    private int position;

    public NumberIndicator(Context context) {
        this(context, null);
    }

    public NumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    public void setCount(int count) {
        this.count = count;
        update();
    }

    /**
     * position 从 0 开始
     */
    public void setPosition(int position) {
        this.position = position;
        update();
    }

    /**
     * Nothing is shown until one of the setters runs. For example, position 2 with count 5 gives
     * "3/5".
     */
    private void update() {
        setText((position + 1) + "/" + count);
    }
}
