/*
 * Connects FeedBackEditActivity to its layout: it looks up the type grid, text field and image
 * grid, and loads the feedback_type array. It also routes the commit button to onClick through a
 * debouncing listener. unbind nulls the three view fields and detaches that listener.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.textile.common.ui.MGridView;
import com.lansadex.textile.common.ui.image.ImageGridView;

public class FeedBackEditActivity_ViewBinding implements Unbinder {
  private FeedBackEditActivity target;

  private View commitView;

  public FeedBackEditActivity_ViewBinding(final FeedBackEditActivity target, View source) {
    this.target = target;

    View view;
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", MGridView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.images = Utils.findRequiredViewAsType(source, R.id.images, "field 'images'", ImageGridView.class);
    view = Utils.findRequiredView(source, R.id.commit, "method 'onClick'");
    // Kept in a field so unbind can remove the listener it set.
    commitView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start two upload
    // chains at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    Context context = source.getContext();
    target.feedbackTypeArray = context.getResources().getStringArray(R.array.feedback_type);
  }

  @Override
  public void unbind() {
    FeedBackEditActivity target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type = null;
    target.etContent = null;
    target.images = null;

    // Removing the listener drops the button's reference to the activity through the click
    // callback.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
