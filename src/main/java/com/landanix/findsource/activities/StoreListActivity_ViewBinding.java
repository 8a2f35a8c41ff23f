/*
 * Binds the store list screen's views to StoreListActivity. The constructor puts the search field
 * and the store list into the activity's fields and sends clicks on the back and search icons to
 * its onClick. unbind undoes all of this, and a second call throws because the target reference is
 * cleared first.
 */
package com.landanix.findsource.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.landanix.findsource.view.store.MallStoreView;
import com.lansadex.textile.common.ui.EditTextWithDelete;

public class StoreListActivity_ViewBinding implements Unbinder {
  private StoreListActivity target;

  /**
   * Kept so that unbind can detach the click listener set in the constructor.
   */
  private View backView;

  private View searchView;

  public StoreListActivity_ViewBinding(final StoreListActivity target, View source) {
    this.target = target;

    View view;
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditTextWithDelete.class);
    target.storeView = Utils.findRequiredViewAsType(source, R.id.list, "field 'storeView'", MallStoreView.class);
    // A required lookup fails when the id is missing from the layout, and the quoted text names
    // the member that needed it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    StoreListActivity target = this.target;
    // Clearing target before anything else makes a repeated unbind stop here instead of touching
    // views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.storeView = null;

    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
