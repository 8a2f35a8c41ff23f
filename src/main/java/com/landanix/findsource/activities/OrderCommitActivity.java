/*
 * Opens the order-filling screen in one of two modes: from cart entries through getCartIntent, or
 * from goods directly through getGoodsIntent. handleIntent copies all three extras into fields.
 * onCreate picks the mode by whether cartIds is non-empty, then forwards either the cart ids, or
 * the goods ids and goods info, to an OrderCommitView.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.landanix.findsource.view.order.OrderCommitView;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;

public class OrderCommitActivity extends TitleBarActivity {

    private String goodsInfo;

    private String cartIds;

    private String goodsIds;

    @Override
    protected void saveState(Bundle bundle) {

    }

    public static Intent getGoodsIntent(Context context, String goodsIds, String goodsInfo) {
        Intent intent = new Intent(context, OrderCommitActivity.class);
        intent.putExtra("goodsIds", goodsIds);
        intent.putExtra("goodsInfo", goodsInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderCommitView orderCommitView = new OrderCommitView(this);
        this.setContentView(orderCommitView);
        this.setTitle("填写订单");
        // Cart mode wins. If an Intent carried both cartIds and the goods extras, the goods values
        // are ignored. If it carried neither, setGoodsInfo receives null for both arguments.
        if(StringUtil.isNotEmpty(cartIds)) {
            orderCommitView.setCartIds(cartIds);
        } else {
            orderCommitView.setGoodsInfo(goodsIds, goodsInfo);
        }
    }

    public static Intent getCartIntent(Context context, String cartIds) {
        Intent intent = new Intent(context, OrderCommitActivity.class);
        intent.putExtra("cartIds", cartIds);
        return intent;
    }

    @Override
    protected void handleIntent(Intent intent) {
        this.cartIds = intent.getStringExtra("cartIds");
        this.goodsIds = intent.getStringExtra("goodsIds");
        this.goodsInfo = intent.getStringExtra("goodsInfo");
    }

    @Override
    protected void restoreState(Bundle bundle) {

    }
}
