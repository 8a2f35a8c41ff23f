/*
 * Renders each order as a list row and turns taps on its three action buttons into deletes,
 * cancels, refunds, logistics, receipt confirmation or payment, chosen by the order's state code
 * (0, 10, 20, 30, 40) and its lock flag. Binding shows or hides and labels the buttons for that
 * state, and tags each button with its model so three shared click listeners can read it back.
 * Every server call goes through a DataMiner from OrderMiners, and on success an OrderUpdateEvent
 * is posted on the default EventBus. Payment chains two steps: a payOrders request, then
 * ZPayManage on the main thread.
 */
package com.landanix.findsource.view.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.LogisticsDetailActivity;
import com.landanix.findsource.activities.OrderDetailActivity;
import com.landanix.findsource.activities.RefundApplyActivity;
import com.landanix.findsource.activities.RefundDetailActivity;
import com.landanix.findsource.event.OrderUpdateEvent;
import com.landanix.findsource.model.order.OrderGoods;
import com.landanix.findsource.model.order.OrderListModel;
import com.landanix.findsource.pay.action.ZPayManage;
import com.landanix.findsource.pay.model.PayEnum;
import com.landanix.findsource.pay.model.PayOrder;
import com.landanix.findsource.pay.model.PayResult;
import com.landanix.findsource.service.OrderMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.recyclerview.SimpleViewHolder;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.ui.dialog.IAlertDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * The three listener fields are single instances shared by every row; each one reads the row's
 * model from the clicked view's tag, so a button's tag must be set before it can be tapped.
 */
public class OrderListAdapter extends RecyclerViewBaseAdapter<OrderListModel, SimpleViewHolder> {
    /**
     * Handles the first action button; state 0 and lock 0 leads to deleting, states 10 and 20 to
     * cancelling, and states 30 and 40 with a nonzero lock open the refund detail for the refund
     * id; any other state does nothing.
     */
    private View.OnClickListener orderActionListener = v -> {
        OrderListModel model = (OrderListModel) v.getTag();
        if (model.getOrderState() == 0){
            if(model.getOrderLock() != 0){
                v.getContext().startActivity(RefundDetailActivity.getRefundDetailIntent(v.getContext(), model.getRefundId()));
            }else{
                IAlertDialog alertDialog = IAlertDialog.newOkCancel(v.getContext());
                alertDialog.addMessage("\u4eb2\uff0c\u60a8\u786e\u8ba4\u8981\u5220\u9664\u8ba2\u5355\u5417");
                alertDialog.setOkListener(iAlertDialog -> deleteOrder(v.getContext(), model));
                alertDialog.show();
            }
        }else if (model.getOrderState() == 10 || model.getOrderState() == 20) {
            IAlertDialog alertDialog = IAlertDialog.newOkCancel(v.getContext());
            alertDialog.addMessage("\u4eb2\uff0c\u60a8\u786e\u8ba4\u8981\u53d6\u6d88\u8ba2\u5355\u5417");
            alertDialog.setOkListener(iAlertDialog -> cancelOrder(v.getContext(), model));
            alertDialog.show();
        } else if (model.getOrderState() == 30) {
            // With no lock the refund form opens for the order id; a nonzero lock opens the
            // existing refund by its refund id instead.
            if (model.getOrderLock() == 0) {
                v.getContext().startActivity(RefundApplyActivity.getRefundApplyIntent(v.getContext(), model.getOrderId()));
            } else {
                v.getContext().startActivity(RefundDetailActivity.getRefundDetailIntent(v.getContext(), model.getRefundId()));
            }
        } else if (model.getOrderState() == 40) {
            if(model.getOrderLock() != 0){
                v.getContext().startActivity(RefundDetailActivity.getRefundDetailIntent(v.getContext(), model.getRefundId()));
            }
        }
    };

    /**
     * The second button opens logistics only for states 30 and 40, the only states in which
     * binding makes it visible.
     */
    private View.OnClickListener logisticsListener = v -> {
        OrderListModel model = (OrderListModel) v.getTag();
        if (model.getOrderState() == 30
                || model.getOrderState() == 40) {
            v.getContext().startActivity(LogisticsDetailActivity.getLogisticsDetailIntent(v.getContext(), model.getOrderId()));
        }
    };

