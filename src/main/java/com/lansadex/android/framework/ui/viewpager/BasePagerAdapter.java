/*
 * The page view object itself is the key ViewPager tracks. isViewFromObject matches it by
 * identity, and pageViews maps each position to its view. setPrimaryItem remembers the last
 * primary view and compares against it, so the Page callbacks fire only when the current page
 * really changes.
 */
package com.lansadex.android.framework.ui.viewpager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 以 view 为页面的 PagerAdapter。每页只创建一次并缓存，移出 ViewPager 后仍保留，
 * 所以页面状态（列表位置、已加载的数据）不会丢。页面实现 {@link Page} 时，
 * 创建后收到 onPageCreate，成为当前页时收到 onPageSelected、onPageResume，
 * 离开当前页时收到 onPagePause、onPageUnselected。标题用 PagerAdapter 自己的 getPageTitle。
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    /**
     * Keyed by page position, and entries are never removed, so views stay cached under their old
     * positions if the page count or order changes.
     */
    private final SparseArray<View> pageViews = new SparseArray<>();

    /**
     * 当前页，用来判断当前页是否变了
     */
    private View primaryView;

    /**
     * 页数
     */
    public abstract int getPageCount();

    /**
     * 创建第 position 页，每页只调用一次
     */
    protected abstract View createPageView(Context context, int position);

    @Override
    public final int getCount() {
        return getPageCount();
    }

    /**
     * 取第 position 页的 view，还没创建时现在创建
     */
    public View getPageView(Context context, int position) {
        View view = pageViews.get(position);
        if (view == null) {
            view = createPageView(context, position);
            // The view is stored before onPageCreate runs, so a getPageView call made inside that
            // callback finds it instead of creating a second view.
            pageViews.put(position, view);
            if (view instanceof Page) {
                ((Page) view).onPageCreate();
            }
        }
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPageView(container.getContext(), position);
        // addView needs a view with no parent; destroyItem removing the view is what lets the
        // cached view be added again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 只移出 ViewPager，view 留在缓存里
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        View view = (View) object;
        // setPrimaryItem can be called repeatedly for the same page, and this return stops the
        // callbacks from repeating.
        if (view == primaryView) {
            return;
        }
        // old is null on the first call, so the first page only gets onPageSelected and
        // onPageResume. The old page pauses before the new page is selected.
        View old = primaryView;
        primaryView = view;
        if (old instanceof Page) {
            ((Page) old).onPagePause();
            ((Page) old).onPageUnselected();
        }
        if (view instanceof Page) {
            ((Page) view).onPageSelected();
            ((Page) view).onPageResume();
        }
    }
}
