/*
 * Connects ArrangementView's two annotated fields to their views, and unbind later sets them to
 * null again; unbind may be called only once.
 */
package com.landanix.findsource.view.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landanix.findsource.R;

public class ArrangementView_ViewBinding implements Unbinder {
  private ArrangementView target;

  public ArrangementView_ViewBinding(ArrangementView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
    // quoted field name goes into that error message.
    target.ctArrangement = Utils.findRequiredViewAsType(source, R.id.ct_arrangement, "field 'ctArrangement'", ImageView.class);
    target.tvArrangement = Utils.findRequiredViewAsType(source, R.id.tv_arrangement, "field 'tvArrangement'", TextView.class);
  }

  @Override
  public void unbind() {
    ArrangementView target = this.target;
    // A second unbind finds target already null and throws, so bindings cannot be cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ctArrangement = null;
    target.tvArrangement = null;
  }
}
