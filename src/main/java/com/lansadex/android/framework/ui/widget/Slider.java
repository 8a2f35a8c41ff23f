/*
 * Wraps a ViewPager whose pages come from a SliderProvider. With more than one item it looks
 * endless, because the pager gets LOOP_TIMES copies of the data and starts in the middle. The
 * inner adapter maps each pager position back to an item with a modulo. Pages the pager removes go
 * into a scrap list, and the next instantiateItem hands one to the provider for reuse. Page
 * changes reach subclasses through onPageSelected with the raw pager position.
 */
package com.lansadex.android.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * 轮播图：页面由 {@link SliderProvider} 提供，放在一个 ViewPager 里。多于一页时可以循环滑动，
 * 此时 ViewPager 的位置会超过数据个数，第 position 页显示第 position % getDataCount() 项。
 */
public abstract class Slider extends FrameLayout {

    public interface SliderProvider {
        int getCount();

        /**
         * 第 position 项（0 到 getCount() - 1）的页面；convertView 是移出的旧页面，可以复用，可能为 null
         */
        View getView(Context context, int position, View convertView);
    }

    /**
     * 循环时 ViewPager 的页数是数据个数的这么多倍，从中间开始
     */
    private static final int LOOP_TIMES = 200;

    private final ViewPager viewPager;
    private SliderProvider sliderProvider;
    /**
     * Holds pages destroyed by the pager until they are passed back as convertView, last in first
     * out.
     */
    private final ArrayList<View> scrapViews = new ArrayList<>();

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Slider.this.onPageSelected(position);
            }
        });
    }

    /**
     * 换一组页面，从第一项开始显示
     */
    public void setSliderProvider(SliderProvider sliderProvider) {
        this.sliderProvider = sliderProvider;
        // The old pages came from the previous provider, so they are dropped rather than offered
        // for reuse.
        scrapViews.clear();
        viewPager.setAdapter(new SliderAdapter());
        int count = getDataCount();
        // Starts halfway so the user can swipe both ways. With 3 items the pager has 600 pages and
        // opens at 300, and 300 % 3 = 0 is the first item. One item or none opens at 0.
        viewPager.setCurrentItem(count > 1 ? count * (LOOP_TIMES / 2) : 0, false);
    }

    public int getDataCount() {
        return sliderProvider == null ? 0 : sliderProvider.getCount();
    }

    /**
     * 重新创建所有页面，停在当前位置
     */
    public void refreshSlider() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 翻到第 position 页（ViewPager 的位置，可能大于数据个数）
     */
    protected void onPageSelected(int position) {
    }

    private class SliderAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getDataCount();
            // A single item is not looped, so it cannot be swiped. Zero items give an empty pager,
            // so instantiateItem is never asked to take a modulo by zero.
            return count > 1 ? count * LOOP_TIMES : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = scrapViews.isEmpty() ? null : scrapViews.remove(scrapViews.size() - 1);
            View view = sliderProvider.getView(container.getContext(), position % getDataCount(), convertView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            scrapViews.add(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // refreshSlider 时重建所有页面
            return POSITION_NONE;
        }
    }
}
