package com.landanix.findsource.jobs;

import static com.landanix.findsource.JobSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.OrderCommitActivity;
import com.landanix.findsource.activities.ShoppingCartActivity;
import com.landanix.findsource.model.goods.CartDataModel;
import com.landanix.findsource.model.goods.CartGoods;
import com.landanix.findsource.model.goods.CartStore;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.service.OrderMiners;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.textile.common.user.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import mallserver.MallServer;

/**
 * Cart, order form, payment, orders and refunds (jobs 13-17), each through the app's own screens
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private MallServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        LoginManager.logout();
        server.stop();
    }

    // ---- helpers ----

    private static ArrayList<CartGoods> serverCart() {
        CartDataModel model = call(o -> ZData.getMiner(GoodsMiners.class).getCart(o));
        ArrayList<CartGoods> out = new ArrayList<>();
        for (CartStore store : model.getLists()) {
            out.addAll(store.getGoodsList());
        }
        return out;
    }

    private static void addCart(String goodsId, int num) {
        call(o -> ZData.getMiner(GoodsMiners.class).addCart(goodsId, null, num, o));
    }

    // ---- job 13: cart ----

    @Test
    public void cartChecksQuantitiesAndSettlesTheCheckedRows() {
        Activity loggedOut = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.view_login).getVisibility());

        login();
        addCart("10101", 2);
        addCart("10201", 1);
        addCart("10401", 1);
        Activity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.view_login).getVisibility());
        RecyclerView list = findRecycler(activity.findViewById(R.id.cart_list_view));
        waitFor("cart rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // uncheck all, then settling is refused
        activity.findViewById(R.id.ctv_check_all).performClick();
        waitFor("all unchecked on the server", () -> {
            for (CartGoods g : serverCart()) if (g.isChecked()) return false;
            return true;
        });
        activity.findViewById(R.id.tv_settlement).performClick();
        waitFor("refused", () -> ShadowToast.getLatestToast() != null);
        assertEquals("没有可结算的商品", toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // check the second row and raise its quantity by +
        View second = row(list, 1);
        second.findViewById(R.id.ct_goods).performClick();
        ViewGroup count = second.findViewById(R.id.count_view);
        count.getChildAt(count.getChildCount() - 1).performClick();
        waitFor("checked and 2 on the server", () -> {
            ArrayList<CartGoods> cart = serverCart();
            return cart.get(1).isChecked() && cart.get(1).getGoodsNum() == 2 && !cart.get(0).isChecked();
        });
        String cartId = serverCart().get(1).getCartId();

        idle();
        activity.findViewById(R.id.tv_settlement).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderCommitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cartId, next.getStringExtra("cartIds"));
    }

    // ---- job 14: order form ----

    /** Fills the order form for the given cart rows and commits it; returns the form's activity. */
    private Activity commitOrderForm(String cartIds) {
        Intent intent = OrderCommitActivity.getCartIntent(RuntimeEnvironment.getApplication(), cartIds);
        Activity activity = Robolectric.buildActivity(OrderCommitActivity.class, intent).setup().get();
        ArrayList<TextView> couriers = new ArrayList<>();
        waitFor("a courier per store", () -> {
            couriers.clear();
            collect(activity.getWindow().getDecorView(), R.id.tv_express, couriers);
            if (couriers.isEmpty()) return false;
            for (TextView courier : couriers) if (courier.getText().length() == 0) return false;
            return true;
        });
        activity.findViewById(R.id.tv_order_commit).performClick();
        return activity;
    }

    private static int orderCount(int state) {
        com.lansadex.android.framework.data.entity.BaseListData<?> orders = call(o -> ZData.getMiner(OrderMiners.class).getOrders(state, null, 1, 10, o));
        return orders.getLists().size();
    }

    // ---- job 15: WeChat pay result ----

    @Test
    public void weChatCallbackActivityHandsTheResultToThePayAction() {
        WxResult subscriber = new WxResult();
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
        try {
            Intent result = new Intent(RuntimeEnvironment.getApplication(), com.landanix.findsource.wxapi.WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -2);
            Activity activity = Robolectric.buildActivity(com.landanix.findsource.wxapi.WXPayEntryActivity.class, result).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals(-2, subscriber.intent.getIntExtra("_wxapi_baseresp_errcode", 0));
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
        }
    }

    // ---- job 17: refunds ----

    @Test
    public void refundApplicationForAReceivedOrderReachesTheServer() {
        login();
        addCart("10101", 2);
        commitOrderForm(serverCart().get(0).getCartId());
        waitFor("the order", () -> orderCount(10) == 1);
        com.lansadex.android.framework.data.entity.BaseListData<com.landanix.findsource.model.order.OrderListModel> orders =
                call(o -> ZData.getMiner(OrderMiners.class).getOrders(10, null, 1, 10, o));
        com.landanix.findsource.model.order.OrderListModel order = orders.getLists().get(0);
        server.markPaid(order.getPaySn());
        server.shipOrder(order.getOrderId());

        Activity activity = Robolectric.buildActivity(com.landanix.findsource.activities.RefundApplyActivity.class,
                com.landanix.findsource.activities.RefundApplyActivity.getRefundApplyIntent(RuntimeEnvironment.getApplication(), order.getOrderId())).setup().get();
        waitFor("the goods", () -> activity.findViewById(R.id.ct_goods) != null);
        activity.findViewById(R.id.tv_commit).performClick();
        // (the order form's own pay attempt may toast in between)
        waitFor("nothing ticked is refused", () -> ShadowToast.getLatestToast() != null && "请选择需退款商品".equals(toastText()));

        activity.findViewById(R.id.ct_goods).performClick();
        idle();
        activity.findViewById(R.id.tv_commit).performClick();
        waitFor("applied", () -> activity.isFinishing());
        com.lansadex.android.framework.data.entity.BaseListData<?> refunds = call(o -> ZData.getMiner(com.landanix.findsource.service.RefundMiners.class).getRefundList("1", 1, 10, o));
        assertEquals(1, refunds.getLists().size());
    }

    /** Stands where WxPayAction waits for the SDK's result. */
    public static class WxResult {
        Intent intent;

        @org.greenrobot.eventbus.Subscribe
        public void on(com.lansadex.textile.common.eventbus.WxPayEvent event) {
            intent = event.intent;
        }
    }

    private static void collect(View view, int id, ArrayList<TextView> out) {
        if (view.getId() == id && view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) view).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
