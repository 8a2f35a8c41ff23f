/*
 * Attaches GoodsUploadCodeDialog's title, text and grid fields to views found by id in source, and
 * routes clicks on the close icon to its onClick(). unbind clears those fields and the listener,
 * and throws if called a second time.
 */
package com.landanix.findsource.view.goods;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.textile.common.ui.SimpleGridView;

public class GoodsUploadCodeDialog_ViewBinding implements Unbinder {
  private GoodsUploadCodeDialog target;

  private View viewIvClose;

  public GoodsUploadCodeDialog_ViewBinding(GoodsUploadCodeDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", SimpleGridView.class);
    // The close icon has no field in the dialog; viewIvClose keeps it only so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    GoodsUploadCodeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.text = null;
    target.grid = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
