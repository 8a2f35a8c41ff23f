/*
 * Loads the goods of one order from the refund service and shows them as a tickable list, with a
 * count picker per item and two refund-type tabs, then submits the ticked goods as a refund
 * request. setOrderId must be called first, since createMiner reads orderId when loadData builds
 * the request. bindData rebuilds the whole list on every load. selectedGoods, refundType and the
 * current count held on each goods object carry the user's choices into submitRefund.
 */
package com.landanix.findsource.view.refund;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.event.OrderUpdateEvent;
import com.landanix.findsource.event.RefundUpdateEvent;
import com.landanix.findsource.model.order.OrderGoods;
import com.landanix.findsource.model.order.OrderStore;
import com.landanix.findsource.service.RefundMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.ZJson;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRDataView;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.ui.CountView;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

public class RefundApplyView extends PTRDataView<OrderStore> {

    private String orderId;

    /**
     * Sent as refund_type. It holds the id of the last selected tab, 1 or 2, and starts at 1 to
     * match the first tab added in bindData.
     */
    private int refundType = 1;
    /**
     * Keyed by rec id, so ticking the same goods twice keeps one entry. It survives rebinds, so
     * checkboxes are restored from it after a refresh; each rebind puts in the goods objects just
     * bound and drops goods that are no longer listed.
     */
    private ArrayMap<String, OrderGoods> selectedGoods = new ArrayMap<>();

    public RefundApplyView(Context context) {
        this(context, null);
    }


