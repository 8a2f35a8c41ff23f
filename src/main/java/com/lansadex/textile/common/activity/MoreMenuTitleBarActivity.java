/*
 * Title-bar activity whose main menu is a single MoreMenuView button. Tapping the button shows
 * that view's popup, and the popup's action is passed to onMorePopupAction.
 */
package com.lansadex.textile.common.activity;

import android.view.ViewGroup;

import com.lansadex.textile.common.R;
import com.lansadex.textile.common.activity.titlebar.TitleBarMenu;
import com.lansadex.textile.common.activity.titlebar.TitleBarMenuItem;
import com.lansadex.textile.common.ui.MoreMenuView;
import com.lansadex.textile.common.ui.MorePopupView;

public abstract class MoreMenuTitleBarActivity extends TitleBarActivity {

    private MoreMenuView moreMenuView;

    @Override
    public void addMenuItems(TitleBarMenu menu) {
        // The item id lets onMenuItemClicked find this item. A subclass that overrides
        // addMenuItems without calling super loses the button.
        TitleBarMenuItem menuItem = (TitleBarMenuItem) menu.addActionView(moreMenuView = new MoreMenuView(this));
        menuItem.setItemId(R.id.title_bar_more_menu);

        moreMenuView.setOnMorePopupAction(new MorePopupView.OnMorePopupAction() {
            @Override
            public void onAction(MorePopupView view, ViewGroup parent) {
                onMorePopupAction(view, parent);
            }
        });
    }

    /**
     * Does nothing by default; subclasses fill the popup here.
     */
    protected void onMorePopupAction(MorePopupView view, ViewGroup parent) {
    }

    @Override
    public void onMenuItemClicked(TitleBarMenuItem menuItem) {
        // Other item ids are ignored here.
        if (menuItem.getItemId() == R.id.title_bar_more_menu) {
            ((MoreMenuView) menuItem.getActionView()).showPopup();
        }
    }

}
