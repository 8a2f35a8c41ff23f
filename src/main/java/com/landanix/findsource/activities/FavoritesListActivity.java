/*
 * Shows the favorites screen as a pager of FavoritesListView pages with a tab strip above it. The
 * favorites_tab string array drives everything: its length is the page count and its entries are
 * the tab titles. Page 0 gets list type 0 and every other page gets type 1. onCreate binds views,
 * sets the title, then builds the pager and the tab strip in that order. Swiping is disabled, so
 * only a tab tap changes the page.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.landanix.findsource.R;
import com.landanix.findsource.view.mine.FavoritesListView;
import com.lansadex.android.framework.ui.viewpager.BasePagerAdapter;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class FavoritesListActivity extends TitleBarActivity {

  @BindView(R.id.tab_view)
  ZTabLayout  tabView;
  @BindView(R.id.view_pager)
  ZViewPager  viewPager;
  /**
   * Filled from resources at bind time rather than from the layout. Its length is read by
   * getPageCount and its entries by getPageTitle, so both stay in step with one array.
   */
  @BindArray(R.array.favorites_tab)
  String[]    favoritesTab;

  /**
   * Reads no extras; the screen needs no input to start.
   */
  @Override
  protected void handleIntent(Intent intent) {
  }

  @Override
  protected void restoreState(Bundle savedInstanceState) {
  }

  @Override
  protected void saveState(Bundle outState) {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_favorites);
    // Must follow setContentView: the binding looks each view up in the inflated layout and fails
    // for a missing id, and until it runs tabView and viewPager are null.
    ButterKnife.bind(this);

    setTitle("收藏列表");
    setTitleLineVisible(false);

    // The pager needs its adapter before the tab view is attached to it at the end of
    // setUpTabs.
    setUpPager();
    setUpTabs();

  }
  /**
   * Configures the pager only: swiping is off, so pages change only through the tabs.
   */
  private void setUpPager() {
    viewPager.setScrollable(false);
    viewPager.setAdapter(new BasePagerAdapter() {
        @Override
        public int getPageCount() {
            return favoritesTab.length;
        }

        @Override
        protected View createPageView(Context context, int position) {
            // Only position 0 gets type 0; any other position falls to type 1, so a three-entry
            // array would give pages 1 and 2 the same type.
            if (position == 0) {
                FavoritesListView listView = new FavoritesListView(context);
                listView.setType(0);
                return listView;
            } else {
                FavoritesListView listView = new FavoritesListView(context);
                listView.setType(1);
                return listView;
            }
        }

      @Override
      public CharSequence getPageTitle(int position) {
          // Uses the same position as createPageView, so tab titles line up with pages in array
          // order.
          return favoritesTab[position];
      }
    });
  }

    /**
     * Styles the tab strip and must run after the pager has an adapter. The selected tab is orange
     * and the others gray, at 14sp, with a 50dp indicator.
     */
    private void setUpTabs() {
        // The 50dp width is converted to pixels for this device's density, so the indicator keeps
        // its physical size across screens.
        tabView.setIndicatorWidth(DensityUtil.dip2px(this, 50.0F));
        tabView.setSelectIndicatorColor(getResources().getColor(R.color.common_orange));
        tabView.setTabProvider(new ZTabLayout.BqTabProvider() {

            @Override
            public View createTabView(Context context, int position) {
                TextView textView = new TextView(context);
                // The size is in sp, so it follows the user's font-scale setting.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }

            @Override
            public void bindTabText(View tabView, int position, CharSequence title) {
                ((TextView)tabView).setText(title);
            }

            @Override
            public void onTabSelected(View tabView, int position) {
                ((TextView)tabView).setTextColor(getResources().getColor(R.color.common_orange));
            }

            @Override
            public void onTabUnselected(View tabView, int position) {
                ((TextView)tabView).setTextColor(getResources().getColor(R.color.common_text_gray));
            }
        });
        // Runs last so the tabs are built from the adapter's page count and titles set in
        // setUpPager.
        tabView.setupWithViewPage(viewPager);
    }
}
