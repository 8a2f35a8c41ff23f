/*
 * Binds RegisterActivity's fields to views found under source. It sends clicks on the password
 * toggle, send-code, confirm and agreement views to the single target.onViewClicked, which must
 * tell them apart by the view it receives. The constructor fills the target's fields and also
 * keeps each clickable view in a field of its own, so unbind can still detach listeners after the
 * target's fields are cleared. The target field doubles as the bound flag that unbind checks.
 */
package com.landanix.findsource.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.landanix.findsource.view.SendCodeView;
import com.lansadex.textile.common.ui.EditTextWithDelete;

/**
 * Binds the views of RegisterActivity and routes the clicks of its @OnClick ids to
 * target.onViewClicked; unbind() reverses all of it and may run only once.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; null means the bindings are gone.
     */
    private RegisterActivity target;
    /**
     * Kept apart from target.showPassword so its listener can still be removed after that field is
     * nulled; the three fields below do the same for their views.
     */
    private View showPasswordView;
    private View tvSendCodeView;
    private View tvSureView;
    private View tvArrangementView;

    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;
        // Butterknife throws if the id is not found under source or the view is not of the given
        // type; the quoted text names the field in that error.
        target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'editUserName'", EditTextWithDelete.class);
        target.editCheckCode = Utils.findRequiredViewAsType(source, R.id.edit_check_code, "field 'editCheckCode'", EditTextWithDelete.class);
        target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditTextWithDelete.class);
        target.ctArrangement = Utils.findRequiredViewAsType(source, R.id.ct_arrangement, "field 'ctArrangement'", ImageView.class);
        View view;
        // Found once and reused for both the field cast and the listener, so the error text names
        // both uses.
        view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'onViewClicked'");
        target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", ImageView.class);
        showPasswordView = view;
        // The debouncing listener drops rapid repeat clicks before doClick runs; v is the clicked
        // view, so onViewClicked can branch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
        target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", SendCodeView.class);
        tvSendCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
        target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", Button.class);
        tvSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_arrangement, "field 'tvArrangement' and method 'onViewClicked'");
        target.tvArrangement = Utils.castView(view, R.id.tv_arrangement, "field 'tvArrangement'", TextView.class);
        tvArrangementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // Checked before anything is cleared, so a second call fails without touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.editUserName = null;
        target.editCheckCode = null;
        target.editPassword = null;
        target.ctArrangement = null;
        target.showPassword = null;
        target.tvSendCode = null;
        target.tvSure = null;
        target.tvArrangement = null;
        // Removing the listeners drops the anonymous classes that hold the activity captured as
        // target.
        showPasswordView.setOnClickListener(null);
        showPasswordView = null;
        tvSendCodeView.setOnClickListener(null);
        tvSendCodeView = null;
        tvSureView.setOnClickListener(null);
        tvSureView = null;
        tvArrangementView.setOnClickListener(null);
        tvArrangementView = null;
    }
}
