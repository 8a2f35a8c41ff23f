/*
 * Full-screen popup showing an order's price breakdown: goods total, fee total and overall amount.
 * The constructor inflates the layout, caches the three text views, and makes both the close icon
 * and cover_view dismiss the popup. Callers fill it with setAmounts, which returns the popup for
 * chaining, and show it with showBelow.
 */
package com.landanix.findsource.view.order;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landanix.findsource.R;

public class OrderAmountPop extends PopupWindow {

    private TextView amountView;
    private TextView feePriceView;
    private TextView goodsPriceView;

    public OrderAmountPop(Context context) {
        // The window is MATCH_PARENT in both directions; cover_view's click listener lets a tap
        // anywhere on it close the popup.
        super(View.inflate(context, R.layout.pop_order_amount, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        amountView = getContentView().findViewById(R.id.amount);
        feePriceView = getContentView().findViewById(R.id.fee_price);
        goodsPriceView = getContentView().findViewById(R.id.goods_price);


        setFocusable(true);// 设置可获取焦点

        setTouchable(true);// 设置可触摸

        setOutsideTouchable(true);// 设置外部可点击


        // A background drawable is set so outside touches reach the popup and can dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景透明

        getContentView().findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        getContentView().findViewById(R.id.cover_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showBelow(View v) {
        // The popup is placed below the anchor with zero offsets, aligned by TOP|START; this
        // overload needs API level 19 or higher.
        showAsDropDown(v, 0, 0, Gravity.TOP | Gravity.START);
    }

    public OrderAmountPop setAmounts(float goodsTotalPrice, float feeTotalPrice, String orderTotalPrice) {
        Resources resources = getContentView().getResources();
        // Goods and fee are floats formatted by text_amount, while the total is a String formatted
        // by text_amount2. Each format string's placeholder must match its argument type, or
        // getString throws when formatting.
        goodsPriceView.setText(resources.getString(R.string.text_amount, goodsTotalPrice));
        feePriceView.setText(resources.getString(R.string.text_amount, feeTotalPrice));
        amountView.setText(resources.getString(R.string.text_amount2, orderTotalPrice));
        return this;
    }


}
