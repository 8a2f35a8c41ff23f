package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.R;
import com.landanix.findsource.view.refund.RefundApplyView;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

/**
 * Refund application screen; the view is taken from the layout rather than built in code.
 */
public class RefundApplyActivity extends TitleBarActivity{

    public static Intent getRefundApplyIntent(Context context, String id) {
        Intent categoryIntent = new Intent(context, RefundApplyActivity.class);
        // The key "ID" must match what handleIntent reads.
        categoryIntent.putExtra("ID", id);
        return categoryIntent;
    }

    private String applyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply);
        this.setTitle("退款申请");
        // The cast assumes data_view in activity_refund_apply is a RefundApplyView.
        RefundApplyView refundApplyView = (RefundApplyView) ViewUtil.findView(this, R.id.data_view);
        // The apply id is passed as the order id.
        refundApplyView.setOrderId(applyId);
    }

    @Override
    protected void saveState(Bundle bundle) {

    }

    @Override
    protected void handleIntent(Intent intent) {
        this.applyId = intent.getStringExtra("ID");
    }

    @Override
    protected void restoreState(Bundle bundle) {

    }
}
