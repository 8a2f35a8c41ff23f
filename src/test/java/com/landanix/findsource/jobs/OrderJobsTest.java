/*
 * Drives the shopping flow end to end under Robolectric: cart, order form, payment paths, order
 * list actions and refunds, each through the app's activities and views against a MallServer
 * started before each test and stopped after it. Tests click views found through JobSupport
 * helpers, then poll with waitFor until the screen and server reads made through ZData miners
 * agree, because answers arrive asynchronously. The server's state is changed directly (markPaid,
 * shipOrder, reviewRefund, receiveReturn) to move orders and refunds forward, and each change is
 * followed by a fresh activity or list page so the screen loads the new state. Shared helpers
 * flatten the cart, count orders in a state, and open the order and refund forms.
 */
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
import androidx.viewpager.widget.ViewPager;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.AddressListActivity;
import com.landanix.findsource.activities.LogisticsDetailActivity;
import com.landanix.findsource.activities.OrderCommitActivity;
import com.landanix.findsource.activities.OrderDetailActivity;
import com.landanix.findsource.activities.OrderListActivity;
import com.landanix.findsource.activities.ShoppingCartActivity;
import com.landanix.findsource.model.goods.CartDataModel;
import com.landanix.findsource.model.goods.CartGoods;
import com.landanix.findsource.model.goods.CartStore;
import com.landanix.findsource.model.order.OrderListModel;
import com.landanix.findsource.pay.action.ZPayManage;
import com.landanix.findsource.service.AddressMiners;
import com.landanix.findsource.service.GoodsMiners;
import com.landanix.findsource.service.OrderMiners;
import com.landanix.findsource.view.order.OrderListView;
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

    /**
     * One server per test, set in setUp and stopped in tearDown, so carts, orders and refunds
     * never carry over between tests.
     */
    private MallServer server;

    @Before
    public void setUp() {
        // The server must be running before any test calls login() or a miner, since every helper
        // below talks to it.
        server = startServer();
    }

    @After
    public void tearDown() {
        // LoginManager is static, so logging out here keeps the next test starting logged out; the
        // cart test asserts the login view before it logs in.
        LoginManager.logout();
        stopServer(server);
    }

    // ---- helpers ----

    private static ArrayList<CartGoods> serverCart() {
        // Reads the cart straight from the server, bypassing the screen, so tests can check what a
        // click actually changed.
        CartDataModel model = call(o -> ZData.getMiner(GoodsMiners.class).getCart(o));
        // Flattens store by store, in the server's order; tests rely on that order when they index
        // rows, e.g. get(1) is the second goods of the first store.
        ArrayList<CartGoods> out = new ArrayList<>();
        for (CartStore store : model.getLists()) {
            out.addAll(store.getGoodsList());
        }
        return out;
    }

    /**
     * The null second argument is passed as is; every call in this class adds by goods id and
     * count only.
     */
    private static void addCart(String goodsId, int num) {
        call(o -> ZData.getMiner(GoodsMiners.class).addCart(goodsId, null, num, o));
    }

    // ---- job 13: cart ----

    @Test
    public void cartChecksQuantitiesAndSettlesTheCheckedRows() {
        // tab 购物车 logged out shows the login view; logging in swaps in the cart
        Activity home = Robolectric.buildActivity(com.landanix.findsource.MainActivity.class).setup().get();
        // Clicks the bottom tab titled 购物车 (cart); tabs() collects every clickable parent of an
        // R.id.text view, so the title check picks the right one.
        for (View tab : tabs(home.getWindow().getDecorView(), new ArrayList<>())) {
            if ("购物车".contentEquals(((TextView) tab.findViewById(R.id.text)).getText())) tab.performClick();
        }
        // The cart tab's view is looked up by class, so the login checks below are made on that
        // tab and not on another page.
        View tabCart = find(home.getWindow().getDecorView(), com.landanix.findsource.view.goods.ShoppingCartView.class);
        // Before login the tab must show its login view; after login() the same view must hide it
        // and show the cart list without rebuilding the activity.
        assertEquals(View.VISIBLE, tabCart.findViewById(R.id.view_login).getVisibility());
        login();
        assertEquals(View.GONE, tabCart.findViewById(R.id.view_login).getVisibility());
        assertEquals(View.VISIBLE, tabCart.findViewById(R.id.cart_list_view).getVisibility());

        // Three rows: 10101 x2 and 10201 x1 fall in the first store, 10401 x1 in another; the
        // later totals and indices assume this split.
        addCart("10101", 2);
        addCart("10201", 1);
        addCart("10401", 1);
        // A separate ShoppingCartActivity is built after login, so it must open straight onto the
        // list with no login view.
        Activity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.view_login).getVisibility());
        View cartList = activity.findViewById(R.id.cart_list_view);
        // the list view is made when the first answer comes
        waitFor("cart rows", () -> find(cartList, RecyclerView.class) != null
                && find(cartList, RecyclerView.class).getAdapter().getItemCount() == 3);
        // Taken only after the wait, because the RecyclerView does not exist before the first
        // answer.
        RecyclerView list = find(cartList, RecyclerView.class);

        // uncheck all, then settling is refused
        activity.findViewById(R.id.ctv_check_all).performClick();
        // Unchecking goes through the server, so the wait polls the server cart until no row is
        // checked at all.
        waitFor("all unchecked on the server", () -> {
            for (CartGoods g : serverCart()) if (g.isChecked()) return false;
            return true;
        });
        // With nothing checked, settlement must be refused with a toast and no screen opened.
        activity.findViewById(R.id.tv_settlement).performClick();
        waitFor("refused", () -> ShadowToast.getLatestToast() != null);
        assertEquals("没有可结算的商品", toastText());
        // getNextStartedActivity returning null proves the refusal started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // check the second row and raise its quantity by +
        View second = row(list, 1);
        // Ticks the second row (10201); the first row stays unchecked, as the wait below asserts.
        second.findViewById(R.id.ct_goods).performClick();
        ViewGroup count = second.findViewById(R.id.count_view);
        // The last child of count_view is taken as the plus button; one click raises 1 to 2.
        count.getChildAt(count.getChildCount() - 1).performClick();
        // All three conditions are checked together, because the check and the quantity change
        // arrive at the server separately.
        waitFor("checked and 2 on the server", () -> {
            ArrayList<CartGoods> cart = serverCart();
            return cart.get(1).isChecked() && cart.get(1).getGoodsNum() == 2 && !cart.get(0).isChecked();
        });
        // This is the only checked row now, so settlement should pass exactly this cart id.
        String cartId = serverCart().get(1).getCartId();

        // Idling before and after the click lets queued main-looper work finish, so the started
        // intent is recorded before it is read.
        idle();
        activity.findViewById(R.id.tv_settlement).performClick();
        idle();
        // Read from the application's shadow rather than the activity's, so a start made through
        // any context is seen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderCommitActivity.class.getName(), next.getComponent().getClassName());
        // cartIds carries only the checked row's id, not all three rows.
        assertEquals(cartId, next.getStringExtra("cartIds"));

        // a typed quantity over the stock (10) is refused; 5 is kept
        row(list, 1).findViewById(R.id.tv_count).performClick();
        // The quantity dialog opened by the tap on tv_count; the same dialog object is reused for
        // the second entry below.
        android.app.Dialog amount = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) amount.findViewById(R.id.et_amount)).setText("11");
        // 11 is above the stock of 10, so the server or the view refuses it with 商品库存不足 (not
        // enough stock) and the quantity stays 2.
        amount.findViewById(R.id.tv_ok).performClick();
        awaitToast("商品库存不足");
        // Reopens the dialog before typing 5, which is within stock and is kept.
        row(list, 1).findViewById(R.id.tv_count).performClick();
        ((android.widget.EditText) amount.findViewById(R.id.et_amount)).setText("5");
        amount.findViewById(R.id.tv_ok).performClick();
        // Polls the server until row 1 reads 5, so the total below is computed from the new
        // quantity.
        waitFor("5 on the server", () -> serverCart().get(1).getGoodsNum() == 5);

        // the store box checks both rows of store 1; the total follows: 199x2 + 899x5
        row(list, 0).findViewById(R.id.ct_store).performClick();
        // The store box of row 0 checks every row of that store (rows 0 and 1) and leaves row 2,
        // in the other store, unchecked.
        waitFor("store 1 checked", () -> {
            ArrayList<CartGoods> rows = serverCart();
            return rows.get(0).isChecked() && rows.get(1).isChecked() && !rows.get(2).isChecked();
        });
        // Worked total: 199 x 2 = 398 plus 899 x 5 = 4495 gives 4893, shown as ¥4893.00.
        waitFor("total", () -> "¥4893.00".equals(((TextView) activity.findViewById(R.id.tv_total_price)).getText().toString()));

        // the first row to favorites (swipe menu), then deleted after the confirmation
        String goodsId = serverCart().get(0).getGoodsId();
        // menu_one is the first button of the row's swipe menu; here it adds the goods to
        // favorites.
        row(list, 0).findViewById(R.id.menu_one).performClick();
        awaitToast("已收藏");
        com.lansadex.android.framework.data.entity.BaseListData<com.landanix.findsource.model.goods.Favorite> favorites =
                call(o -> ZData.getMiner(GoodsMiners.class).getFavorites(1, "", 0, 1, 10, o));
        // The newest favorite's id must equal the goods id taken before the click, tying the
        // favorite to the row.
        assertEquals(goodsId, favorites.getLists().get(0).getFavId());
        // Deleting asks first; the confirmation dialog's OK must be clicked or nothing is removed.
        row(list, 0).findViewById(R.id.iv_del).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Both the adapter and the server must show two rows, so the deletion is not only visual.
        waitFor("two rows left", () -> list.getAdapter().getItemCount() == 2 && serverCart().size() == 2);

        // 编辑 on the first row (10201) opens its specs; two of the second size (10202) are added
        row(list, 0).findViewById(R.id.iv_edit).performClick();
        // The spec sheet opens as a dialog that is filled once the specs arrive; the wait needs
        // both the dialog and its GoodsSpecsSelectLayout3.
        waitFor("spec dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                        com.landanix.findsource.view.goods.GoodsSpecsSelectLayout3.class) != null);
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // flow_layout holds one child per size; child 1 is the second size, 10202.
        ViewGroup sizes = find(sheet, com.landanix.findsource.view.goods.GoodsSpecsSelectLayout3.class).findViewById(R.id.flow_layout);
        ViewGroup second2 = sizes.getChildAt(1).findViewById(R.id.count_view);
        // Child 2 of this count_view is clicked twice, raising the second size from 0 to 2.
        second2.getChildAt(2).performClick();
        second2.getChildAt(2).performClick();
        // tv_add adds the chosen sizes as a new cart row instead of changing the edited row.
        sheet.findViewById(R.id.tv_add).performClick();
        // Row 1 of the list's own data must now be 10202, placed right after 10201 in the same
        // store.
        waitFor("added on the server and shown", () -> list.getAdapter().getItemCount() == 3
                && "10202".equals(((com.landanix.findsource.view.goods.ShoppingCartListView) cartList).getData().get(1).getGoodsId()));
        StringBuilder shown = new StringBuilder();
        for (CartGoods g : serverCart()) shown.append(g.getGoodsId()).append('x').append(g.getGoodsNum()).append(' ');
        // Final cart: 10101 was deleted, 10201 kept its 5, 10202 came in with 2 and 10401 is
        // untouched.
        assertEquals("10201x5 10202x2 10401x1 ", shown.toString());
    }

    // ---- job 14: order form ----

    /** Opens the order form for the given cart rows once each store shows its picked courier with its fee. */
    private Activity openOrderForm(String cartIds) {
        // getCartIntent puts the comma-separated cart ids into the intent that OrderCommitActivity
        // reads.
        Intent intent = OrderCommitActivity.getCartIntent(RuntimeEnvironment.getApplication(), cartIds);
        Activity activity = Robolectric.buildActivity(OrderCommitActivity.class, intent).setup().get();
        ArrayList<TextView> couriers = new ArrayList<>();
        // Stores and couriers load in separate answers, so the list is rebuilt on every poll; it
        // is cleared first so stale views are not counted twice.
        waitFor("a courier per store", () -> {
            couriers.clear();
            collect(activity.getWindow().getDecorView(), R.id.tv_express, couriers);
            // An empty list means the stores have not been drawn yet, which must not pass as all
            // couriers picked.
            if (couriers.isEmpty()) return false;
            // the layout's "请选择快递" stays until a courier is picked; only then can the form submit
            for (TextView courier : couriers) if (!courier.getText().toString().contains("￥")) return false;
            return true;
        });
        return activity;
    }

    /** Fills the order form for the given cart rows and commits it. */
    private void commitOrderForm(String cartIds) {
        // Submits only once openOrderForm has seen a fee on every store; clicking earlier would
        // find the form not ready.
        openOrderForm(cartIds).findViewById(R.id.tv_order_commit).performClick();
    }

    private static int orderCount(int state) {
        // Reads page 1 with a page size of 10, so the count never goes above 10 however many
        // orders exist.
        com.lansadex.android.framework.data.entity.BaseListData<?> orders = call(o -> ZData.getMiner(OrderMiners.class).getOrders(state, null, 1, 10, o));
        return orders.getLists().size();
    }

    /** Puts the goods in the cart and commits one order of them; returns that order, not yet paid. */
    private OrderListModel placeOrder(String goodsId, int num) {
        // Assumes the cart was empty before, since the cart id is taken from row 0.
        addCart(goodsId, num);
        commitOrderForm(serverCart().get(0).getCartId());
        // Waits for exactly one order in state 10, so this helper fits only a test with no earlier
        // order in that state.
        waitFor("the order", () -> orderCount(10) == 1);
        return orders(10).get(0);
    }

    /** Opens the refund form of the order, once its goods are shown. */
    private static Activity openRefundApply(String orderId) {
        Activity apply = Robolectric.buildActivity(com.landanix.findsource.activities.RefundApplyActivity.class,
                com.landanix.findsource.activities.RefundApplyActivity.getRefundApplyIntent(RuntimeEnvironment.getApplication(), orderId)).setup().get();
        // ct_goods appears only once the order's goods are drawn; tests tick it straight after
        // this returns.
        waitFor("the goods", () -> apply.findViewById(R.id.ct_goods) != null);
        return apply;
    }

    @Test
    public void orderFormPicksCouriersAndAddressesAndCreatesAnOrderPerStore() {
        // Login comes first because addresses, cart and orders all belong to the logged-in member.
        login();
        // The sender and the receiver go through separate endpoints, and the map keys differ to
        // match (sender_name vs reciver_name).
        call(o -> ZData.getMiner(AddressMiners.class).addSender(address("sender_name", "王五"), o));
        call(o -> ZData.getMiner(AddressMiners.class).addAddress(address("reciver_name", "李四"), o));
        addCart("10101", 2);
        addCart("10401", 1);
        ArrayList<CartGoods> cart = serverCart();
        // Two cart rows from two stores, so the form shows two store blocks, each with its own
        // courier.
        Activity form = openOrderForm(cart.get(0).getCartId() + "," + cart.get(1).getCartId());
        String shown = allText(form.getWindow().getDecorView());
        // The receiver shown is 张三, not the 李四 just added, so the form shows an address that was
        // on the server before this test.
        assertTrue(shown, shown.contains("收件人：张三") && shown.contains("寄件人：王五"));
        // the cheapest courier per store: 中通 for 5 kg from store 1, 中通 for 2.2 kg from store 2
        assertTrue(shown, shown.contains("中通快递 ￥20.00") && shown.contains("中通快递 ￥14.00"));

        // store 1 changes to the second cheapest (德邦 30) on the courier wheel
        ViewGroup stores = form.findViewById(R.id.ll_store_list);
        // Store 1's courier row opens the courier wheel dialog for that store only.
        stores.getChildAt(0).findViewById(R.id.rl_express).performClick();
        android.app.Dialog wheel = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The wheel's data_view becomes visible once the courier list has arrived; setting the
        // position earlier would have no data behind it.
        waitFor("couriers", () -> wheel.findViewById(R.id.data_view).getVisibility() == View.VISIBLE);
        ((com.lansadex.android.framework.ui.loopview.LoopView) wheel.findViewById(R.id.loop)).setInitPosition(1);
        // OK takes the wheel's current item, position 1, the second cheapest: 德邦 at ¥30.
        wheel.findViewById(R.id.btn_ok).performClick();
        // Waits for the new fee in the store block, which also changes the freight in the
        // breakdown below.
        waitFor("德邦 shown", () -> allText(form.getWindow().getDecorView()).contains("德邦物流 ￥30.00"));

        // the amount breakdown: goods 199x2 + 129, freight 30 + 14
        form.findViewById(R.id.tv_order_amount).performClick();
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Worked amounts: goods 199 x 2 + 129 = 527, freight 30 + 14 = 44 after the courier
        // change, total 527 + 44 = 571.
        assertEquals("¥527.00|¥44.00|¥571.00", String.join("|", ((TextView) pop.getContentView().findViewById(R.id.goods_price)).getText(),
                ((TextView) pop.getContentView().findViewById(R.id.fee_price)).getText(), ((TextView) pop.getContentView().findViewById(R.id.amount)).getText()));
        // Dismissed so the popup does not stay over the form during the clicks below.
        pop.dismiss();

        // another receiver from the address list
        form.findViewById(R.id.rl_address).performClick();
        // The address row starts the address list; the test builds that activity itself from the
        // recorded intent.
        Intent pick = next(form);
        assertEquals("1", pick.getStringExtra("type"));
        // A real AddressListActivity is built from the intent, so picking a row travels back to
        // the form the way the app does it.
        AddressListActivity picker = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        // The receiver list is page 0 of the picker's ViewPager, reached through its
        // BasePagerAdapter.
        com.landanix.findsource.view.address.AddressListView receivers = (com.landanix.findsource.view.address.AddressListView)
                ((com.lansadex.android.framework.ui.viewpager.BasePagerAdapter) ((androidx.viewpager.widget.ViewPager) picker.findViewById(R.id.view_pager)).getAdapter()).getPageView(picker, 0);
        // Two receivers: the one shown on the form and 李四.
        waitFor("receivers", () -> receivers.getAdapter() != null && receivers.getAdapter().getDataCount() == 2);
        // The list order is not fixed, so the index of 李四 is worked out from the data.
        int li = receivers.getAdapter().getItem(0).getReciverName().equals("李四") ? 0 : 1;
        row(receivers.getRecyclerView(), li).performClick();
        waitFor("李四 shown", () -> allText(form.getWindow().getDecorView()).contains("收件人：李四"));

        // Idle, then clear toasts, so the WeChat wait below can only match a toast raised by this
        // commit.
        idle();
        ShadowToast.reset();
        form.findViewById(R.id.tv_order_commit).performClick();
        // One order per store, so two cart rows from two stores give two unpaid orders.
        waitFor("two orders", () -> orderCount(10) == 2);
        // WeChat is not installed here: the pay sheet cannot open and the orders stay unpaid
        waitFor("no WeChat", () -> "未安装微信，无法使用微信支付".equals(ShadowToast.getTextOfLatestToast()));
        com.lansadex.android.framework.data.entity.BaseListData<com.landanix.findsource.model.order.OrderListModel> orders =
                call(o -> ZData.getMiner(OrderMiners.class).getOrders(10, null, 1, 10, o));
        // The first order carries 李四, proving the address picked in the list reached the commit.
        assertEquals("李四", orders.getLists().get(0).getReciverName());
        // Committed cart rows leave the server cart, so nothing is left to settle.
        assertTrue(serverCart().isEmpty());
    }

    /**
     * Builds the form fields for both address endpoints; only the name key changes between sender
     * and receiver.
     */
    private static androidx.collection.ArrayMap<String, String> address(String nameKey, String name) {
        androidx.collection.ArrayMap<String, String> a = new androidx.collection.ArrayMap<>();
        a.put(nameKey, name);
        a.put("mob_phone", "13912345678");
        a.put("province_id", "10");
        a.put("city_id", "166");
        a.put("area_id", "1700");
        a.put("address", "人民路8号");
        return a;
    }

    // ---- job 15: WeChat pay result ----

    @Test
    public void weChatCallbackActivityHandsTheResultToThePayAction() {
        // Registered before the activity is built, so the event it posts while starting has
        // somewhere to land.
        WxResult subscriber = new WxResult();
        org.greenrobot.eventbus.EventBus.getDefault().register(subscriber);
        try {
            // Carries only the SDK's error code extra; -2 is asserted to come through unchanged.
            Intent result = new Intent(RuntimeEnvironment.getApplication(), com.landanix.findsource.wxapi.WXPayEntryActivity.class).putExtra("_wxapi_baseresp_errcode", -2);
            Activity activity = Robolectric.buildActivity(com.landanix.findsource.wxapi.WXPayEntryActivity.class, result).setup().get();
            // The callback activity finishes itself as soon as it has passed the result on.
            assertTrue(activity.isFinishing());
            // getIntExtra defaults to 0, so a missing extra fails the check instead of passing.
            assertEquals(-2, subscriber.intent.getIntExtra("_wxapi_baseresp_errcode", 0));
        } finally {
            // Unregistered in finally so the subscriber does not stay on the shared default
            // EventBus after a failing assert.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
        }
    }

    @Test
    public void alipayBalanceCardAndH5PayAnswerNotPaid() {
        login();
        // An unpaid order gives a real pay_sn for the server to refuse or answer.
        OrderListModel order = placeOrder("10101", 1);
        // A hand-made PayOrder with the order's pay_sn; every pay path below uses it.
        com.landanix.findsource.pay.model.PayOrder payOrder = new com.landanix.findsource.pay.model.PayOrder();
        payOrder.setPaySn(order.getPaySn());
        payOrder.setPayTime("0");
        // Any activity can host the pay calls; an order list is used only as a host.
        Activity host = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Collects every result callback; balance and card must add nothing, so the Alipay wait
        // needing exactly one proves it.
        ArrayList<com.landanix.findsource.pay.model.PayResult> results = new ArrayList<>();

        // balance and card: the member has no money, the server refuses and nothing is reported paid
        ZPayManage.pay(host, "predeposit", payOrder, results::add);
        awaitToast("账户余额不足");
        // Stored-value card payment is refused the same way, with 储值卡余额不足.
        ZPayManage.pay(host, "card", payOrder, results::add);
        awaitToast("储值卡余额不足");
        // Alipay: the SDK answers without paying
        ZPayManage.pay(host, "alipay", payOrder, results::add);
        // Alipay is the only path of the three that calls back, with a result that is not paid.
        waitFor("Alipay answered", () -> results.size() == 1);
        assertTrue(!results.get(0).isPaySuc());

        // H5: the page's bridge asks for WeChat (not installed), then an outside cashier page
        Activity h5 = Robolectric.buildActivity(com.lansadex.textile.common.h5.H5Activity.class,
                com.lansadex.textile.common.h5.H5Activity.newIntent(RuntimeEnvironment.getApplication(), server.baseUrl() + "/files/pay.html", "支付")).setup().get();
        // The H5 page exposes JSActionInterface to its WebView under the name control; the test
        // calls it directly.
        com.lansadex.textile.common.h5.JSActionInterface bridge = (com.lansadex.textile.common.h5.JSActionInterface)
                shadowOf(find(h5.getWindow().getDecorView(), android.webkit.WebView.class)).getJavascriptInterface("control");
        // Cleared so the wxpay wait can only match the toast from this bridge call.
        ShadowToast.reset();
        // paytype=wxpay routes the bridge to WeChat, which is not installed here, so only the
        // toast follows.
        bridge.functionPay(server.baseUrl() + "/api/state/addorder?pay_sn=" + payOrder.getPaySn() + "&paytype=wxpay");
        waitFor("no WeChat", () -> "未安装微信，无法使用微信支付".equals(ShadowToast.getTextOfLatestToast()));
        // paytype=outpay makes the page start an outside activity carrying the cashier URL.
        bridge.functionPay(server.baseUrl() + "/api/state/addorder?pay_sn=" + payOrder.getPaySn() + "&paytype=outpay");
        waitFor("cashier page", () -> shadowOf(h5).peekNextStartedActivity() != null);
        // The started intent's data must carry the pay_sn, so the cashier page pays this order.
        assertTrue(next(h5).getDataString().contains("pay_sn=" + payOrder.getPaySn()));
        // After all five attempts the order is still the single one in state 10.
        assertEquals(1, orderCount(10));
    }

    // ---- job 16: orders ----

    @Test
    public void orderListCombinedPayCancelDeleteDetailLogisticsAndReceipt() {
        // Two stores again, so one commit makes two unpaid orders with one pay_sn between them.
        login();
        addCart("10101", 1);
        addCart("10401", 1);
        ArrayList<CartGoods> cart = serverCart();
        commitOrderForm(cart.get(0).getCartId() + "," + cart.get(1).getCartId());
        waitFor("two unpaid orders", () -> orderCount(10) == 2);
        // Kept to show that paying both together asks for a new pay_sn.
        String firstPaySn = orders(10).get(0).getPaySn();

        // orderState "1" opens the list on page 1, the page read below.
        Activity list = Robolectric.buildActivity(OrderListActivity.class,
                OrderListActivity.getOrderListIntent(RuntimeEnvironment.getApplication()).putExtra("orderState", "1")).setup().get();
        View unpaidPage = page(list, 1);
        OrderListView unpaid = unpaidPage.findViewById(R.id.list_view);
        waitFor("unpaid rows", () -> unpaid.getAdapter().getDataCount() == 2);

        // both checked, paid together: one new pay_sn; WeChat is missing, so both stay unpaid
        row(unpaid.getRecyclerView(), 0).findViewById(R.id.ct_store).performClick();
        // Once both rows are ticked the bottom bar with the pay-all button must appear.
        row(unpaid.getRecyclerView(), 1).findViewById(R.id.ct_store).performClick();
        assertEquals(View.VISIBLE, unpaidPage.findViewById(R.id.ll_bottom_bar).getVisibility());
        // Cleared so the WeChat toast is matched only for this pay-all.
        ShadowToast.reset();
        unpaidPage.findViewById(R.id.tv_pay_all).performClick();
        waitFor("no WeChat", () -> "未安装微信，无法使用微信支付".equals(ShadowToast.getTextOfLatestToast()));
        ArrayList<OrderListModel> both = orders(10);
        // Both orders now share one pay_sn, different from the one first given at commit.
        assertEquals(both.get(0).getPaySn(), both.get(1).getPaySn());
        assertTrue(!firstPaySn.equals(both.get(0).getPaySn()));

        // cancel one, then delete it from 全部
        row(unpaid.getRecyclerView(), 0).findViewById(R.id.tv_action1).performClick();
        // Cancelling asks first; clickOk confirms the open dialog.
        clickOk();
        // The cancelled order leaves the unpaid page and the server's state-10 list.
        waitFor("one left to pay", () -> unpaid.getAdapter().getDataCount() == 1 && orderCount(10) == 1);
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(0);
        // Page 0 (全部, all) shows the cancelled order beside the unpaid one.
        OrderListView all = page(list, 0).findViewById(R.id.list_view);
        waitFor("all rows", () -> all.getAdapter() != null && all.getAdapter().getDataCount() == 2);
        // Rows come in no fixed order, so the cancelled one is found by orderState 0.
        int cancelled = all.getAdapter().getItem(0).getOrderState() == 0 ? 0 : 1;
        // A cancelled order's first action reads 删除订单 (delete order) instead of cancel.
        assertEquals("删除订单", ((TextView) row(all.getRecyclerView(), cancelled).findViewById(R.id.tv_action1)).getText().toString());
        row(all.getRecyclerView(), cancelled).findViewById(R.id.tv_action1).performClick();
        clickOk();
        // Both the page and the server's state-0 query must report one order once the delete is
        // done.
        waitFor("deleted", () -> all.getAdapter().getDataCount() == 1 && orderCount(0) == 1);

        // the seller is paid and ships the other
        OrderListModel left = orders(10).get(0);
        // markPaid and shipOrder move the remaining order on the server only; shipOrder returns
        // the express number the trace and logistics pages must show.
        server.markPaid(left.getPaySn());
        String expressNo = server.shipOrder(left.getOrderId());
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Page 3 lists the shipped order; it loads when the pager moves there.
        OrderListView shipped = page(list, 3).findViewById(R.id.list_view);
        waitFor("shipped row", () -> shipped.getAdapter() != null && shipped.getAdapter().getDataCount() == 1);

        // detail (from the goods image), its first trace line, then the logistics page
        row(shipped.getRecyclerView(), 0).findViewById(R.id.iv_goods_image).performClick();
        // The tap on the goods image records an intent that the test builds into an
        // OrderDetailActivity.
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, next(list)).setup().get();
        // The detail shows its first trace line only after the logistics answer arrives.
        waitFor("detail", () -> allText(detail.getWindow().getDecorView()).contains("已揽收，运单号 " + expressNo));
        assertTrue(allText(detail.getWindow().getDecorView()).contains(left.getOrderSn()));
        // a pull on the detail asks its refresh listener to refresh, not to load more
        com.landanix.findsource.view.order.OrderDetailView detailView = find(detail.getWindow().getDecorView(), com.landanix.findsource.view.order.OrderDetailView.class);
        // Records which callback a pull reaches; exactly one refresh and no load-more is expected.
        ArrayList<String> pulls = new ArrayList<>();
        detailView.setOnRefreshListener(new com.lansadex.android.framework.ui.data.OnRefreshListener() {
            @Override public void onRefresh(com.lansadex.android.framework.ui.data.SimpleDataView v) { pulls.add("refresh"); }
            @Override public void onLoadMore(com.lansadex.android.framework.ui.data.SimpleDataView v) { pulls.add("more"); }
        });
        // Zero close durations let the header close at once, so the refresh finishes within
        // waitFor.
        detailView.setDurationToClose(0);
        detailView.setDurationToCloseHeader(0);
        detailView.autoRefresh(true, 0);
        // The listener was called while autoRefresh ran, before it returned.
        assertEquals("[refresh]", pulls.toString());
        waitFor("refreshed", () -> !detailView.isRefreshing());
        // The logistics group opens LogisticsDetailActivity from the detail.
        detail.findViewById(R.id.group_order_logistics).performClick();
        Activity logistics = Robolectric.buildActivity(LogisticsDetailActivity.class, next(detail)).setup().get();
        waitFor("logistics", () -> allText(logistics.getWindow().getDecorView()).contains("快递单号：" + expressNo));
        assertEquals(View.VISIBLE, logistics.findViewById(R.id.step).getVisibility());
        // The express code image has a drawable once the logistics answer has loaded.
        assertTrue(((android.widget.ImageView) logistics.findViewById(R.id.iv_express_code)).getDrawable() != null);

        // confirm receipt: the order moves to 已完成
        row(shipped.getRecyclerView(), 0).findViewById(R.id.tv_action3).performClick();
        // Confirming receipt asks first; the order then leaves the shipped page and turns up in
        // state 40.
        clickOk();
        waitFor("received", () -> shipped.getAdapter().getDataCount() == 0 && orderCount(40) == 1);
    }

    private static ArrayList<OrderListModel> orders(int state) {
        // Same first page of at most 10 as orderCount, returning the rows themselves.
        com.lansadex.android.framework.data.entity.BaseListData<OrderListModel> orders = call(o -> ZData.getMiner(OrderMiners.class).getOrders(state, null, 1, 10, o));
        return orders.getLists();
    }

    // ---- job 17: refunds ----

    @Test
    public void refundApplyListDetailAndReturnParcel() {
        login();
        // Two units, so a partial refund of 1 is possible below.
        OrderListModel order = placeOrder("10101", 2);
        // Paid and shipped, so a return (退款退货) is allowed rather than money only.
        server.markPaid(order.getPaySn());
        server.shipOrder(order.getOrderId());

        // apply: nothing ticked is refused; then 1 of the 2, as a return (退款退货)
        Activity apply = openRefundApply(order.getOrderId());
        // Submitting with no goods ticked is refused with 请选择需退款商品.
        apply.findViewById(R.id.tv_commit).performClick();
        awaitToast("请选择需退款商品");
        apply.findViewById(R.id.ct_goods).performClick();
        // a refresh keeps the tick; the count is then lowered on the goods shown anew
        View ticked = apply.findViewById(R.id.ct_goods);
        // Refreshing rebuilds the goods rows; the tick made just before must survive that.
        find(apply.getWindow().getDecorView(), com.landanix.findsource.view.refund.RefundApplyView.class).refresh();
        // ct_goods being a different view object proves the rows were drawn anew.
        waitFor("shown anew", () -> apply.findViewById(R.id.ct_goods) != ticked);
        ((ViewGroup) apply.findViewById(R.id.count_view)).getChildAt(0).performClick();
        ((com.google.android.material.tabs.TabLayout) apply.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Submits one unit on tab 1, the return type; the form closes itself once the server
        // accepts.
        apply.findViewById(R.id.tv_commit).performClick();
        waitFor("applied", apply::isFinishing);

        // the list per type: none under 仅退款, one under 退款退货; its row opens the detail
        Activity list = Robolectric.buildActivity(com.landanix.findsource.activities.RefundListActivity.class,
                new Intent().putExtra("position", "1")).setup().get();
        // RefundListActivity opened with position 1 shows the return page; page(list, 1) takes
        // that page.
        com.landanix.findsource.view.refund.RefundListView returns = (com.landanix.findsource.view.refund.RefundListView) page(list, 1);
        waitFor("one return", () -> returns.getAdapter() != null && returns.getAdapter().getDataCount() == 1);
        com.landanix.findsource.model.refund.Refund refund = returns.getAdapter().getItem(0);
        // One of the two units, set by the minus button on count_view.
        assertEquals(1, refund.getGoodsList().get(0).getGoodsNum());
        assertTrue(allText(row(returns.getRecyclerView(), 0)).contains("处理中"));
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(0);
        com.landanix.findsource.view.refund.RefundListView moneyOnly = (com.landanix.findsource.view.refund.RefundListView) page(list, 0);
        waitFor("no money-only refund", () -> moneyOnly.getAdapter() != null && moneyOnly.getAdapter().getDataCount() == 0);
        // The row opens RefundDetailActivity; its intent is kept and reused after each server
        // change below.
        row(returns.getRecyclerView(), 0).performClick();
        Intent detailIntent = next(list);
        Activity pending = Robolectric.buildActivity(com.landanix.findsource.activities.RefundDetailActivity.class, detailIntent).setup().get();
        waitFor("pending", () -> allText(pending.getWindow().getDecorView()).contains("您已成功发起退款申请"));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.step).getVisibility());
        // The cancel button stays hidden on a pending refund.
        assertEquals(View.GONE, pending.findViewById(R.id.refund_cancel).getVisibility()); // no endpoint to cancel

        // the seller agrees: the return address and the parcel form; no number is refused
        server.reviewRefund(refund.getRefundId(), true, null);
        Activity agreed = Robolectric.buildActivity(com.landanix.findsource.activities.RefundDetailActivity.class, detailIntent).setup().get();
        // The return address and parcel form appear only after agreement, so the wait also checks
        // the group exists.
        waitFor("agreed", () -> agreed.findViewById(R.id.group_express_info) != null && agreed.findViewById(R.id.group_express_info).getVisibility() == View.VISIBLE);
        assertTrue(allText(agreed.getWindow().getDecorView()).contains("梦洁售后"));
        // Opens the courier wheel for the return parcel; OK keeps the wheel's current courier.
        agreed.findViewById(R.id.tv_express_name).performClick();
        android.app.Dialog couriers = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor("couriers", () -> couriers.findViewById(R.id.data_view).getVisibility() == View.VISIBLE);
        couriers.findViewById(R.id.btn_ok).performClick();
        // Confirming with no express number is refused with 请填写快递单号.
        agreed.findViewById(R.id.refund_express_confirm).performClick();
        awaitToast("请填写快递单号");
        ((android.widget.EditText) agreed.findViewById(R.id.et_express_no)).setText("SF1234567890");
        agreed.findViewById(R.id.refund_express_confirm).performClick();
        // After sending, the number moves to the read-only tv_express_no, which becomes visible.
        waitFor("sent", () -> "SF1234567890".equals(((TextView) agreed.findViewById(R.id.tv_express_no)).getText().toString())
                && agreed.findViewById(R.id.tv_express_no).getVisibility() == View.VISIBLE);
        assertTrue(allText(agreed.getWindow().getDecorView()).contains("顺丰速运"));

        // the parcel arrives: the refund completes
        server.receiveReturn(refund.getRefundId());
        Activity done = Robolectric.buildActivity(com.landanix.findsource.activities.RefundDetailActivity.class, detailIntent).setup().get();
        waitFor("done", () -> allText(done.getWindow().getDecorView()).contains("退款成功"));
    }

    /** A load-more that fails (no network) and is retried from its footer brings the same page: none is skipped. */
    @Test
    public void orderAndRefundListsRetryTheFailedPage() {
        login();
        // Three rounds of four store orders give 12 paid orders, two more than a first page of 10.
        for (int i = 0; i < 3; i++) placePaidOrderInEachStore();
        Activity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        OrderListView all = page(list, 0).findViewById(R.id.list_view);
        // The first page stops at 10, leaving 2 for the load-more.
        waitFor("first ten orders", () -> all.getAdapter() != null && all.getAdapter().getDataCount() == 10);
        loadMoreAfterNetworkError(all);
        // 12, not 10 or 14, shows the retried load fetched page 2 once: no page skipped or
        // repeated.
        waitFor("all twelve orders", () -> all.getAdapter().getDataCount() == 12);

        // Page size 20 gets all twelve paid orders in one call.
        com.lansadex.android.framework.data.entity.BaseListData<OrderListModel> paid = call(o -> ZData.getMiner(OrderMiners.class).getOrders(20, null, 1, 20, o));
        for (OrderListModel order : paid.getLists()) {
            androidx.collection.ArrayMap<String, String> p = new androidx.collection.ArrayMap<>();
            p.put("order_id", order.getOrderId());
            // Each refund covers the first goods of its order; refund_type 1 matches the
            // money-only page used below.
            p.put("rec_id", order.getOrderGoods().get(0).getRecId());
            p.put("refund_type", "1");
            call(o -> ZData.getMiner(com.landanix.findsource.service.RefundMiners.class).addRefund(p, o));
        }
        Activity refunds = Robolectric.buildActivity(com.landanix.findsource.activities.RefundListActivity.class).setup().get();
        // Page 0 of the refund list holds the money-only refunds made above.
        com.landanix.findsource.view.refund.RefundListView moneyOnly = (com.landanix.findsource.view.refund.RefundListView) page(refunds, 0);
        waitFor("first ten refunds", () -> moneyOnly.getAdapter() != null && moneyOnly.getAdapter().getDataCount() == 10);
        loadMoreAfterNetworkError(moneyOnly);
        // 12 refunds over pages of 10 check the same retry on the refund list.
        waitFor("all twelve refunds", () -> moneyOnly.getAdapter().getDataCount() == 12);
    }

    /** Orders one goods of each of the four stores straight through the order API (four orders), and pays them. */
    private void placePaidOrderInEachStore() {
        // Goes around the order form and sends the order fields straight to submitOrder.
        androidx.collection.ArrayMap<String, String> p = new androidx.collection.ArrayMap<>();
        p.put("address_id", "1");
        // One goods from each of four stores; store 4 uses transport 2, the others transport 1.
        p.put("store_list", "[{store_id:'1',transport_id:'1',goods_list:[{goods_id:'10101',goods_num:1}]},{store_id:'2',transport_id:'1',goods_list:[{goods_id:'10501',goods_num:1}]},"
                + "{store_id:'3',transport_id:'1',goods_list:[{goods_id:'10701',goods_num:1}]},{store_id:'4',transport_id:'2',goods_list:[{goods_id:'10901',goods_num:1}]}]");
        com.landanix.findsource.pay.model.PayOrder pay = call(o -> ZData.getMiner(OrderMiners.class).submitOrder(p, o));
        // markPaid returns 4 here, one per store order sharing the single pay_sn.
        assertEquals(4, server.markPaid(pay.getPaySn()));
    }

    /** Scrolls to the list's end with the server out of reach, waits for the failed footer, then retries from it. */
    private void loadMoreAfterNetworkError(com.lansadex.android.framework.ui.data.PTRListDataView<?> list) {
        // API_HOST is global; pointing it at a port nothing answers makes the next load fail
        // without stopping the server.
        com.lansadex.textile.common.config.Config.API_HOST = "http://127.0.0.1:1";
        RecyclerView rows = list.getRecyclerView();
        // The last adapter item is the footer, which turns clickable when the load-more fails.
        int footer = rows.getAdapter().getItemCount() - 1;
        rows.scrollToPosition(footer);
        // Laying out after the scroll lets the list reach its end and start the load-more.
        layout(rows);
        // The footer gains a click listener only once the failure shows, so polling it waits for
        // that state.
        waitFor("load-more failed", () -> row(rows, footer).hasOnClickListeners());
        // Restored before the click; retrying with the bad host would fail again.
        com.lansadex.textile.common.config.Config.API_HOST = server.baseUrl();
        row(rows, footer).performClick();
    }

    /** A full refund before shipping returns the freight too; the list shows it once, beside the goods. */
    @Test
    public void refundBeforeShippingShowsTheFreightOnce() {
        login();
        // A single unit, so ticking it refunds the whole order.
        OrderListModel order = placeOrder("10101", 1);
        // Paid but not shipped, so the refund also returns the freight.
        server.markPaid(order.getPaySn());
        Activity apply = openRefundApply(order.getOrderId());
        // Ticking the only goods at its full count makes the refund full.
        apply.findViewById(R.id.ct_goods).performClick();
        apply.findViewById(R.id.tv_commit).performClick();
        waitFor("applied", apply::isFinishing);
        com.lansadex.android.framework.data.entity.BaseListData<com.landanix.findsource.model.refund.Refund> refunds =
                call(o -> ZData.getMiner(com.landanix.findsource.service.RefundMiners.class).getRefundList("1", 1, 10, o));
        server.reviewRefund(refunds.getLists().get(0).getRefundId(), true, null);

        Activity list = Robolectric.buildActivity(com.landanix.findsource.activities.RefundListActivity.class).setup().get();
        com.landanix.findsource.view.refund.RefundListView moneyOnly = (com.landanix.findsource.view.refund.RefundListView) page(list, 0);
        waitFor("the refund", () -> moneyOnly.getAdapter() != null && moneyOnly.getAdapter().getDataCount() == 1);
        // 199 for the goods + 14 中通 freight
        assertEquals("¥213.00（含运费¥14.00）", ((TextView) row(moneyOnly.getRecyclerView(), 0).findViewById(R.id.tv_refund_amount)).getText().toString());
    }

    /** Stands where WxPayAction waits for the SDK's result. */
    public static class WxResult {
        /**
         * Left null until an event arrives; the WeChat test reads it straight after building the
         * activity.
         */
        Intent intent;

        @org.greenrobot.eventbus.Subscribe
        public void on(com.lansadex.textile.common.eventbus.WxPayEvent event) {
            intent = event.intent;
        }
    }

    /**
     * Depth-first; the view itself is checked before its children, so a matching root is included.
     */
    private static void collect(View view, int id, ArrayList<TextView> out) {
        if (view.getId() == id && view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    /** The bottom tabs of MainActivity (each holds its title in R.id.text). */
    private static ArrayList<View> tabs(View view, ArrayList<View> out) {
        // A tab is the clickable parent of an R.id.text view; text views under parents with no
        // click listener are skipped.
        if (view.getId() == R.id.text && view.getParent() instanceof ViewGroup && ((View) view.getParent()).hasOnClickListeners()) out.add((View) view.getParent());
        if (view instanceof ViewGroup) {
            // Keeps walking below a match too, so tabs nested deeper are still found.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tabs(((ViewGroup) view).getChildAt(i), out);
        }
        // Returns the same list it was given, filled in view-tree order.
        return out;
    }

}
