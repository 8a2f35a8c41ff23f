/*
 * Shows logistics details for one order. The static factory puts the order id into an Intent
 * extra, and handleIntent reads it back into orderId. onCreate then builds a LogisticsDetailView
 * and passes that id to it. No state is saved or restored, so the id comes only from the launching
 * Intent.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.view.order.LogisticsDetailView;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class LogisticsDetailActivity extends TitleBarActivity {
    /**
     * Extra key used by both the factory and handleIntent. Writer and reader must use this same
     * key, or the id arrives as null.
     */
    public static String extraOrderId = "orderID";
    String orderId;

    public static Intent getLogisticsDetailIntent(Context context, String orderID) {
        Intent intent = new Intent(context, LogisticsDetailActivity.class);
        intent.putExtra(extraOrderId, orderID);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("物流详情");
        LogisticsDetailView logisticsDetailView = new LogisticsDetailView(this);
        this.setContentView(logisticsDetailView);
        // The view is attached before the id is set. If the launching Intent lacked the extra,
        // getStringExtra returned null and null is passed here.
        logisticsDetailView.setOrderNo(this.orderId);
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
