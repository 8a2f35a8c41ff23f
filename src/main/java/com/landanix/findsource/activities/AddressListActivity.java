/*
 * Shows the receiver and sender address lists as two pages of a tabbed pager, and opens
 * AddressEditActivity to add an entry of the current page's type. The "type" extra chooses the
 * mode: 0 shows both tabs with swiping, while 1 or 2 opens a single page with tabs hidden and
 * swiping off. The tab switch listener keeps the title and selectedPosition in step with the
 * visible page. selectedPosition then decides both the type of a new address and which page
 * refreshes when an AddressChangedEvent arrives.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.event.AddressChangedEvent;
import com.landanix.findsource.view.address.AddressListView;
import com.lansadex.android.framework.ui.viewpager.BasePagerAdapter;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressListActivity extends TitleBarActivity {
    @BindView(R.id.tab_layout)
    ZTabLayout tabView;
    @BindView(R.id.view_pager)
    ZViewPager viewPager;
    private BasePagerAdapter pagerAdapter;
    private String[] titles;
    private int selectedPosition;
    /**
     * 0 means both tabs; a value n above 0 opens page n - 1 alone. It stays 1 (receiver page only)
     * unless handleIntent changes it.
     */
    private int initialTab = 1;

    /**
     * Events with index 1 are ignored; any other event refreshes the list on the currently
     * selected page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressChangedEvent(AddressChangedEvent event) {
        if (event.getIndex() == 1) {
            return;
        } else {
            AddressListView addressListView = (AddressListView) pagerAdapter.getPageView(this, selectedPosition);
            addressListView.refresh();
        }
    }

    /**
     * Page 0 is the receiver list and every other position is the sender list, matching the order
     * in createPageView.
     */
    public String getAddressType() {
        if (selectedPosition == 0) {
            return "RECEIVE_ADDRESS";
        } else {
            return "SENDER_ADDRESS";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        ButterKnife.bind(this);

        titles = getResources().getStringArray(R.array.title_address_list);
        setTitle(titles[0]);
        EventBusHelper.register(this, this);

        setupPager(viewPager);
        setupTabs(tabView, viewPager);

        // Example: initialTab 2 fixes the pager on page 1, the sender list; initialTab 0 allows
        // swiping and starts on page 0.
        viewPager.setScrollable(initialTab == 0);
        viewPager.setCurrentItem(initialTab == 0 ? 0 : initialTab - 1);
    }

    @OnClick(R.id.tv_add_address)
    public void onViewClicked() {
        Intent intent = AddressEditActivity.createIntent(this, null, getAddressType());
        startActivity(intent);
    }

    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        String type = intent.getStringExtra("type");
        // A missing or unparsable type gives 0, and values above 2 fall back to 0, so "5" also
        // shows both tabs.
        initialTab = NumberUtil.parseIntOrZero(type);
        if (initialTab > 2) {
            initialTab = 0;
        }
    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void restoreState(Bundle safeInstanceState) {

    }

    private void setupPager(ZViewPager viewPager) {
        // The adapter is kept in pagerAdapter so that addressChangedEvent can fetch the page view
        // to refresh.
        viewPager.setAdapter(pagerAdapter = new BasePagerAdapter() {
            @Override
            public int getPageCount() {
                return titles.length;
            }

            @Override
            protected View createPageView(Context context, int position) {
                // Position 1 is the sender list and 0 the receiver list. The second configure
                // argument is true whenever the page was opened on a single fixed tab. Other
                // positions get no view.
                if (position == 1) {
                    AddressListView addressListView = new AddressListView(AddressListActivity.this);
                    addressListView.configure("SENDER_ADDRESS", initialTab != 0);
                    return addressListView;
                }
                if (position == 0) {
                    AddressListView addressListView = new AddressListView(AddressListActivity.this);
                    addressListView.configure("RECEIVE_ADDRESS", initialTab != 0);
                    return addressListView;
                }
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }

    private void setupTabs(ZTabLayout tabView, ZViewPager viewPager) {
        // Tabs are visible only in the two-tab mode.
        tabView.setVisibility(initialTab == 0 ? View.VISIBLE : View.GONE);
        tabView.setIndicatorWidth(DensityUtil.dip2px(this, 50));
        tabView.setSelectIndicatorColor(getResources().getColor(R.color.common_orange));
        tabView.setIndicatorVisible(true);
        tabView.setTabProvider(new ZTabLayout.BqTabProvider() {
            @Override
            public View createTabView(Context context, int position) {
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int margin = DensityUtil.dip2px(AddressListActivity.this, 12);
                lp.setMargins(margin, 0, margin, 0);
                textView.setLayoutParams(lp);
                return textView;
            }

            @Override
            public void onTabUnselected(View tabView, int position) {
                TextView textView = (TextView) tabView;
                textView.setTextColor(getResources().getColor(R.color.common_text_gray));
            }

            @Override
            public void bindTabText(View tabView, int position, CharSequence text) {
                TextView textView = (TextView) tabView;
                textView.setText(text);
            }

            @Override
            public void onTabSelected(View tabView, int position) {
                TextView textView = (TextView) tabView;
                textView.setTextColor(getResources().getColor(R.color.common_orange));
            }
        });
        // Every tab switch, including the page opened through setCurrentItem below, updates the
        // title and selectedPosition.
        tabView.setBqTabLayoutSwitchListener((tab, position) -> {
            setTitle(titles[position]);
            selectedPosition = position;
        });
        tabView.setupWithViewPage(viewPager);
    }
}
