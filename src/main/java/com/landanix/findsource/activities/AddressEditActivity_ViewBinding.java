/*
 * Connects AddressEditActivity's annotated fields to the views in its layout and routes clicks on
 * the switch, save and auto-recognize views to onViewClicked. The constructor finds each view by
 * id, failing if it is missing or of the wrong type. It keeps the three clickable views so that
 * unbind can remove their listeners. unbind clears the target's fields and those listeners, and
 * may run only once.
 */
package com.landanix.findsource.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.lansadex.android.framework.ui.widget.SwitchView;
import com.lansadex.textile.common.ui.EditTextWithDelete;

public class AddressEditActivity_ViewBinding implements Unbinder {
  private AddressEditActivity target;

  private View viewSwitch;

  private View viewAutoSure;

  private View viewSave;

  public AddressEditActivity_ViewBinding(final AddressEditActivity target, View source) {
    this.target = target;

    View view;
    target.etAuto = Utils.findRequiredViewAsType(source, R.id.et_auto, "field 'etAuto'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditTextWithDelete.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditTextWithDelete.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.tvAddressType = Utils.findRequiredViewAsType(source, R.id.tv_address_type, "field 'tvAddressType'", TextView.class);
    // The switch is both a bound field and a click target, so it is looked up once and then cast
    // to SwitchView.
    view = Utils.findRequiredView(source, R.id.switchview, "field 'switchView' and method 'onViewClicked'");
    target.switchView = Utils.castView(view, R.id.switchview, "field 'switchView'", SwitchView.class);
    viewSwitch = view;
    // DebouncingOnClickListener ignores clicks that follow right after one another, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llAddress = Utils.findRequiredViewAsType(source, R.id.ll_address, "field 'llAddress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auto_sure, "method 'onViewClicked'");
    viewAutoSure = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddressEditActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAuto = null;
    target.etName = null;
    target.etPhone = null;
    target.tvCity = null;
    target.etAddress = null;
    target.tvAddressType = null;
    target.switchView = null;
    target.llAddress = null;

    viewSwitch.setOnClickListener(null);
    viewSwitch = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewAutoSure.setOnClickListener(null);
    viewAutoSure = null;
  }
}
