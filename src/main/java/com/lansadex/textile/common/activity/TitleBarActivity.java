/*
 * Activity that adds a TitleBar to the BaseActivity root during onCreate and lets subclasses fill
 * its main and more menus through hooks. Clicks on entries of both menus come back through
 * onMenuItemClicked.
 */
package com.lansadex.textile.common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lansadex.textile.common.R;
import com.lansadex.textile.common.activity.titlebar.TitleBar;
import com.lansadex.textile.common.activity.titlebar.TitleBarMenu;
import com.lansadex.textile.common.activity.titlebar.TitleBarMenuItem;

/**
 * <h1>带有菜单的标题栏</h1>
 */
public abstract class TitleBarActivity extends BaseActivity {
    private TitleBar titleBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置titlebar;
        titleBar = new TitleBar(this, null);
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_bg));
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.title_bar_height)));
        // Added right after super.onCreate, before a subclass can call setContentView, so the bar
        // is the root's first child and sits above the content.
        getContentLayout().addView(titleBar);

        // The menu hooks run inside onCreate, before the rest of a subclass's onCreate. They
        // cannot rely on fields that the subclass body sets.
        initMenus();
    }

    /**
     * All title methods need onCreate to have run, since titleBar is null before then.
     */
    public void setCustomTitle(View customView) {
        titleBar.setCustomTitle(customView);
    }

    /**
     * Overrides Activity.setTitle without calling super, so only the bar's text changes.
     */
    public void setTitle(CharSequence title) {
        titleBar.setTitle(title);
    }

    public void setTitle(int titleId) {
        titleBar.setTitle(titleId);
    }


    /**
     * 添加工具条上的按钮菜单
     */
    public void addMenuItems(TitleBarMenu menu) {
    }

    /**
     * Receives items from both the main menu and the more popup.
     */
    public void onMenuItemClicked(TitleBarMenuItem menuItem) {

    }

    /**
     * 添加更多菜单按钮
     */
    public void addMoreMenuItems(TitleBarMenu menu) {

    }

    /**
     * 初始化菜单
     */
    private void initMenus() {
        {//更多菜单
            TitleBarMenu menu = new TitleBarMenu(this);
            addMoreMenuItems(menu);

            titleBar.setMoreMenu(menu);
        }

        //标题菜单
        TitleBarMenu menu = new TitleBarMenu(this);
        addMenuItems(menu);
        titleBar.setMenu(menu);
        titleBar.setOnMenuSelectedListener(new TitleBar.OnMenuSelectedListener() {
            @Override
            public void onMenuSelected(TitleBarMenuItem item) {
                onMenuItemClicked(item);
            }
        });
        // Menus are drawn only by refreshMenus. Later changes made through getTitleBar need
        // another call.
        titleBar.refreshMenus();
    }

    /**
     * 是否显示标题底部横线
     */
    public void setTitleLineVisible(boolean visible) {
        titleBar.setLineVisible(visible);
    }

    /**
     * 修改返回键
     */
    public void setBackIcon(int resId) {
        titleBar.setBackIcon(resId);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }
}
