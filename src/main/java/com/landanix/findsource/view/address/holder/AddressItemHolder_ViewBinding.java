/*
 * Connects the AddressItemHolder fields and click method to the views of the inflated row, and
 * undoes that link in unbind. Three views send their clicks to onViewClicked through
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind may run only once.
 */
package com.landanix.findsource.view.address.holder;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;

public class AddressItemHolder_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, which is how a second unbind is detected.
   */
  private AddressItemHolder target;

  /**
   * The click views are kept only so that unbind can remove their listeners.
   */
  private View ctDefaultView;
  private View delAddressView;
  private View editAddressView;

  public AddressItemHolder_ViewBinding(final AddressItemHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has another type. The
    // quoted text names the field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    View view;
    // The one ct_default view serves both as the ctDefault field and as a click source.
    view = Utils.findRequiredView(source, R.id.ct_default, "field 'ctDefault' and method 'onViewClicked'");
    target.ctDefault = Utils.castView(view, R.id.ct_default, "field 'ctDefault'", CheckedTextView.class);
    ctDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The delete and edit views get only a click listener and no field.
    view = Utils.findRequiredView(source, R.id.tv_del_address, "method 'onViewClicked'");
    delAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_edit_address, "method 'onViewClicked'");
    editAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AddressItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the holder from keeping the row's views alive.
    target.tvName = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.ctDefault = null;

    // Removing the listeners drops the views' references to the holder.
    ctDefaultView.setOnClickListener(null);
    ctDefaultView = null;
    delAddressView.setOnClickListener(null);
    delAddressView = null;
    editAddressView.setOnClickListener(null);
    editAddressView = null;
  }
}
