/*
 * A full-width drop-down menu popup with entries for home, cart, mine and search, plus a close
 * entry. Callers get it from create() and show it with showFromAnchor, which goes through the
 * overridden showAsDropDown. The context kept at construction is used there to check that the
 * hosting Activity is still alive. Each click routes through Router where it has a target, and
 * then dismisses the popup.
 */
package com.landanix.findsource.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.landanix.findsource.R;
import com.lansadex.android.framework.util.ContextUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.router.Router;

public class DetailMenuPopView extends PopupWindow implements View.OnClickListener {
    private Context context;

    /**
     * The constructor is private, so create() is the only way in from outside; the layout is
     * inflated and fully wired before the instance is returned.
     */
    private DetailMenuPopView(Context context) {
        super(context);
        this.context = context;
        View content = View.inflate(context, R.layout.view_pop_detail_menu, null);
        initView(content);
    }

    public static DetailMenuPopView create(Context context) {
        return new DetailMenuPopView(context);
    }

    private void initView(View content) {
        this.setContentView(content);
        ViewUtil.findView(content, R.id.home).setOnClickListener(this);
        ViewUtil.findView(content, R.id.cart).setOnClickListener(this);
        ViewUtil.findView(content, R.id.mine).setOnClickListener(this);
        ViewUtil.findView(content, R.id.search).setOnClickListener(this);
        ViewUtil.findView(content, R.id.close).setOnClickListener(this);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with a non-null background drawable, lets the platform close the popup
        // on the back key or on a touch outside it.
        this.setFocusable(true);
        this.setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // Home, cart and mine resolve an Intent and launch it through launchIntent with CLEAR_TOP.
        // Search navigates directly through Router. Close has no branch, so it only reaches
        // dismiss.
        if (v.getId() == R.id.home) {
            //去首页
            Intent intent = Router.resolveAppHrefIntent(v.getContext(), "Home");
            launchIntent(v.getContext(), intent);
        } else if (v.getId() == R.id.cart) {
            //去购物车
            Intent intent = Router.resolveAppHrefIntent(v.getContext(), "Home.Cart");
            launchIntent(v.getContext(), intent);
        } else if (v.getId() == R.id.mine) {
            //去我的
            Intent intent = Router.resolveAppHrefIntent(v.getContext(), "Home.Mine");
            launchIntent(v.getContext(), intent);
        } else if (v.getId() == R.id.search) {
            Router.navigateAppHref(v.getContext(), "SearchActivity");

        }
        // This runs for every click, including unknown ids, so the menu never stays open after a
        // tap.
        dismiss();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        Activity activity = ContextUtil.getActivity(context);
        // Showing is skipped when the context resolves to no Activity or to one that is finishing,
        // so no window is attached to an Activity that is going away.
        if (activity != null && !activity.isFinishing()) {
            // Only on API 24 is the height pinned to the space below the anchor. Example: a 1920
            // px tall display with the anchor's visible bottom at 300 gives a height of 1620.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                setHeight(h);
            }
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    private void launchIntent(Context context, Intent intent) {
        // A route that resolves to no Intent, or a missing context, starts nothing.
        if (intent == null || context == null) {
            return;
        }
        // setFlags replaces any flags Router put on the Intent, leaving only CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void showFromAnchor(View anchor) {
        // Zero offsets with START|TOP place the popup directly under the anchor, with its start
        // edges aligned.
        showAsDropDown(anchor, 0, 0, Gravity.START | Gravity.TOP);
    }

}
