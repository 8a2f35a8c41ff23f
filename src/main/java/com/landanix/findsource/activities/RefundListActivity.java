/*
 * Shows after-sale refunds as tabbed pages, with one RefundListView per entry in refund_list_tabs.
 * Each page gets a refund type equal to its tab position plus one. onCreate binds the views,
 * builds the pager adapter, links and styles the tab strip, then selects the starting page read
 * from the position extra.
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
import com.landanix.findsource.view.refund.RefundListView;
import com.lansadex.android.framework.ui.viewpager.BasePagerAdapter;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class RefundListActivity extends TitleBarActivity {

    /**
     * The starting value of 1 holds only until handleIntent runs. handleIntent replaces it with
     * the parsed position extra, whose default is 0.
     */
    private int initialTabIndex = 1;

    @BindView(R.id.tab_view)
    ZTabLayout tabView;
    @BindView(R.id.view_pager)
    ZViewPager viewPager;
    @BindArray(R.array.refund_list_tabs)
    String[] refundListTabNames;

    @Override
    protected void handleIntent(Intent intent) {
        // The position arrives as a string extra and is parsed to an int, with 0 as the default.
        this.initialTabIndex = NumberUtil.parseIntOrDefault(intent.getStringExtra("position"), 0);
    }

    @Override
    protected void saveState(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_list);
        // Binding also loads refundListTabNames, which the adapter reads for its page count.
        ButterKnife.bind(this);
        setTitle("售后");
        // The adapter must be set before the tabs are linked in setUpTabs.
        setUpPager();
        setUpTabs();
        // The index is passed to the pager as it stands, with no check against the length of
        // refundListTabNames.
        viewPager.setCurrentItem(this.initialTabIndex);
    }

    @Override
    protected void restoreState(Bundle bundle) {

    }

    /**
     * Styles the tab strip and links it to the pager.
     */
    private void setUpTabs() {
        // The 50 is in dp, converted to pixels for the screen density.
        tabView.setIndicatorWidth(DensityUtil.dip2px(this, 50));
        tabView.setSelectIndicatorColor(getResources().getColor(R.color.common_orange));
        // Tabs are centred 14sp TextViews, orange when selected and gray otherwise, styled the
        // same way as the order list tabs.
        tabView.setTabProvider(new ZTabLayout.BqTabProvider() {
            @Override
            public View createTabView(Context context, int tab) {
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }

            @Override
            public void onTabUnselected(View tabItemView, int tab) {
                ((TextView) tabItemView).setTextColor(getResources().getColor(R.color.common_text_gray));
            }

            @Override
            public void bindTabText(View tabView, int tab, CharSequence tabTitle) {
                TextView textView = ((TextView) tabView);
                textView.setText(tabTitle);
            }

            @Override
            public void onTabSelected(View tabItemView, int tab) {
                ((TextView) tabItemView).setTextColor(getResources().getColor(R.color.common_orange));
            }
        });
        tabView.setupWithViewPage(viewPager);
    }

    /**
     * Builds the pager adapter; the tab array order defines the refund type of each page.
     */
    private void setUpPager() {
        viewPager.setAdapter(new BasePagerAdapter() {
            @Override
            public int getPageCount() {
                // The page count follows the tab names array, so each added tab name adds a page
                // and a refund type.
                return refundListTabNames.length;
            }

            @Override
            protected View createPageView(Context context, int position) {
                RefundListView listView = new RefundListView(context);
                // Worked example: pages 0, 1 and 2 get the refund types "1", "2" and "3", passed
                // as strings.
                listView.setRefundType(String.valueOf(position + 1));// 退款类型从 1 开始，对应 tab 位置 + 1
                return listView;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return refundListTabNames[position];
            }
        });
    }
}
