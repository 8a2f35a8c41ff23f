/*
 * Shows a caller's view in a full-width popup on top of a cover view that dismisses it when
 * tapped. Each show method here ends in showAsDropDown, which does nothing while the owning
 * Activity is missing or finishing and, on Android 7.0, first resizes the popup to the space below
 * the anchor.
 */
package com.lansadex.textile.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lansadex.android.framework.util.ContextUtil;
import com.lansadex.textile.common.R;

public class IPopWindow extends PopupWindow {
    private Context context;

    public IPopWindow(Context context, View contentView) {
        super(context);
        this.context=context;
        initView(context, contentView);
    }

    private void initView(Context context, View contentView) {
        // The wrapper layout supplies the cover view; the caller's view is added after it as the
        // last child.
        ViewGroup contentRootView=(ViewGroup) LayoutInflater.from(context).inflate(R.layout.popwindow_content_view, null);
        View coverView=contentRootView.findViewById(R.id.cover_view);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });
        contentRootView.addView(contentView);
        setContentView(contentRootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key events such as back while it is shown.
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        Activity activity=ContextUtil.getActivity(this.context);
        if (activity==null || activity.isFinishing()) {
            return;
        }
        // On Android 7.0 the popup height is limited to the space below the anchor
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.N) {
            Rect mRect=new Rect();
            anchor.getGlobalVisibleRect(mRect);
            // E.g. a 1920px-tall screen with the anchor's visible bottom at 300 gives a height of
            // 1620; the new height stays set for later shows.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - mRect.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public void showAtTopStart(View anchor) {
        // Both helpers pass zero offsets, so placement depends only on the anchor and the gravity.
        showAtGravity(anchor, Gravity.TOP | Gravity.START);
    }

    public void showAtGravity(View anchor, int gravity) {
        showDropDown(anchor, 0, 0, gravity);
    }

    private void showDropDown(View anchor, int xoff, int yoff, int gravity) {
        showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
