/*
 * Shows one refund's details. The factory puts the refund id in the refundId extra, and
 * handleIntent reads it back. onCreate builds a RefundDetailView and passes the id to it.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.view.refund.RefundDetailView;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class RefundDetailActivity extends TitleBarActivity {
    private String refundId;

    public static Intent getRefundDetailIntent(Context context, String refundId) {
        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("refundId", refundId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("退款详情");
        RefundDetailView refundDetailView = new RefundDetailView(this);
        this.setContentView(refundDetailView);
        // The value handed to setOrderId is the refund id read from the refundId extra, not an
        // order id.
        refundDetailView.setOrderId(refundId);
    }

    @Override
    protected void handleIntent(Intent intent) {
        this.refundId = intent.getStringExtra("refundId");
    }

    @Override
    protected void saveState(Bundle bundle) {

    }

    @Override
    protected void restoreState(Bundle bundle) {

    }
}
