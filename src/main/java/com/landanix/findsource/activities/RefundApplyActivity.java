/*
 * Opens the refund request screen for one order. The factory stores the order id under the "ID"
 * key, and handleIntent reads it into orderId. onCreate inflates the layout, finds its
 * RefundApplyView and passes the id on.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.R;
import com.landanix.findsource.view.refund.RefundApplyView;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class RefundApplyActivity extends TitleBarActivity{

    public static Intent getRefundApplyIntent(Context context, String orderId) {
        Intent intent = new Intent(context, RefundApplyActivity.class);
        // This key differs from the "orderID" key used by the order screens, so their extras are
        // not interchangeable.
        intent.putExtra("ID", orderId);
        return intent;
    }

    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply);
        this.setTitle("退款申请");
        // Assumes data_view in activity_refund_apply is a RefundApplyView.
        RefundApplyView refundApplyView = ViewUtil.findView(this, R.id.data_view);
        refundApplyView.setOrderId(orderId);
    }

    @Override
    protected void saveState(Bundle bundle) {

    }

    @Override
    protected void handleIntent(Intent intent) {
        this.orderId = intent.getStringExtra("ID");
    }

    @Override
    protected void restoreState(Bundle bundle) {

    }
}
