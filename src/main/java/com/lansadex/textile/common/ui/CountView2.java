/*
 * CountView that exposes the current count and lets the minimum change. It clamps the count up
 * silently, the way setMax clamps it down.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 最小值可设置、可读取当前数量的 CountView（规格选择里使用，最小值可以是 0）
 */
public class CountView2 extends CountView {

    public CountView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCount() {
        return count;
    }

    /**
     * 当前数量小于新的最小值时改为最小值，不通知监听
     */
    public void setMin(int min) {
        this.min = min;
        // Example: count 1 and setMin(2) give count 2 without a listener call; setMin(0) keeps 1
        // and re-enables minus.
        if (count < min) {
            setCount(min, false);
        } else {
            updateViews();
        }
    }
}
