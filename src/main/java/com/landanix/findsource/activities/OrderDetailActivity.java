/*
 * Shows one order's details. The factory stores the order id under extraOrderId, and handleIntent
 * reads it into orderId. onCreate installs an OrderDetailView, restyles the title bar and hands
 * the id to the view.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.R;
import com.landanix.findsource.view.order.OrderDetailView;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class OrderDetailActivity extends TitleBarActivity {
    public static String extraOrderId = "orderID";
    String orderId;

    public static Intent getOrderDetailIntent(Context context, String orderID) {
        Intent orderDetailIntent = new Intent(context, OrderDetailActivity.class);
        orderDetailIntent.putExtra(extraOrderId, orderID);
        return orderDetailIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderDetailView orderDetailView = new OrderDetailView(this);
        this.setContentView(orderDetailView);
        this.setTitle(R.string.title_order_detail);
        // The title bar is restyled after setTitle: white title text and a white back icon on an
        // orange bar, with the divider line hidden.
        this.getTitleBar().getTitleVew().setTextColor(getResources().getColor(R.color.common_white));
        this.getTitleBar().setBackgroundResource(R.color.common_orange);
        this.setBackIcon(R.mipmap.ic_back_white);
        this.setTitleLineVisible(false);
        // orderId is null if the launching Intent did not carry the extraOrderId extra.
        orderDetailView.setOrderId(this.orderId);
    }

    @Override
    protected void saveState(Bundle bundle) {

    }

    @Override
    protected void handleIntent(Intent intent) {
        this.orderId = intent.getStringExtra(extraOrderId);
    }

    @Override
    protected void restoreState(Bundle bundle) {

    }
}
