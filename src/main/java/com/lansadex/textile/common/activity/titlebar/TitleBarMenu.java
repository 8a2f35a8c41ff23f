/*
 * Minimal android.view.Menu backed by a list of TitleBarMenuItem in insertion order. It supports
 * adding by title, title resource or action view, lookup and removal by item id, indexed access,
 * size and clear. Group ids and order arguments are ignored. close does nothing, and all other
 * Menu methods throw UnsupportedOperationException.
 */
package com.lansadex.textile.common.activity.titlebar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class TitleBarMenu implements Menu {

    /**
     * Insertion order is the order in which TitleBar lays out buttons and popup entries.
     */
    private ArrayList<TitleBarMenuItem> items = new ArrayList<>();
    /**
     * Passed to every item this menu creates.
     */
    private Context context;

    public TitleBarMenu(Context context) {
        this.context = context;
    }


    /**
     * groupId and order are ignored; the item is appended and given itemId. The resource overload
     * below works the same way.
     */
    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        TitleBarMenuItem titleBarMenuItem = (TitleBarMenuItem) add(title);
        titleBarMenuItem.setItemId(itemId);

        return titleBarMenuItem;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        TitleBarMenuItem titleBarMenuItem = (TitleBarMenuItem) add(titleRes);
        titleBarMenuItem.setItemId(itemId);

        return titleBarMenuItem;
    }

    /**
     * Appends a new item with this title. No item id is set here.
     */
    @Override
    public MenuItem add(CharSequence title) {
        TitleBarMenuItem menu = new TitleBarMenuItem(context);
        menu.setTitle(title);
        items.add(menu);

        return menu;
    }

    @Override
    public MenuItem add(int titleRes) {
        TitleBarMenuItem menu = new TitleBarMenuItem(context);
        menu.setTitle(titleRes);
        items.add(menu);

        return menu;
    }

    /**
     * 添加menu为一个view
     */
    public MenuItem addActionView(View actionView) {
        TitleBarMenuItem menu = new TitleBarMenuItem(context);
        menu.setActionView(actionView);
        items.add(menu);

        return menu;
    }

    @Override
    public void clear() {
        // Only empties the list. Views already built by TitleBar stay until its next refreshMenus.
        items.clear();
    }

    @Override
    public void close() {
        //无效
    }

    /**
     * Linear search that returns the first item with the id, or null. Ids are not checked for
     * uniqueness.
     */
    @Override
    public MenuItem findItem(int id) {
        for (int i = 0, N = items.size(); i < N; i++) {
            if (id == items.get(i).getItemId()) {
                return items.get(i);
            }
        }

        return null;
    }

    @Override
    public MenuItem getItem(int index) {
        // An out-of-range index throws IndexOutOfBoundsException from ArrayList.
        return items.get(index);
    }

    @Override
    public boolean hasVisibleItems() {
        // Unsupported, as are the other throwing methods below. Code that treats this as a general
        // Menu must not call them.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        throw new UnsupportedOperationException();

    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeGroup(int groupId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeItem(int id) {
        // Removes every item with the id, using the iterator so that removal during the walk is
        // allowed.
        for (Iterator<TitleBarMenuItem> it = items.iterator(); it.hasNext(); ) {
            if (id == it.next().getItemId()) {
                it.remove();
            }
        }
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException();
    }
}
