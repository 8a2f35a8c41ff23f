/*
 * Builds, in code, a white vertical panel with a centered gray message and an orange 120 by 40dp
 * button placed 20dp below it. The button's click goes to LoginManager.doAfterLogin with an empty
 * Runnable. The view never hides or removes itself.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.user.LoginManager;

/**
 * 未登录时的提示：一句说明和“去登录”按钮，按钮打开登录页。
 * 登录后由使用者（如购物车）收到 UserChangeEvent 再隐藏本 view。
 */
public class CustomLoginView extends LinearLayout {

    public CustomLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The opaque white background covers whatever lies behind the panel.
        setBackgroundColor(getResources().getColor(R.color.common_white));

        TextView message = new TextView(context);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setTextColor(getResources().getColor(R.color.common_text_gray));
        // The message is fixed here, so every use of this view shows the shopping-cart text.
        message.setText("登录后才能查看购物车中的商品");
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView loginButton = new TextView(context);
        loginButton.setGravity(Gravity.CENTER);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        loginButton.setTextColor(getResources().getColor(R.color.common_white));
        loginButton.setBackgroundResource(R.drawable.bg_orange_rect_20);
        loginButton.setText("去登录");
        // Sizes are px converted from dp, so the button keeps the same physical size across screen
        // densities.
        LayoutParams params = new LayoutParams(DensityUtil.dip2px(context, 120), DensityUtil.dip2px(context, 40));
        params.topMargin = DensityUtil.dip2px(context, 20);
        addView(loginButton, params);
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 登录之后没有要接着做的事，只打开登录页
                LoginManager.doAfterLogin(getContext(), new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });
    }
}
