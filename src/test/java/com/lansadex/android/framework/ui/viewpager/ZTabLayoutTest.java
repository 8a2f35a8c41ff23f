/*
 * Tests how ZTabLayout and ZViewPager keep each other in step. Clicking a tab turns the pager,
 * turning the pager selects the tab, and pages that implement Page hear when they are selected,
 * unselected or reselected. setUp stacks a 100-pixel tab strip above a pager that takes the
 * remaining height. It gives the pager a three-page adapter of RecordingPages and gives the tab
 * layout a provider that makes TextView tabs and marks them with setSelected. It records the
 * switch listener's positions and finally links the tab layout to the pager.
 */
package com.lansadex.android.framework.ui.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/** The order, refund, address, favourites, store and home screens are tab strips over pagers. */
@RunWith(RobolectricTestRunner.class)
public class ZTabLayoutTest {

    /** A page that writes down the lifecycle calls it gets. */
    static class RecordingPage extends View implements Page {
        /**
         * Lifecycle calls in the order they arrived, read by the tests as for example "[selected,
         * unselected]".
         */
        final ArrayList<String> calls = new ArrayList<>();

        RecordingPage(Context context) {
            super(context);
        }

        @Override
        public void onPageSelected() {
            calls.add("selected");
        }

        @Override
        public void onPageUnselected() {
            calls.add("unselected");
        }

        @Override
        public void onPageReselected() {
            calls.add("reselected");
        }
    }

    private ZTabLayout tabLayout;
    private ZViewPager viewPager;
    private BasePagerAdapter adapter;
    private final ArrayList<Integer> switches = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new ZTabLayout(activity);
        viewPager = new ZViewPager(activity);
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // A height of 0 with weight 1 lets the pager take all the height below the tab strip.
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);

        final String[] titles = {"全部", "待付款", "待发货"};
        viewPager.setAdapter(adapter = new BasePagerAdapter() {
            @Override
            public int getPageCount() {
                return titles.length;
            }

            @Override
            protected View createPageView(Context context, int position) {
                // The tests read pages back through getPageView and check the calls recorded on
                // them.
                return new RecordingPage(context);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setTabProvider(new ZTabLayout.BqTabProvider() {
            @Override
            public View createTabView(Context context, int position) {
                return new TextView(context);
            }

            @Override
            public void bindTabText(View tabView, int position, CharSequence title) {
                ((TextView) tabView).setText(title);
            }

            @Override
            public void onTabSelected(View tabView, int position) {
                // The tests read the selected state set here through isSelected.
                tabView.setSelected(true);
            }

            @Override
            public void onTabUnselected(View tabView, int position) {
                tabView.setSelected(false);
            }
        });
        // Records each position the layout reports as a switch; the reselect test expects none.
        tabLayout.setBqTabLayoutSwitchListener((tab, position) -> switches.add(position));
        // Comes last in setup, after the adapter, tab provider and switch listener are in place.
        // At that point the first test finds tab 0 selected and page 0 told so, with no switch
        // recorded.
        tabLayout.setupWithViewPage(viewPager);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView tab(int position) {
        // The tab views are children of the tab layout's first child, indexed by page position.
        return (TextView) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(position);
    }

    private RecordingPage page(int position) {
        return (RecordingPage) adapter.getPageView(viewPager.getContext(), position);
    }

    @Test
    public void clickingATabOpensItsPage() {
        assertEquals("待发货", tab(2).getText().toString());
        assertTrue(tab(0).isSelected());
        // At start, page 0 has been told it is selected once.
        assertEquals("[selected]", page(0).calls.toString());

        tab(2).performClick();
        // One second of looper time lets the pager finish moving to the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(2, viewPager.getCurrentItem());
        assertTrue(tab(2).isSelected());
        assertFalse(tab(0).isSelected());
        // A tab click records exactly one switch, with the new position 2.
        assertEquals("[2]", switches.toString());
        // the page shown is told, so a list loads when its tab is opened
        assertEquals("[selected]", page(2).calls.toString());
        assertEquals("[selected, unselected]", page(0).calls.toString());
    }

    @Test
    public void turningThePageSelectsItsTab() {
        viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(tab(1).isSelected());
        assertFalse(tab(0).isSelected());
        // A page turn made on the pager is reported to the switch listener as well.
        assertEquals("[1]", switches.toString());
    }

    @Test
    public void clickingTheCurrentTabAgainTellsThePage() {
        tab(0).performClick();
        // No page change is expected, so running what is queued is enough without advancing the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, viewPager.getCurrentItem());
        // Clicking the current tab gives the page a reselect call and records no switch.
        assertEquals("[selected, reselected]", page(0).calls.toString());
        assertTrue(switches.isEmpty());
    }
}
