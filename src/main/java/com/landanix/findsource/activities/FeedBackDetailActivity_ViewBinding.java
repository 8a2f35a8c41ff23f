/*
 * Connects FeedBackDetailActivity's six view fields to their ids in the inflated layout. Each
 * lookup fails with a message naming the field if the id is missing or the view has another type.
 * unbind nulls the six fields.
 */
package com.landanix.findsource.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.textile.common.ui.image.ImageGridView;

public class FeedBackDetailActivity_ViewBinding implements Unbinder {
  private FeedBackDetailActivity target;

  public FeedBackDetailActivity_ViewBinding(FeedBackDetailActivity target, View source) {
    this.target = target;

    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.images = Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", ImageGridView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedBackDetailActivity target = this.target;
    // target is the only state here, so a null value means unbind already ran; a repeat call
    // throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a later call is caught by the check above.
    this.target = null;

    target.state = null;
    target.time = null;
    target.type = null;
    target.content = null;
    target.images = null;
    target.result = null;
  }
}
