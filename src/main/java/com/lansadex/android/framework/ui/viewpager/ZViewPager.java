/*
 * Gates both touch entry points on one flag, so with scrolling off the pager neither steals
 * touches from its children nor drags on its own.
 */
package com.lansadex.android.framework.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以关掉手势滑动的 ViewPager；关掉后只能通过 setCurrentItem（例如点 tab）翻页。
 */
public class ZViewPager extends ViewPager {

    private boolean scrollable = true;

    public ZViewPager(Context context) {
        super(context);
    }

    public ZViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否允许手指左右滑动翻页，默认允许
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here still lets the page's child views receive their touches.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
