/*
 * Shows the user's orders as tabbed pages, with one OrderListMainView page per entry in the
 * order_list_tabs string array. The tab strip takes its titles from the same array through the
 * pager adapter. onCreate binds the views, installs the adapter, then links and styles the tabs,
 * and finally selects the tab index read from the launching Intent. A click on the search view is
 * routed to onViewClicked.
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
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.view.order.OrderListMainView;
import com.lansadex.android.framework.ui.viewpager.BasePagerAdapter;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class OrderListActivity extends TitleBarActivity {
    @BindView(R.id.tab_view)
    ZTabLayout tabView;
    @BindView(R.id.view_pager)
    ZViewPager viewPager;
    @BindArray(R.array.order_list_tabs)
    String[] orderListTabNames;
    /**
     * Page to show first. handleIntent overwrites it from the orderState extra.
     */
    private int initialTabIndex = 0;
    /**
     * Key of the string extra that holds the initial tab index. getOrderListIntent never sets it,
     * so a caller that wants a tab other than the first must add this extra itself.
     */
    public static String extraOrderState = "orderState";

    @Override
    protected void saveState(Bundle bundle) {

    }

    public static Intent getOrderListIntent(Context context) {
        return new Intent(context, OrderListActivity.class);
    }

    /**
     * Styles the tab strip and links it to the pager; it must run after the adapter is set so the
     * tabs can read page count and titles.
     */
    private void setUpTabs() {
        // The indicator width is fixed at 50dp, converted to pixels for this screen's density.
        this.tabView.setIndicatorWidth(DensityUtil.dip2px(this, 50.0F));
        this.tabView.setSelectIndicatorColor(this.getResources().getColor(R.color.common_orange));
        // Each tab is a plain, centred 14sp TextView. The provider colours its text orange when
        // the tab is selected and gray when it is not.
        this.tabView.setTabProvider(new ZTabLayout.BqTabProvider() {
            @Override
            public View createTabView(Context context, int position) {
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }

            @Override
            public void onTabUnselected(View tabItemView, int position) {
                ((TextView) tabItemView).setTextColor(OrderListActivity.this.getResources().getColor(R.color.common_text_gray));
            }

            @Override
            public void bindTabText(View tabItemView, int position, CharSequence tabTitle) {
                ((TextView) tabItemView).setText(tabTitle);
            }

            @Override
            public void onTabSelected(View tabItemView, int position) {
                ((TextView) tabItemView).setTextColor(OrderListActivity.this.getResources().getColor(R.color.common_orange));
            }
        });
        this.tabView.setupWithViewPage(this.viewPager);
    }

    /**
     * Installs the pager adapter; it is called before the tabs are linked.
     */
    private void setUpPager() {
        this.viewPager.setAdapter(new BasePagerAdapter() {
            @Override
            public int getPageCount() {
                // The page count equals the number of tab names, so pages and titles stay
                // one-to-one.
                return OrderListActivity.this.orderListTabNames.length;
            }

            @Override
            protected View createPageView(Context context, int position) {
                OrderListMainView orderListMainView = new OrderListMainView(context);
                // The page position is passed to loadOrders, with null as the second argument. So
                // what each page loads depends on its index in order_list_tabs.
                orderListMainView.loadOrders(position, null);
                return orderListMainView;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return OrderListActivity.this.orderListTabNames[position];
            }
        });
    }

    @Override
    protected void handleIntent(Intent intent) {
        // The extra arrives as a string and is parsed to an int, with 0 as the default.
        this.initialTabIndex = NumberUtil.parseIntOrDefault(intent.getStringExtra(extraOrderState), 0);
    }

    @Override
    protected void restoreState(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_list);
        // Binding must follow setContentView so the tab and pager views exist. Binding also fills
        // orderListTabNames, which the adapter reads for its page count and titles.
        ButterKnife.bind(this);
        this.setTitle(this.getString(R.string.title_my_order_list));
        this.setTitleLineVisible(false);
        this.setUpPager();
        this.setUpTabs();
        // Runs after the adapter is installed, so the index refers to a page the adapter provides.
        this.viewPager.setCurrentItem(this.initialTabIndex);
    }

    @OnClick({R.id.tv_search})
    public void onViewClicked() { }
}
