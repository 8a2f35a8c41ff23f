/*
 * Keeps a horizontal LinearLayout of tab views inside a scroll view and links it both ways to a
 * ViewPager. Tab clicks call setCurrentItem, and the pager's change listener drives selectTab and
 * the indicator. selectedPosition holds the styled selection, while scrollPosition and
 * scrollOffset hold where the indicator is drawn mid-swipe. dispatchDraw paints the indicator over
 * the tabs. setupWithViewPage builds the tabs at once, so it needs the adapter and the provider
 * set first.
 */
package com.lansadex.android.framework.ui.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lansadex.android.framework.util.DensityUtil;

/**
 * 和 ViewPager 联动的 tab 栏。tab 的样子由 {@link BqTabProvider} 决定，标题取自 adapter 的 getPageTitle。
 * 点 tab 翻到对应页，翻页时选中对应 tab，选中的 tab 下面画一条指示线。
 * 没有设置 LinearLayout 布局参数的 tab 平分宽度。
 */
public class ZTabLayout extends HorizontalScrollView {

    /**
     * 创建 tab 并在选中状态变化时更新它的样子
     */
    public interface BqTabProvider {

        View createTabView(Context context, int position);

        /**
         * 把第 position 页的标题显示到 tab 上
         */
        void bindTabText(View tabView, int position, CharSequence title);

        void onTabSelected(View tabView, int position);

        void onTabUnselected(View tabView, int position);
    }

    /**
     * 选中的 tab 变了（点 tab、滑动或 setCurrentItem 翻页都会通知）
     */
    public interface BqTabLayoutSwitchListener {
        void onTabSwitched(View tab, int position);
    }

    /**
     * Only child of the scroll view; its children are in page order, and selectTab and
     * dispatchDraw index them by page position.
     */
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Computed once in the constructor from 2dp.
     */
    private final int indicatorHeight;

    private BqTabProvider tabProvider;
    private BqTabLayoutSwitchListener switchListener;
    private ViewPager viewPager;

    /**
     * 指示线宽度，0 表示和 tab 一样宽
     */
    private int indicatorWidth;
    private boolean indicatorVisible = true;

    /**
     * -1 means no tab styled yet; on the first selection, selectTab then marks every other tab
     * unselected.
     */
    private int selectedPosition = -1;
    /**
     * 翻页过程中指示线所在的页和偏移
     */
    private int scrollPosition;
    private float scrollOffset;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the left page of the visible pair, and positionOffset in [0,1) is how
            // far the pager has moved toward the next page; redrawing makes the indicator follow
            // the finger.
            scrollPosition = position;
            scrollOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes and setCurrentItem notify the switch listener through here; the initial
            // selection in setupWithViewPage does not.
            selectTab(position, true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public ZTabLayout(Context context) {
        this(context, null);
    }

    public ZTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip is made at least as wide as the visible bar, so weighted tabs share that width
        // when they fit.
        setFillViewport(true);
        // 指示线画在 tab 之上
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        tabStrip.setGravity(Gravity.CENTER);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorHeight = DensityUtil.dip2px(context, 2);
        indicatorPaint.setColor(Color.WHITE);
    }

    public void setTabProvider(BqTabProvider tabProvider) {
        this.tabProvider = tabProvider;
    }

    public void setBqTabLayoutSwitchListener(BqTabLayoutSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setIndicatorVisible(boolean indicatorVisible) {
        this.indicatorVisible = indicatorVisible;
        invalidate();
    }

    public void setSelectIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * 按 viewPager 的 adapter 建 tab（adapter 和 tab provider 要先设置好），并和它联动
     */
    public void setupWithViewPage(ViewPager viewPager) {
        // Unhooks the previous pager so a second setup does not leave two pagers driving this bar.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabStrip.removeAllViews();
        // Without this reset, selectTab below would skip when the new current item equals the old
        // selection, leaving the new tabs unstyled.
        selectedPosition = -1;
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = tabProvider.createTabView(getContext(), i);
            tabProvider.bindTabText(tab, i, adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            // Tabs that come with LinearLayout params keep their own size. Any other tab gets
            // width 0 and weight 1, so with 4 such tabs each gets a quarter of the strip.
            if (tab.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                tabStrip.addView(tab);
            } else {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        // The indicator starts under the current page with no pending swipe offset.
        scrollPosition = viewPager.getCurrentItem();
        scrollOffset = 0;
        selectTab(viewPager.getCurrentItem(), false);
    }

    private void onTabClick(int position) {
        // A click on the current tab does not change page; with a BasePagerAdapter, the cached
        // page gets onPageReselected instead.
        if (position == viewPager.getCurrentItem()) {
            // 再次点击当前 tab
            if (viewPager.getAdapter() instanceof BasePagerAdapter) {
                View page = ((BasePagerAdapter) viewPager.getAdapter()).getPageView(getContext(), position);
                if (page instanceof Page) {
                    ((Page) page).onPageReselected();
                }
            }
            return;
        }
        // The pager then reports onPageSelected to pageChangeListener, which styles the tab and
        // notifies the switch listener.
        viewPager.setCurrentItem(position);
    }

    private void selectTab(int position, boolean notify) {
        // Ignoring the already selected tab stops repeated onPageSelected calls from restyling the
        // tabs or notifying again.
        if (position == selectedPosition || position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        // Only the new and the previous tab are restyled: moving from 1 to 3 touches tabs 1 and 3.
        // On the first selection, every other tab is marked unselected.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            if (i == position) {
                tabProvider.onTabSelected(tabStrip.getChildAt(i), i);
            } else if (i == selectedPosition || selectedPosition < 0) {
                tabProvider.onTabUnselected(tabStrip.getChildAt(i), i);
            }
        }
        selectedPosition = position;
        // With no swipe offset pending, the indicator jumps to the selected tab now; otherwise
        // onPageScrolled keeps moving it.
        if (scrollOffset == 0) {
            scrollPosition = position;
        }
        View tab = tabStrip.getChildAt(position);
        // 让选中的 tab 尽量居中
        smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        invalidate();
        if (notify && switchListener != null) {
            switchListener.onTabSwitched(tab, position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the indicator lies over the tabs.
        super.dispatchDraw(canvas);
        int count = tabStrip.getChildCount();
        // scrollPosition can fall outside the strip, for example before any tabs exist, so it is
        // checked before getChildAt.
        if (!indicatorVisible || count == 0 || scrollPosition < 0 || scrollPosition >= count) {
            return;
        }
        View tab = tabStrip.getChildAt(scrollPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Tab 0 spans 0 to 100 and tab 1 spans 100 to 250. At offset 0.4, left = 0 + 100 * 0.4 =
        // 40 and right = 100 + 150 * 0.4 = 160.
        if (scrollOffset > 0 && scrollPosition + 1 < count) {
            // 翻页途中，指示线从当前 tab 移向下一个 tab
            View next = tabStrip.getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        // A fixed width is centred on the span worked out above: centre 100 with width 40 gives 80
        // to 120.
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        // The bar's bottom edge sits at the inner edge of the bottom padding.
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
