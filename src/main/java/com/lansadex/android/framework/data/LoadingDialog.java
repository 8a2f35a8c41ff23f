/*
 * Shows one loading dialog for the whole app, with an optional message, and keeps it in a static
 * field. Repeated show calls reuse that dialog while it is showing and attached, and only build a
 * new one otherwise. show finds the activity from the context and does nothing if there is none or
 * it is finishing. Otherwise it cancels any current toast and either builds and shows a new dialog
 * or just updates the message on the existing one. dismiss closes the stored dialog if it is
 * visible and clears the reference. InteriorDialog tracks window attachment so the reuse check can
 * tell a dialog still on screen from one whose window is gone.
 */
package com.lansadex.android.framework.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansadex.android.framework.R;
import com.lansadex.android.framework.util.ContextUtil;
import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.android.framework.util.ToastUtil;

/**
 * <b>加载对话框</b>
 */
public class LoadingDialog {

  /**
   * The single shared dialog, or null when none is stored; it is read and written from show,
   * dismiss and the dismiss listener without synchronization.
   */
  @SuppressWarnings("FieldCanBeLocal")
  private static InteriorDialog sDialog;

  public static void show(Context ctx, CharSequence message) {
    show(ctx, message, null);
  }

  public static void show(Context ctx, CharSequence message, DialogInterface.OnCancelListener onCancelListener) {
    try {
      Activity top = ContextUtil.getActivity(ctx);
      if (top == null || top.isFinishing()) {
        return;
      }
      ToastUtil.cancelCurrent();
      // A dialog stored for another activity is closed first, so this activity gets its own.
      if (sDialog != null && ContextUtil.getActivity(sDialog.getContext()) != top) {
        dismiss();
      }
      // Reuse needs the stored dialog to be both showing and attached; a dialog that is showing
      // but detached from its window gets replaced by a freshly built one.
      if (sDialog == null || !(sDialog.isShowing() && !sDialog.isDetached())) {
        InteriorDialog mDialog = new InteriorDialog(top, R.style.LoadingDialog);
        View v = View.inflate(top, R.layout.loading_dialog, null);
        // Padding is 10dp left and right and 20dp top and bottom, converted to pixels for the
        // device density.
        int padding_lr = DensityUtil.dip2px(top.getApplicationContext(), 10.0F);
        int padding_tb = DensityUtil.dip2px(top.getApplicationContext(), 20.0F);
        v.setPadding(padding_lr, padding_tb, padding_lr, padding_tb);
        TextView messageView = v.findViewById(android.R.id.text1);
        // TextUtils.isEmpty is true for both null and "", so either one hides the message line
        // instead of showing an empty label.
        if (!TextUtils.isEmpty(message)) {
          messageView.setText(message);
          messageView.setVisibility(View.VISIBLE);
        } else {
          messageView.setVisibility(View.GONE);
        }
        // The TextView is kept on the dialog so a later show call can change the text without
        // inflating the layout again.
        mDialog.messageView = messageView;
        mDialog.setContentView(v);
        mDialog.show();
        if (onCancelListener != null)
          mDialog.setOnCancelListener(onCancelListener);
        // Dismissing the dialog by any route goes through dismiss(), which clears the stored
        // reference so a later show builds a new one; once a newer dialog is stored, this one's
        // late callback leaves it alone.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (sDialog == dialog) {
              dismiss();
            }
          }
        });
        // The dialog is stored only after show() returned, so a failure while building or showing
        // leaves the field empty.
        sDialog = mDialog;
      } else {
        if (!TextUtils.isEmpty(message)) {
          sDialog.messageView.setText(message);
          sDialog.messageView.setVisibility(View.VISIBLE);
        } else {
          sDialog.messageView.setVisibility(View.GONE);
        }
      }
    } catch (Throwable e) {
      // Any Throwable while building, showing or updating drops the stored dialog, so the next
      // call starts from scratch.
      sDialog = null;
    }
  }

  public static void show(Context ctx, int message) {
    // The message is a string resource id, resolved through ctx.getText; no cancel listener is
    // set.
    show(ctx, ctx.getText(message));
  }

  /**
   * Can be called with nothing shown. Dialog.dismiss is only called when the stored dialog is
   * showing and attached, and the reference is cleared in every case.
   */
  public static void dismiss() {
    @SuppressWarnings("FinalPrivateFieldUsedInitializedInDeclaration")
    final InteriorDialog mDialog = sDialog;
    if (mDialog != null && mDialog.isShowing() && !mDialog.isDetached()) {
      mDialog.dismiss();
      sDialog = null;
    }
    sDialog = null;
  }

  static class InteriorDialog extends Dialog {

    private TextView messageView;
    /**
     * Starts false, becomes true on window detach and false again on attach; isDetached exposes it
     * to the reuse checks.
     */
    private boolean detached;

    public InteriorDialog(Context context, int theme) {
      super(context, theme);
    }

    @Override
    public void onAttachedToWindow() {
      super.onAttachedToWindow();
      detached = false;
    }

    @Override
    public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      detached = true;
    }

    public boolean isDetached() {
      return detached;
    }

  }


}
