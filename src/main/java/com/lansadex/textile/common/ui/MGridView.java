/*
 * GridView whose height covers all of its rows, for use inside a scrolling parent.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的 GridView，放在 ScrollView 里使用
 */
public class MGridView extends GridView {

    public MGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 不限高度（AT_MOST 最大值），GridView 就按全部行的高度测量
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is Integer.MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two
        // bits, leaving 30 bits for the size.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
