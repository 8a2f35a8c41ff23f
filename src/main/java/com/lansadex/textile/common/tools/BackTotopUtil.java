/*
 * Shows a floating back-to-top button over an activity once a RecyclerView has scrolled past a
 * threshold, and hides it when the list scrolls back. Each scroll event calls
 * isScrolledPastThreshold and then updateBackToTopPopup. That method keeps the current PopupWindow
 * as a tag on the RecyclerView so later events can find it. Tapping the button calls scrollToTop,
 * and a DismissPopupListener registered on the owning activity dismisses the popup when that
 * activity is destroyed. The activity must be a BaseActivity, since it is cast to one to add and
 * remove that listener.
 */
package com.lansadex.textile.common.tools;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lansadex.android.framework.util.ContextUtil;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.activity.BaseActivity;

public class BackTotopUtil {

    public static void attachDefaultBackToTop(RecyclerView recyclerView) {
        // Default margins: 16dp from the right edge and 48dp from the bottom.
        attachBackToTopButton(recyclerView, 16, 48);
    }

    /**
     * 载入返回顶部
     *
     * @param recyclerView recyclerView
     * @param rightMargin  右边距 dp
     * @param bottomMargin 下边距 dp
     */
    public static void attachBackToTopButton(RecyclerView recyclerView, int rightMargin, int bottomMargin) {
        // A null list is ignored; each call adds another scroll listener, so attaching twice runs
        // the update twice per scroll.
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);

                boolean scrolledPastThreshold = isScrolledPastThreshold(rv);
                updateBackToTopPopup(rv, scrolledPastThreshold, rightMargin, bottomMargin);
            }
        });
    }

    private static void updateBackToTopPopup(
            final RecyclerView rv,
            boolean scrolledPastThreshold,
            int rightMargin,
            int bottomMargin) {

        // The tag is the only record of the popup; null means none has been shown or the last one
        // was cleared.
        PopupWindow popupWindow = (PopupWindow) rv.getTag(R.id.tag_id_popup);

        Activity ownerActivity = ContextUtil.getActivity(rv.getContext());
        // No popup work once the owning activity is gone or finishing.
        if (ownerActivity == null || ownerActivity.isFinishing()) {
            return;
        }

        if (scrolledPastThreshold) {
            // Already showing: keep it rather than building a second window on every scroll event.
            if (popupWindow != null && popupWindow.isShowing()) {
                return;
            }

            ImageView iconView = new ImageView(ownerActivity);
            iconView.setImageResource(R.mipmap.ic_to_top);
            int padding = DensityUtil.dip2px(ownerActivity, 4f);
            iconView.setPadding(padding, padding, padding, padding);
            FrameLayout frameLayout = new FrameLayout(ownerActivity);
            frameLayout.addView(iconView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            int popupWidth = DensityUtil.dip2px(ownerActivity, 54f);
            int popupHeight = popupWidth;


            popupWindow = new PopupWindow(frameLayout, popupWidth, popupHeight);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics outMetrics = ownerActivity.getResources().getDisplayMetrics();
            // Places the popup's top-left corner so the button sits rightMargin and bottomMargin
            // dp from the screen's bottom-right; with a 1080px wide screen, a 162px popup and a
            // 48px margin, x is 1080 - 162 - 48 = 870.
            int x = outMetrics.widthPixels
                    - popupWidth
                    - DensityUtil.dip2px(ownerActivity, rightMargin);
            int y = outMetrics.heightPixels
                    - popupHeight
                    - DensityUtil.dip2px(ownerActivity, bottomMargin);

            popupWindow.showAtLocation(ownerActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
            rv.setTag(R.id.tag_id_popup, popupWindow);

            ((BaseActivity) ownerActivity).addLifeCycleListener(new DismissPopupListener(popupWindow));

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToTop(rv);
                }
            });

        } else {
            // Scrolled back: the listener is removed first, matched through
            // DismissPopupListener.equals. Then the popup is dismissed, any error from dismiss is
            // ignored, and the tag is cleared.
            if (popupWindow != null && popupWindow.isShowing()) {
                ((BaseActivity) ownerActivity).removeLifeCycleListener(new DismissPopupListener(null));
                try {
                    popupWindow.dismiss();
                } catch (Throwable t) {
                }
                rv.setTag(R.id.tag_id_popup, null);
            } else if (popupWindow != null) {
                rv.setTag(R.id.tag_id_popup, null);
            }
        }
    }

    /**
     * Dismisses its popup when the activity reports destruction, then drops the reference. equals
     * and hashCode make every instance equal, so a fresh instance with a null popup matches the
     * registered one on removal.
     */
    private static class DismissPopupListener extends BaseActivity.SimpleOnActivityLifeCycleChangedListener {

        PopupWindow popupWindow;

        public DismissPopupListener(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public void onDestroyed() {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof DismissPopupListener;
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }

    /**
     * 滑动至顶部
     *
     * @param recyclerView recyclerView
     */
    public static void scrollToTop(final RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            // 线性
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int lastVisibleItemPos = linearLayoutManager.findLastVisibleItemPosition();
            // Far down the list (last visible position above 40) it jumps straight to the top;
            // closer, it animates the scroll.
            if (lastVisibleItemPos > 40) {
                recyclerView.scrollToPosition(0);
            } else {
                recyclerView.smoothScrollToPosition(0);
            }

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;

            int[] lastVisibleItemPostions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);


            if (lastVisibleItemPostions != null && lastVisibleItemPostions.length > 0) {
                // Uses the last span's entry of the last-visible positions as the scroll depth,
                // with 80 as the jump threshold; other layout managers do nothing.
                int maxPos = lastVisibleItemPostions[lastVisibleItemPostions.length - 1];
                if (maxPos > 80) {
                    recyclerView.scrollToPosition(0);
                } else {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        }
    }

    /**
     * 判断目标是否滑动过
     *
     * @param rv 滑动容器
     * @return 是否滑动过
     */
    public static boolean isScrolledPastThreshold(RecyclerView rv) {
        if (rv == null) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // 线性
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

            int lastVisibleItemPos = linearLayoutManager.findLastVisibleItemPosition();
            // Linear lists count as scrolled once an item past position 10 is visible: last
            // visible 11 shows the button, 10 hides it.
            return lastVisibleItemPos > 10;

            // 瀑布流
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int[] lastVisibleItemPostions = staggeredGridLayoutManager.findLastVisibleItemPositions(null);
            if (lastVisibleItemPostions != null && lastVisibleItemPostions.length > 0) {
                int maxPos = lastVisibleItemPostions[lastVisibleItemPostions.length - 1];
                // Staggered grids use the last span's entry with a threshold of 20; a null array
                // or any other layout manager reports false.
                return maxPos > 20;
            }
        }
        return false;
    }

}
