/*
 * Connects FavoritesListActivity's fields to its layout. The constructor looks up the tab strip
 * and pager by id, failing if either is missing or of the wrong type, and loads the tab-title
 * array. unbind clears only the two view fields.
 */
package com.landanix.findsource.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.android.framework.ui.viewpager.ZTabLayout;
import com.lansadex.android.framework.ui.viewpager.ZViewPager;

public class FavoritesListActivity_ViewBinding implements Unbinder {
  private FavoritesListActivity target;

  public FavoritesListActivity_ViewBinding(FavoritesListActivity target, View source) {
    this.target = target;

    target.tabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'tabView'", ZTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ZViewPager.class);

      target.favoritesTab = source.getContext().getResources().getStringArray(R.array.favorites_tab);
  }

  @Override
  public void unbind() {
    FavoritesListActivity target = this.target;
    // A second unbind throws, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabView = null;
    target.viewPager = null;
  }
}