    public RefundApplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.view_refund_apply, null);
    }

    /**
     * The id is stored before loadData because createMiner reads orderId when the request is
     * built.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
        loadData();
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver dataMinerObserver) {
        // Caching is turned off so that a load, including a pull-to-refresh, does not reuse an
        // earlier result for this order.
        DataMiner miner = ZData.getMiner(RefundMiners.class).getRefundGoods(orderId, dataMinerObserver);
        miner.setCacheEnabled(false);
        return miner;
    }

    @Override
    protected void bindData(View view, OrderStore orderStore) {
        ZImageView iv_store = view.findViewById(R.id.iv_store);
        TextView tv_store_name = view.findViewById(R.id.tv_store_name);
        LinearLayout goodsContainer = view.findViewById(R.id.ll_goods_list);
        goodsContainer.removeAllViews();
        ArrayMap<String, OrderGoods> ticked = new ArrayMap<>(selectedGoods);
        selectedGoods.clear();

        TabLayout tabLayout = ViewUtil.findView(view, R.id.tab_layout);
        // Tabs are removed and added again on each bind so that repeated loads do not stack
        // duplicate tabs. The ids set below are the values copied into refundType.
        tabLayout.removeAllTabs();
        TabLayout.Tab tab1 = tabLayout.newTab().setText("仅退款");
        tab1.setId(1);
        tabLayout.addTab(tab1);
        TabLayout.Tab tab2 = tabLayout.newTab().setText("退款退货");
        tab2.setId(2);
        tabLayout.addTab(tab2);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refundType = tab.getId();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        iv_store.loadImage(orderStore.getStoreAvatar());
        tv_store_name.setText(orderStore.getStoreName());

        // ListUtil.sizeOf gives the loop bound and the list is read only inside the loop, so an
        // order with no goods inflates no rows.
        int goodsSize = ListUtil.sizeOf(orderStore.getGoodsList());
        for (int i = 0; i < goodsSize; i++) {
            OrderGoods goods = orderStore.getGoodsList().get(i);
            View goodsView = View.inflate(getContext(), R.layout.item_refund_apply_goods, null);
            ZImageView goodsImage = goodsView.findViewById(R.id.iv_goods_image);
            TextView tv_goods_name = goodsView.findViewById(R.id.tv_goods_name);
            TextView tv_goods_price = goodsView.findViewById(R.id.tv_goods_price);
            final CheckedTextView ct_goods = goodsView.findViewById(R.id.ct_goods);
            CountView count_view = goodsView.findViewById(R.id.count_view);

            goodsImage.loadImage(goods.getGoodsImage());
            tv_goods_name.setText(goods.getGoodsName());
            tv_goods_price.setText("¥" + goods.getGoodsVipPrice());

            // The tick state comes from selectedGoods rather than the view, so it stays correct
            // after a rebind; a ticked goods is kept as this new object, which takes the counts.
            if (ticked.containsKey(goods.getRecId())) selectedGoods.put(goods.getRecId(), goods);
            ct_goods.setChecked(selectedGoods.containsKey(goods.getRecId()));
            ct_goods.setOnClickListener(view1 -> {
                // CheckedTextView does not flip its own state on click. The new state is therefore
                // the inverse of the current one, and it is applied to selectedGoods and to the
                // view together.
                boolean isChecked = !ct_goods.isChecked();
                if (isChecked) {
                    selectedGoods.put(goods.getRecId(), goods);
                } else {
                    selectedGoods.remove(goods.getRecId());
                }
                ct_goods.setChecked(isChecked);
            });
            count_view.setCount(goods.getGoodsNum(), false);
            // The picker cannot go above the quantity not yet refunded. With 5 bought and 2
            // already refunded, the maximum is 3.
            count_view.setMax(goods.getGoodsNum() - goods.getRefundNum());
            // The picked count is written into this goods object, which is the same object
            // selectedGoods holds while it is ticked. submitRefund reads goods_num from there.
            count_view.setOnCountChangedListener(count -> goods.setCurNum(count));
            goodsContainer.addView(goodsView);

            view.findViewById(R.id.tv_commit).setOnClickListener(view1 -> {
                submitRefund();
            });
        }
    }


    private void submitRefund() {
        // With nothing ticked, no request is sent and a toast asks the user to choose goods.
        if (selectedGoods == null || selectedGoods.size() < 1) {
            ToastUtil.showTextAsync(getContext(), "请选择需退款商品");
            return;
        }

        StringBuilder builder = new StringBuilder();
        ArrayMap<String, String> goodsNumMap = new ArrayMap<>();
        // rec_id and goods_num are built in one pass over selectedGoods, so they list the same
        // goods in the same order. For ticked ids 11 and 12 with counts 1 and 3, rec_id is 11,12
        // and goods_num is a JSON object mapping 11 to "1" and 12 to "3".
        for (String key : selectedGoods.keySet()) {
            OrderGoods goods = selectedGoods.get(key);
            builder.append(builder.length() > 0 ? "," : "");
            builder.append(key);
            goodsNumMap.put(key, String.valueOf(goods.getCurNum()));
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("order_id", orderId);
        params.put("rec_id", builder.toString());
        params.put("goods_num", ZJson.toJson(goodsNumMap));
        params.put("refund_type", String.valueOf(refundType));

        DataMiner miner = ZData.getMiner(RefundMiners.class)
                .addRefund(params, new DataMiner.DataMinerObserver() {
                    @Override
                    public void onDataSuccess(DataMiner dataMiner) {
                        // The success work is posted to the main thread because it finishes the
                        // activity. The two events let listeners for refund and order changes
                        // reload. The context must be a BaseActivity, or the cast throws.
                        TaskUtil.postToMain(() -> {
                            EventBus.getDefault().post(new RefundUpdateEvent());
                            EventBus.getDefault().post(new OrderUpdateEvent());
                            ((BaseActivity) (getContext())).finish();
                            ToastUtil.showTextAsync(getContext(), "已申请成功");
                        });
                    }

                    @Override
                    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                        return false;
                    }
                });
        miner.setCacheEnabled(false);
        // A blocking loading message is shown before start, so the user sees progress while the
        // request runs.
        miner.showLoading(getContext(), "提交中，请稍后...");
        miner.start();
    }
}
