/*
 * Hosts the home screen: a pager with four fixed area pages, a tab strip bound to it, and a search
 * button. The adapter builds the page for area id 0 as a HomeListView, and each other page as a
 * VideoListView filtered by its area id. As a Page itself, it forwards selected, unselected,
 * resume and pause events to whichever child page is current. Reselection is not forwarded.
 */
package com.landanix.findsource.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.SearchActivity;
import com.landanix.findsource.model.home.AreaClass;
import com.lansadex.android.framework.ui.viewpager.BasePagerAdapter;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ListUtil;

import java.util.ArrayList;

public class HomeMainView extends RelativeLayout implements Page {

  @BindView(R.id.tab_layout)
  ZTabLayout tabLayout;
  @BindView(R.id.pager)
  ZViewPager pager;

  public HomeMainView(Context context) {
    super(context);
    init(context);
  }

  public HomeMainView(Context context, AttributeSet atr) {
    super(context, atr);
    init(context);
  }

  /**
   * List order is page order; for example, index 0 is area 0 and index 3 is area 1.
   */
  private ArrayList<AreaClass> areaClasses = new ArrayList<>();

  private BasePagerAdapter pagerAdapter;

  private void init(Context context) {
    inflate(context, R.layout.view_home_main, this);
    // Binding must follow inflate, because the bound views live in the inflated layout, and
    // initPager and initTabLayout then use them.
    ButterKnife.bind(this);
    areaClasses.add(new AreaClass(0, "市场"));
    areaClasses.add(new AreaClass(3, "上新"));
    areaClasses.add(new AreaClass(2, "关注"));
    areaClasses.add(new AreaClass(1, "推荐"));
    initPager();
    initTabLayout();
    // The pager starts on index 3, the page for area id 1.
    pager.setCurrentItem(3);
  }

  private void initPager() {
    pagerAdapter = new BasePagerAdapter() {
      @Override
      public int getPageCount() {
        return ListUtil.sizeOf(areaClasses);
      }

      @Override
      protected View createPageView(Context context, int index) {
        AreaClass areaClass = areaClasses.get(index);
        // For example, index 1 (id 3) gets a VideoListView with keyword "MarketVideoList1" and
        // recommend id 3; the index keeps each keyword distinct.
        if (areaClass.getAcId() == 0) {
          return new HomeListView(context);
        } else {
          VideoListView listView = new VideoListView(context);
          listView.setKeyword("MarketVideoList" + index);
          listView.setRecommendId(areaClass.getAcId());
          return listView;
        }
      }

      @Override
      public CharSequence getPageTitle(int index) {
        return areaClasses.get(index).getClassName();
      }
    };
    pager.setAdapter(pagerAdapter);
  }

  private void initTabLayout() {
    tabLayout.setIndicatorWidth(DensityUtil.dip2px(getContext(), 50));
    tabLayout.setSelectIndicatorColor(getResources().getColor(R.color.common_white));
    tabLayout.setTabProvider(new ZTabLayout.BqTabProvider() {

      public View createTabView(Context context, int position) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        return tv;
      }

      public void bindTabText(View view, int position, CharSequence title) {
        TextView tv = (TextView) view;
        tv.setText(title);
      }

      // Selected and unselected text are both white, so the indicator alone marks the selected
      // tab.
      public void onTabSelected(View view, int position) {
        TextView tv = (TextView) view;
        tv.setTextColor(getResources().getColor(R.color.common_white));
      }

      public void onTabUnselected(View view, int position) {
        TextView tv = (TextView) view;
        tv.setTextColor(getResources().getColor(R.color.common_white));
      }
    });
    // This runs after initPager has set the adapter, whose getPageTitle supplies the tab texts.
    tabLayout.setupWithViewPage(pager);
  }

  @OnClick(R.id.iv_search)
  public void onClick(View v) {
    if (v.getId() == R.id.iv_search) {
      getContext().startActivity(SearchActivity.newIntent(getContext(), true));
    }
  }

  /**
   * Only the page currently shown gets the visibility events. Pages that are not Page
   * implementations are skipped, as null.
   */
  private Page shownPage() {
    // Before the adapter exists, or for a view that is not a Page, nothing is forwarded.
    View view = pagerAdapter == null ? null : pagerAdapter.getPageView(getContext(), pager.getCurrentItem());
    return view instanceof Page ? (Page) view : null;
  }

  @Override
  public void onPageSelected() {
    Page page = shownPage();
    if (page != null) {
      page.onPageSelected();
    }
  }

  @Override
  public void onPageUnselected() {
    Page page = shownPage();
    if (page != null) {
      page.onPageUnselected();
    }
  }

  @Override
  public void onPageResume() {
    Page page = shownPage();
    if (page != null) {
      page.onPageResume();
    }
  }

  @Override
  public void onPagePause() {
    Page page = shownPage();
    if (page != null) {
      page.onPagePause();
    }
  }

  @Override
  public void onPageReselected() {

  }
}
