/*
 * Tests how TitleBar turns an activity's menu items into buttons and popups, using two activities
 * started through Robolectric. FormActivity puts a "保存" item on the bar and a "分享" item in the
 * more menu, and records every item clicked. MoreActivity extends MoreMenuTitleBarActivity and
 * fills the more popup itself in onMorePopupAction. findText searches a view tree for a TextView
 * by exact text. The tests click the views it finds, then read the most recent popup window from
 * the application's Robolectric shadow.
 */
package com.lansadex.textile.common.activity.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansadex.textile.common.activity.MoreMenuTitleBarActivity;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.ui.MoreMenuView;
import com.lansadex.textile.common.ui.MorePopupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Title bar activities fill their menus in onCreate; TitleBar turns the items into buttons. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    /**
     * Item ids; the tests compare them with getItemId on the items passed to onMenuItemClicked.
     */
    private static final int ID_SAVE = 1;
    private static final int ID_SHARE = 2;

    public static class FormActivity extends TitleBarActivity {
        final List<TitleBarMenuItem> clicked = new ArrayList<>();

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
        public void addMenuItems(TitleBarMenu menu) {
            // Adds the bar item with ID_SAVE, titled "保存"; the test finds its button by that text.
            menu.add(0, ID_SAVE, 0, "保存");
        }

        @Override
        public void addMoreMenuItems(TitleBarMenu menu) {
            // Adds the more-menu item with ID_SHARE, titled "分享", which only appears in the popup.
            menu.add(0, ID_SHARE, 0, "分享");
        }

        @Override
        public void onMenuItemClicked(TitleBarMenuItem menuItem) {
            // Keeps every clicked item in click order: the bar item first, then the popup item.
            clicked.add(menuItem);
        }
    }

    public static class MoreActivity extends MoreMenuTitleBarActivity {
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
        protected void onMorePopupAction(MorePopupView view, ViewGroup parent) {
            // Puts one "首页" row into the popup's parent group; the test finds it there after the
            // click.
            TextView item = new TextView(this);
            item.setText("首页");
            parent.addView(item);
        }
    }

    private static TextView findText(View view, String text) {
        // Matches the whole text exactly and returns the first match found depth-first, or null
        // when no view matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void menuItemsBecomeButtonsAndMoreItemsOpenInAPopup() {
        FormActivity activity = Robolectric.setupActivity(FormActivity.class);
        TitleBar titleBar = activity.getTitleBar();

        TextView save = findText(titleBar, "保存");
        assertNotNull(save);
        save.performClick();
        assertEquals(1, activity.clicked.size());
        assertEquals(ID_SAVE, activity.clicked.get(0).getItemId());
        // The item passed to the handler has the clicked button as its action view.
        assertSame(save, activity.clicked.get(0).getActionView());

        // the more button is the first button of the right-aligned row
        ViewGroup menuRow = (ViewGroup) save.getParent();
        menuRow.getChildAt(0).performClick();
        // getLatestPopupWindow returns the last popup window shown in the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // a more-menu row is the clickable parent of its title
        ((View) findText(popup.getContentView(), "分享").getParent()).performClick();

        assertEquals(2, activity.clicked.size());
        assertEquals(ID_SHARE, activity.clicked.get(1).getItemId());
        // Clicking a more-menu row reports the item and closes the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void moreMenuItemShowsThePopupFilledByTheActivity() {
        MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
        View moreButton = null;
        ViewGroup titleBar = activity.getTitleBar();
        // Scans the title bar's children for a group whose first child is a MoreMenuView, stopping
        // at the first one found.
        for (int i = 0; i < titleBar.getChildCount() && moreButton == null; i++) {
            View child = titleBar.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0
                    && ((ViewGroup) child).getChildAt(0) instanceof MoreMenuView) {
                moreButton = ((ViewGroup) child).getChildAt(0);
            }
        }
        assertNotNull(moreButton);

        // The click opens the popup that MoreActivity fills through onMorePopupAction.
        moreButton.performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(findText(popup.getContentView(), "首页"));
    }
}