    /**
     * For state 10 this starts payment; for state 30 with lock 0 it asks for confirmation before
     * confirming receipt; state 40 has no branch here, so a tap on its visible third button does
     * nothing.
     */
    private View.OnClickListener receiptListener = v -> {
        OrderListModel model = (OrderListModel) v.getTag();
        // requestPayment takes a list of orders, so a single order is wrapped in a one-item list.
        if (model.getOrderState() == 10) {
            ArrayList<OrderListModel> selectList = new ArrayList<>();
            selectList.add(model);
            requestPayment(v.getContext(), selectList);
        } else if (model.getOrderState() == 30) {
            if (model.getOrderLock() == 0) {
                IAlertDialog alertDialog = IAlertDialog.newOkCancel(v.getContext());
                alertDialog.addMessage("\u60a8\u662f\u5426\u8981\u786e\u8ba4\u6536\u8d27");
                alertDialog.setOkListener(iAlertDialog -> confirmReceipt(v.getContext(), model));
                alertDialog.show();
            }
        }
    };

    /**
     * Sends the receipt confirmation for one order; on success it only posts OrderUpdateEvent, and
     * onDataError returns false without any handling of its own.
     */
    private void confirmReceipt(Context context, OrderListModel model) {
        DataMiner miner = ZData.getMiner(OrderMiners.class).confirmOrder(model.getOrderId(), new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                EventBus.getDefault().post(new OrderUpdateEvent());
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        });
        // The loading display is attached to the given context before start() launches the
        // request.
        miner.showLoading(context, null);
        miner.start();
    }

    /**
     * Same flow as confirmReceipt, but calls deleteOrder on OrderMiners for the order id.
     */
    private void deleteOrder(Context context, OrderListModel model){
        DataMiner miner = ZData.getMiner(OrderMiners.class).deleteOrder(model.getOrderId(), new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                EventBus.getDefault().post(new OrderUpdateEvent());
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        });
        miner.showLoading(context, null);
        miner.start();
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates the row with a null root, so the parent's layout params are not applied at
        // inflation.
        return new SimpleViewHolder(View.inflate(parent.getContext(), R.layout.item_order_list, null));
    }

    @Override
    protected void onBindItemViewHolder(SimpleViewHolder viewHolder, OrderListModel model,final int position) {
        // Rows are recycled, so every view whose content depends on the model is set again on each
        // bind.
        LinearLayout goodsLayout = ViewUtil.findView(viewHolder.itemView, R.id.ll_goods);
        CheckedTextView checkBox = ViewUtil.findView(viewHolder.itemView, R.id.ct_store);
        TextView storeNameText = ViewUtil.findView(viewHolder.itemView, R.id.tv_store_name);
        ZImageView storeImage = ViewUtil.findView(viewHolder.itemView, R.id.iv_store);
        TextView statusText = ViewUtil.findView(viewHolder.itemView, R.id.tv_order_status);
        TextView action1 = ViewUtil.findView(viewHolder.itemView, R.id.tv_action1);
        TextView action2 = ViewUtil.findView(viewHolder.itemView, R.id.tv_action2);
        TextView action3 = ViewUtil.findView(viewHolder.itemView, R.id.tv_action3);
        TextView amountView = ViewUtil.findView(viewHolder.itemView, R.id.tv_amount);
        TextView feeView = ViewUtil.findView(viewHolder.itemView, R.id.tv_fee);
        // Clears goods views left by an earlier binding; without this, goods would pile up each
        // time a row is reused.
        goodsLayout.removeAllViews();
        storeNameText.setText(model.getStoreName());
        storeImage.loadImage(model.getStoreAvatar());
        checkBox.setChecked(isItemChecked(model));
        statusText.setText(model.getOrderStateStr());
        amountView.setText(viewHolder.itemView.getResources().getString(R.string.text_order_amount, model.getOrderAmount()));
        feeView.setText(viewHolder.itemView.getResources().getString(R.string.text_order_fee, model.getShippingFee()));
        // One goods view is inflated per item; the count comes from ListUtil.sizeOf rather than
        // from calling size() on the list.
        int goodsCount = ListUtil.sizeOf(model.getOrderGoods());
        for (int i = 0; i < goodsCount; i++) {
            OrderGoods goods = model.getOrderGoods().get(i);
            View goodsView = View.inflate(viewHolder.itemView.getContext(), R.layout.item_order_list_goods, null);

            ZImageView goodsImage = ViewUtil.findView(goodsView, R.id.iv_goods_image);
            TextView title = ViewUtil.findView(goodsView, R.id.tv_title);
            TextView num = ViewUtil.findView(goodsView, R.id.tv_goods_num);
            TextView price = ViewUtil.findView(goodsView, R.id.tv_goods_price);
            TextView refundNum = ViewUtil.findView(goodsView, R.id.tv_refund_num);
            goodsImage.loadImage(goods.getGoodsImage());
            // Each goods image opens the detail of the whole order, not of that goods item.
            goodsImage.setOnClickListener(v -> v.getContext().startActivity(OrderDetailActivity.getOrderDetailIntent(v.getContext(), model.getOrderId())));
            // Name and spec are joined with no separator between them.
            title.setText(goods.getGoodsName() + goods.getGoodsSpec());
            num.setText("x" + goods.getGoodsNum());
            price.setText("\uffe5" + goods.getGoodsPrice());
            // The refund count is shown only when the order's refundState and the item's refundNum
            // are both above 0; otherwise the text is cleared so a reused view shows no count left
            // from another order.
            if(model.getRefundState() > 0 && goods.getRefundNum() > 0){
                refundNum.setText(viewHolder.itemView.getResources().getString(R.string.text_refund_num, goods.getRefundNum()));
            }else{
                refundNum.setText("");
            }
            goodsLayout.addView(goodsView);
        }
        // Hidden by default; only the state 10 branch makes the checkbox visible again.
        checkBox.setVisibility(View.GONE);
        // Setting the tag with the listener is what lets the shared listeners know which order was
        // tapped.
        action1.setOnClickListener(orderActionListener);
        action1.setTag(model);
        action2.setOnClickListener(logisticsListener);
        action2.setTag(model);
        action3.setOnClickListener(receiptListener);
        action3.setTag(model);

        // States other than 0, 10, 20, 30 and 40 match no branch, so the buttons keep whatever
        // visibility and text this view last had.
        if (model.getOrderState() == 0) {//已取消
            action1.setVisibility(View.VISIBLE);
            action2.setVisibility(View.GONE);
            action3.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            // The lock decides whether this button deletes the order or shows its refund;
            // orderActionListener makes the same check on tap.
            action1.setText((model.getOrderLock() == 0) ? R.string.text_order_del : R.string.text_order_refund_detail);
            action2.setText("");
            action3.setText("");
        }else if (model.getOrderState() == 10) {//待支付
            action1.setVisibility(View.VISIBLE);
            action2.setVisibility(View.GONE);
            action3.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            action1.setText(R.string.text_order_cancel);
            action2.setText("");
            action3.setText(R.string.text_order_pay);
        }else if (model.getOrderState() == 20){//待发货
            action1.setVisibility(View.VISIBLE);
            action2.setVisibility(View.GONE);
            action3.setVisibility(View.GONE);
            action1.setText(R.string.text_order_cancel);
            action2.setText("");
            action3.setText("");
        } else if (model.getOrderState() == 30) {//待收货
            action1.setVisibility(View.VISIBLE);
            action2.setVisibility(View.VISIBLE);
            // The receipt button hides when the order is locked or refundState exceeds 1; for
            // example, lock 0 with refundState 1 still shows it, while refundState 2 hides it.
            action3.setVisibility((model.getOrderLock() > 0 || model.getRefundState() > 1) ? View.GONE : View.VISIBLE);
            action1.setText((model.getOrderLock() == 0) ? R.string.text_order_refund : R.string.text_order_refund_detail);
            action2.setText(R.string.text_order_logistics);
            action3.setText(R.string.text_order_receive);
        } else if (model.getOrderState() == 40) {//完成
            action1.setVisibility(model.getOrderLock() == 0 ? View.GONE : View.VISIBLE);
            action2.setVisibility(View.VISIBLE);
            action3.setVisibility(View.VISIBLE);
            // Both branches of the conditional must have the same type, so the resource id is
            // resolved to a String here to match the empty string.
            action1.setText(model.getOrderLock() == 0 ? "" : viewHolder.itemView.getResources().getString(R.string.text_order_refund_detail));
            action2.setText(R.string.text_order_logistics);
            action3.setText(R.string.text_order_comment);
        }
        // Toggles the adapter's checked state for this model, notifies onItemCheckListener if one
        // is set, and asks for a rebind so the checkbox shows the new state.
        checkBox.setOnClickListener(v -> {
            boolean checked = !isItemChecked(model);
            setItemChecked(model, checked);
            if (onItemCheckListener != null) {
                onItemCheckListener.onItemCheck(position, model, checked);
            }
            // Uses the position captured at bind time, so it refers to this row as it was when
            // bound.
            OrderListAdapter.this.notifyItemChanged(position);
        });
        // Shows the end-of-list marker only on the last row; with 5 items it appears at position
        // 4.
        ViewUtil.findView(viewHolder.itemView, R.id.view_no_more).setVisibility((position == getDataCount() - 1) ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancels one order; on success the event and the toast are posted to the main thread
     * together.
     */
    private void cancelOrder(final Context context, OrderListModel orderListModel) {
        DataMiner miner = ZData.getMiner(OrderMiners.class)
                .cancelOrder(orderListModel.getOrderId(), new DataMiner.DataMinerObserver() {
                    @Override
                    public void onDataSuccess(DataMiner dataMiner) {
                        TaskUtil.postToMain(() -> {
                            EventBus.getDefault().post(new OrderUpdateEvent());
                            ToastUtil.showTextAsync(context, "\u5df2\u53d6\u6d88");
                        });
                    }

                    @Override
                    public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                        return false;
                    }
                });
        // Loading is turned off through setShowLoading(false) and then showLoading is still called
        // with the context before start().
        miner.setShowLoading(false);
        miner.showLoading(context, null);
        miner.start();
    }

    /**
     * Joins the order ids into one comma-separated string and asks the server for payment data for
     * all of them at once.
     */
    private void requestPayment(Context context, ArrayList<OrderListModel> orderList){
        StringBuilder orderIds = new StringBuilder();
        if(ListUtil.isNotEmpty(orderList)){
            for(int j = 0; j < orderList.size(); j ++){
                OrderListModel orderListModel = orderList.get(j);
                // A comma is added only once the builder already holds text, so ids 12 and 15 give
                // "12,15"; an empty or null list sends an empty string.
                orderIds.append(orderIds.length() > 0 ? "," : "")
                        .append(orderListModel.getOrderId());
            }
        }
        DataMiner miner = ZData.getMiner(OrderMiners.class).payOrders(orderIds.toString(), new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                // The miner's data is cast to OrderPayEntity, so payOrders must produce that type
                // or the cast throws.
                OrderMiners.OrderPayEntity payEntity = (OrderMiners.OrderPayEntity) dataMiner.getData();
                // The pay call is moved to the main thread because it is given the context as an
                // activity.
                TaskUtil.postToMain(() -> {
                    PayOrder payOrder = payEntity.getResponseData();
                    launchWxPay(context, payOrder);
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        });
        // No loading display is set up for this request, unlike confirmReceipt and deleteOrder.
        miner.setShowLoading(false);
        miner.start();
    }

    private void launchWxPay(final Context context, final PayOrder payOrder){
        // The context is cast to BaseActivity, so this must be called with an activity of that
        // type or it throws ClassCastException.
        ZPayManage.pay((BaseActivity)context, PayEnum.PayType.WX_PAY.getType(), payOrder, (PayResult payResult) -> {
            // A null result is ignored; otherwise success shows a toast and posts
            // OrderUpdateEvent, and failure shows the result's own message.
            if(payResult != null) {
                if (payResult.isPaySuc()) {
                    ToastUtil.showTextAsync(context, "\u652f\u4ed8\u6210\u529f");
                    EventBus.getDefault().post(new OrderUpdateEvent());
                }else{
                    ToastUtil.showTextAsync(context, payResult.getMsg());
                }
            }
        });
    }
}
