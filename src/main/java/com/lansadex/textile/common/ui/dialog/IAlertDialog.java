/*
 * Builds a centred confirm dialog with a title, stacked message lines and OK and cancel buttons.
 * newOkCancel is the entry point: it inflates the ok/cancel layout, hooks both buttons and sets a
 * fade animation, after which chained setters fill in texts and listeners before show(). Each
 * addMessage call appends one more TextView to the layout's content container, so messages appear
 * in call order. Either button runs its optional listener and then dismisses the dialog.
 */
package com.lansadex.textile.common.ui.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.textile.common.R;

public class IAlertDialog extends DialogView {

    /**
     * Read when the OK button is clicked, not when the click handler is wired, so it can be set
     * any time before the click.
     */
    private View.OnClickListener okListener;

    private View.OnClickListener cancelListener;

    /**
     * Package-private, so code outside this package obtains instances through newOkCancel.
     */
    IAlertDialog(Context context, int theme, int layoutId) {
        super(context, theme, layoutId);
    }

    /**
     * The int is a string resource id passed to TextView.setText(int), not a number to display.
     */
    public IAlertDialog addMessage(int message) {
        TextView textView=new TextView(this.context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(this.context.getResources().getColor(R.color.common_text_gray));
        textView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText(message);
        ((ViewGroup) this.getContentView().findViewById(R.id.content)).addView(textView);
        return this;
    }

    /**
     * Same 15sp centred grey line as the resource overload, but with literal text.
     */
    public IAlertDialog addMessage(String message) {
        TextView textView=new TextView(this.context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(this.context.getResources().getColor(R.color.common_text_gray));
        textView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText(message);
        ((ViewGroup) this.getContentView().findViewById(R.id.content)).addView(textView);
        return this;
    }

    /**
     * Unlike the other two overloads, this one caps the height at 300dp converted to pixels, lets
     * longer text scroll and uses the alignment the caller passes.
     */
    public IAlertDialog addMessage(CharSequence message, int gravity) {
        TextView textView=new TextView(this.context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setMaxHeight(DensityUtil.dip2px(this.context, 300));
        textView.setVerticalScrollBarEnabled(true);
        textView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        textView.setVerticalFadingEdgeEnabled(true);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setTextColor(this.context.getResources().getColor(R.color.common_text_gray));
        textView.setGravity(gravity);
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        // LinkMovementMethod, set last, is the movement method that remains; as a subclass of
        // ScrollingMovementMethod it still scrolls and also makes link spans in the message
        // respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());//设置可点击
        textView.setText(message);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        ((ViewGroup) this.getContentView().findViewById(R.id.content)).addView(textView);
        return this;
    }

    /**
     * Texts go straight into the already inflated views, so setters work before or after create().
     */
    public IAlertDialog setTitle(String title) {
        ((TextView) this.getContentView().findViewById(R.id.tv_title)).setText(title);
        return this;
    }

    public IAlertDialog setOkText(int ok) {
        ((TextView) this.getContentView().findViewById(R.id.tv_ok)).setText(ok);
        return this;

    }

    public IAlertDialog setTitle(int title) {
        ((TextView) this.getContentView().findViewById(R.id.tv_title)).setText(title);
        return this;
    }

    /**
     * Returned with centre gravity and the fade animation already stored; a caller can still
     * change them before show(), since DialogView applies them only in create().
     */
    public static IAlertDialog newOkCancel(Context context) {
        final IAlertDialog dialog=new IAlertDialog(context, R.style.DialogThemeDefalut, R.layout.dialog_alert_ok_cancel);
        View cancelView=dialog.getContentView().findViewById(R.id.tv_cancel);
        View okView=dialog.getContentView().findViewById(R.id.tv_ok);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The listener runs first, and the dialog closes whether or not a listener was
                // set.
                if (dialog.cancelListener!=null) dialog.cancelListener.onClick(v);
                dialog.dismiss();
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Same order as cancel: the optional OK listener runs, then the dialog is
                // dismissed.
                if (dialog.okListener!=null) dialog.okListener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setWindowAnimation(R.style.CenterFadeAnim);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    public IAlertDialog setCancelText(String cancel) {
        ((TextView) this.getContentView().findViewById(R.id.tv_cancel)).setText(cancel);
        return this;
    }

    public IAlertDialog setCancelText(int cancel) {
        ((TextView) this.getContentView().findViewById(R.id.tv_cancel)).setText(cancel);
        return this;
    }

    public IAlertDialog setOkListener(View.OnClickListener okListener) {
        this.okListener=okListener;
        return this;
    }

    public IAlertDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener=cancelListener;
        return this;
    }

    public IAlertDialog setOkText(String ok) {
        ((TextView) this.getContentView().findViewById(R.id.tv_ok)).setText(ok);
        return this;
    }

}
