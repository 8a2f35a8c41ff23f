/*
 * Holds only the fields a title bar button needs (id, title, icon and action view) behind the
 * MenuItem interface, so code written against MenuItem can fill it. Setters return this for
 * chaining, and the setters that take a resource id resolve it through the stored Context. Every
 * other MenuItem method throws UnsupportedOperationException, including getters such as isVisible
 * and hasSubMenu.
 */
package com.lansadex.textile.common.activity.titlebar;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * 标题栏菜单项：只保存 id、标题、图标和 action view（TitleBar 按这几项创建按钮）；
 * 其余 MenuItem 功能与 TitleBarMenu 一样不支持，调用时抛出 UnsupportedOperationException。
 */
public class TitleBarMenuItem implements MenuItem {

    /**
     * Used only to resolve title and icon resource ids.
     */
    private final Context context;
    /**
     * Stays 0 until setItemId is called, and nothing here checks for duplicate ids.
     */
    private int itemId;
    private CharSequence title;
    private Drawable icon;
    private View actionView;

    public TitleBarMenuItem(Context context) {
        this.context = context;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // getText keeps any styling in the string resource, which getString would drop.
        return setTitle(context.getText(title));
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // Loads the drawable right away, and the item keeps no resource id.
        return setIcon(context.getResources().getDrawable(iconRes));
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setActionView(View view) {
        // Stored as given; the item neither attaches nor inflates it.
        this.actionView = view;
        return this;
    }

    @Override
    public View getActionView() {
        return actionView;
    }

    /**
     * From here on each method throws. Any MenuItem consumer that probes groups, order, visibility
     * or checkable state will fail with this item.
     */
    @Override
    public int getGroupId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOrder() {
        throw new UnsupportedOperationException();
    }

    /**
     * There is no condensed title; only the title given to setTitle is kept.
     */
    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CharSequence getTitleCondensed() {
        throw new UnsupportedOperationException();
    }

    /**
     * No Intent or shortcut can be stored.
     */
    @Override
    public MenuItem setIntent(Intent intent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Intent getIntent() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        throw new UnsupportedOperationException();
    }

    @Override
    public char getNumericShortcut() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        throw new UnsupportedOperationException();
    }

    @Override
    public char getAlphabeticShortcut() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCheckable() {
        throw new UnsupportedOperationException();
    }

    /**
     * Checked state is not tracked, so this item cannot act as a toggle.
     */
    @Override
    public MenuItem setChecked(boolean checked) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isChecked() {
        throw new UnsupportedOperationException();
    }

    /**
     * Visibility and enabled state are not tracked either, so neither can be set or read here.
     */
    @Override
    public MenuItem setVisible(boolean visible) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isVisible() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEnabled() {
        throw new UnsupportedOperationException();
    }

    /**
     * This throws rather than returning false, so even asking whether a sub menu exists fails.
     */
    @Override
    public boolean hasSubMenu() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SubMenu getSubMenu() {
        throw new UnsupportedOperationException();
    }

    /**
     * No click listener can be attached to the item.
     */
    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        throw new UnsupportedOperationException();
    }

    /**
     * Even though it returns void, this throws as well, so calling setShowAsAction on the item is
     * not a no-op.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        throw new UnsupportedOperationException();
    }

    /**
     * Only setActionView(View) works. Inflate the layout first and pass the resulting View.
     */
    @Override
    public MenuItem setActionView(int resId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ActionProvider getActionProvider() {
        throw new UnsupportedOperationException();
    }

    /**
     * Action view expansion is not supported; expand, collapse and the state query all throw.
     */
    @Override
    public boolean expandActionView() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean collapseActionView() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isActionViewExpanded() {
        throw new UnsupportedOperationException();
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        throw new UnsupportedOperationException();
    }
}
