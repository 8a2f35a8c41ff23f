/*
 * Connects an UpdatePasswordActivity to its inflated layout. The constructor looks up each view by
 * resource id and stores the typed views in the activity's fields. It also attaches click
 * listeners to four views, and every one of them forwards to the activity's single
 * onViewClicked(View) method. The clickable views are kept in this object's own fields so that
 * unbind() can detach their listeners later. unbind() may run once after construction; a second
 * call throws.
 */
package com.landanix.findsource.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.landanix.findsource.R;
import com.landanix.findsource.view.SendCodeView;
import com.landanix.findsource.view.mine.ArrangementView;
import com.lansadex.textile.common.ui.EditTextWithDelete;

public class UpdatePasswordActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind() sets it to null, and that is how a repeated unbind is
     * detected.
     */
    private UpdatePasswordActivity target;
    /**
     * These four views are kept only so unbind() can remove the listeners the constructor attached
     * to them.
     */
    private View showPasswordView;
    private View tvSendCodeView;
    private View tvSureView;
    private View tvArrangementView;

    /**
     * Each findRequired* call fails with an error naming the quoted field or method when the id is
     * missing from source, so the layout must contain every id used here. The cast variants also
     * check the view's class.
     */
    public UpdatePasswordActivity_ViewBinding(UpdatePasswordActivity target, View source) {
        this.target = target;
        target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_user_name, "field 'editUserName'", EditTextWithDelete.class);
        target.editPassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPassword'", EditTextWithDelete.class);
        View view;
        view = Utils.findRequiredView(source, R.id.show_password, "field 'showPassword' and method 'onViewClicked'");
        target.showPassword = Utils.castView(view, R.id.show_password, "field 'showPassword'", ImageView.class);
        showPasswordView = view;
        // All four listeners call the same onViewClicked, so the activity must tell clicks apart
        // by the view passed in, for example by its id. The debouncing base class suppresses rapid
        // repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.editCheckCode = Utils.findRequiredViewAsType(source, R.id.edit_check_code, "field 'editCheckCode'", EditTextWithDelete.class);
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
        target.arrangementView = Utils.findRequiredViewAsType(source, R.id.arrangement, "field 'arrangementView'", ArrangementView.class);
        // tv_arrangement gets only a click listener and no activity field, unlike the arrangement
        // view bound just above.
        view = Utils.findRequiredView(source, R.id.tv_arrangement, "method 'onViewClicked'");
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
        UpdatePasswordActivity target = this.target;
        // Reading and then clearing target first makes a second unbind() throw instead of running
        // again on cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.editUserName = null;
        target.editPassword = null;
        target.showPassword = null;
        target.editCheckCode = null;
        target.tvSendCode = null;
        target.tvSure = null;
        target.arrangementView = null;
        // The anonymous listeners capture the activity, so removing them stops these views from
        // keeping it reachable.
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
