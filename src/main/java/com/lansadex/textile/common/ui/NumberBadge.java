/*
 * Orange pill-shaped TextView that shows a number and hides itself when the number is not
 * positive.
 */
package com.lansadex.textile.common.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lansadex.android.framework.util.DensityUtil;
import com.lansadex.textile.common.R;

/**
 * 橙色圆角数字角标，数字为 0 时隐藏
 */
public class NumberBadge extends TextView {

    public NumberBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = DensityUtil.dip2px(context, 16);
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(R.color.common_orange));
        // A radius of half the 16dp height rounds the ends fully. With the minimum width equal to
        // the height, a single digit shows as a circle.
        background.setCornerRadius(height / 2f);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setMinWidth(height);
        setMinHeight(height);
        int padding = DensityUtil.dip2px(context, 4);
        setPadding(padding, 0, padding, 0);
        // Starts at 0, so the badge stays hidden until a positive number is set.
        setNumber(0);
    }

    public void setNumber(int number) {
        setText(String.valueOf(number));
        // Negative numbers are hidden too; the text is still set while the badge is hidden.
        setVisibility(number > 0 ? VISIBLE : GONE);
    }
}
