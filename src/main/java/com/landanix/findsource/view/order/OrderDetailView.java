/*
 * Shows the detail screen for one order inside a pull-to-refresh data view. setOrderId stores the
 * id and calls loadData, the framework builds the request in createMiner, and the loaded
 * OrderDetailModel reaches bindData. bindData fills the status, the receiver, the optional sender,
 * the amounts and the order number from the order info. It then walks the per-store goods map and
 * hands each store's rows to bindStoreGoods. For shipped orders it also starts a separate
 * logistics request, whose answer is written into the logistics line when it arrives. orderId is
 * the only state, and both requests read it, so it must be set before any load.
 */
package com.landanix.findsource.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.GoodsDetailActivity;
import com.landanix.findsource.activities.LogisticsDetailActivity;
import com.landanix.findsource.activities.StoreDetailActivity;
import com.landanix.findsource.model.order.Logistics;
import com.landanix.findsource.model.order.OrderDetailModel;
import com.landanix.findsource.model.order.OrderGoods;
import com.landanix.findsource.model.order.OrderInfo;
import com.landanix.findsource.model.order.OrderStore;
import com.landanix.findsource.service.OrderMiners;
import com.landanix.findsource.tools.FunctionTools;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.image.ZImageView;
import com.lansadex.android.framework.ui.data.PTRDataView;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.NumberUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ViewUtil;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;

public class OrderDetailView extends PTRDataView<OrderDetailModel> {
  /**
   * Read by createMiner, loadLogistics and the logistics click handler; it is null until
   * setOrderId is called.
   */
  private String orderId;

  public OrderDetailView(Context context) {
    this(context, null);
  }

  @Override protected View createContentView(Context context) {
    return View.inflate(context, R.layout.view_order_detail, null);
  }

  public OrderDetailView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected View getScrollTarget(View view) {
    return super.getScrollTarget(view);
  }

  /**
   * The id is assigned before loadData because createMiner reads the field to build the request;
   * swapping the two lines would request with the previous or a null id.
   */
  public void setOrderId(String orderId) {
    this.orderId = orderId;
    loadData();
  }

  @Override protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
    OrderMiners orderMiners = ZData.getMiner(OrderMiners.class);
    DataMiner miner = orderMiners.getOrderDetail(this.orderId, observer);
    miner.setShowLoading(false);
    return miner;
  }

  /**
   * Reads getOrderInfo without a null check, so the loaded model must carry order info.
   */
  @Override protected void bindData(View view, OrderDetailModel orderDetailModel) {
    TextView tvOrderStatus = view.findViewById(R.id.tv_order_status);
    TextView tvReceiver = view.findViewById(R.id.tv_receiver);
    TextView tvReceiverAddress = view.findViewById(R.id.tv_receiver_address);
    View rlSender = view.findViewById(R.id.rl_sender);
    TextView tvSender = view.findViewById(R.id.tv_sender);
    TextView tvSenderAddress = view.findViewById(R.id.tv_sender_address);
    View groupOrderLogistics = view.findViewById(R.id.group_order_logistics);
    TextView tvOrderLogistics = view.findViewById(R.id.tv_logistics);
    TextView tvStoreName = view.findViewById(R.id.tv_store_name);
    ZImageView ivStoreIcon = view.findViewById(R.id.iv_store);
    TextView tvGoodsTotalAmount = view.findViewById(R.id.tv_goods_total_amount);
    TextView tvFreightAmount = view.findViewById(R.id.tv_freight_amount);
    TextView tvOrderAmount = view.findViewById(R.id.tv_order_amount);
    TextView tvOrderSN = view.findViewById(R.id.tv_order_sn);
    TextView tvOrderCreate = view.findViewById(R.id.tv_order_create);
    final OrderInfo orderInfo = orderDetailModel.getOrderInfo();
    tvOrderStatus.setText(orderInfo.getOrderStateStr());
    // Name and phone are joined by two spaces, e.g. name "A" and phone "123" render as "A  123".
    tvReceiver.setText(MessageFormat.format("{0}  {1}", orderInfo.getReceiverName(), orderInfo.getReceiverPhone()));
    tvReceiverAddress.setText(orderInfo.getReceiverInfo());
    // An empty sender name hides the whole sender row, so the sender phone and address are written
    // only when a name exists.
    if (StringUtil.isEmpty(orderInfo.getSenderName())) {
      rlSender.setVisibility(View.GONE);
    } else {
      rlSender.setVisibility(View.VISIBLE);
      tvSender.setText(MessageFormat.format("{0}  {1}", orderInfo.getSenderName(), orderInfo.getSenderPhone()));
      tvSenderAddress.setText(orderInfo.getSenderInfo());
    }
    //30 表示已发货
    if (orderInfo.getOrderState() == 30) {
      groupOrderLogistics.setVisibility(View.VISIBLE);
      // The logistics text arrives asynchronously; tv_logistics keeps whatever it held until the
      // request returns.
      loadLogistics(tvOrderLogistics);
      // Tapping the logistics row opens the logistics detail screen for the same orderId.
      groupOrderLogistics.setOnClickListener(l->getContext().startActivity(LogisticsDetailActivity.getLogisticsDetailIntent(getContext(),orderId)));
    } else {
      groupOrderLogistics.setVisibility(View.GONE);
    }

    // Only the OrderStore values are bound; the map keys are used just to look them up.
    ArrayMap<String, OrderStore> orderGoodsMap = orderDetailModel.getOrderGoods();
    if (orderGoodsMap != null) {
      // Every store writes into the same header views and the same goods container, so with
      // several stores the last one bound is what stays on screen; a null store ends the loop and
      // later stores are skipped.
      for (String key : orderGoodsMap.keySet()) {
        final OrderStore store = orderGoodsMap.get(key);
        if (store == null) {
          break;
        }
        tvStoreName.setText(store.getStoreName());
        // The store name and the icon both open the store detail screen; each lambda captures this
        // iteration's final store.
        tvStoreName.setOnClickListener(l->getContext().startActivity(StoreDetailActivity.newIntent(getContext(),store.getStoreId())));
        ivStoreIcon.setOnClickListener(l->getContext().startActivity(StoreDetailActivity.newIntent(getContext(),store.getStoreId())));
        ivStoreIcon.loadImage(store.getStoreAvatar());
        bindStoreGoods(view, store);
      }
    }
    // These three totals are the server's values from the order info, formatted with text_amount;
    // the per-store goods sum is computed separately in bindStoreGoods.
    tvGoodsTotalAmount.setText(getResources().getString(R.string.text_amount, orderInfo.getGoodsAmount()));
    tvFreightAmount.setText(getResources().getString(R.string.text_amount, orderInfo.getShippingFee()));
    tvOrderAmount.setText(getResources().getString(R.string.text_amount, orderInfo.getOrderAmount()));
    tvOrderSN.setText(orderInfo.getOrderSn());
    tvOrderCreate.setText(orderInfo.getCreateTime());
    // The copy action puts the order number on the clipboard through FunctionTools.copyText.
    view.findViewById(R.id.tv_order_copy)
        .setOnClickListener(lic->{
          FunctionTools.copyText(getContext(),orderInfo.getOrderSn(),true);
        });
  }

  /**
   * Rebuilds the goods rows for one store. The container is emptied first so repeated binds do not
   * stack rows. Then one item row is inflated per goods entry, and the line totals are summed into
   * tv_goods_amount.
   */
  private void bindStoreGoods(View view, OrderStore store) {
    LinearLayout llGoodsContainer = view.findViewById(R.id.ll_goods_list);
    TextView tvTotalGoodsAmount = view.findViewById(R.id.tv_goods_amount);
    llGoodsContainer.removeAllViews();
    ArrayList<OrderGoods> orderGoodsList = store.getGoodsList();
    int size = ListUtil.sizeOf(orderGoodsList);
    float goodsTotal = 0f;
    for (int i = 0; i < size; i++) {
      OrderGoods orderGoods = orderGoodsList.get(i);
      View item = View.inflate(getContext(), R.layout.item_order_detail_goods, null);
      ZImageView ivGoodsImage = ViewUtil.findView(item, R.id.iv_goods_image);
      // The image and the title both open the goods detail screen for this row's goods id.
      ivGoodsImage.setOnClickListener(l->getContext().startActivity(GoodsDetailActivity.createIntent(getContext(),orderGoods.getGoodsId())));
      TextView tvGoodsTitle = ViewUtil.findView(item, R.id.tv_title);
      tvGoodsTitle.setOnClickListener(l->getContext().startActivity(GoodsDetailActivity.createIntent(getContext(),orderGoods.getGoodsId())));
      TextView tvGoodsNum = ViewUtil.findView(item, R.id.tv_goods_num);
      TextView tvGoodsPrice = ViewUtil.findView(item, R.id.tv_goods_price);
      TextView tvRefundNum = ViewUtil.findView(item, R.id.tv_refund_num);
      ivGoodsImage.loadImage(orderGoods.getGoodsImage());
      tvGoodsTitle.setText(MessageFormat.format("{0}{1}", orderGoods.getGoodsName(), orderGoods.getGoodsSpec()));
      tvGoodsNum.setText(MessageFormat.format("x{0}", orderGoods.getGoodsNum()));
      tvGoodsPrice.setText(getResources().getString(R.string.text_amount2, NumberUtil.formatNumber(orderGoods.getGoodsPrice())));
      // A refund count of zero or less clears the text, so only rows with refunds show the label.
      tvRefundNum.setText(orderGoods.getRefundNum() > 0 ? "退款数量:"+orderGoods.getRefundNum() : "");
      llGoodsContainer.addView(item);
      // Price and quantity pass through String.valueOf before BigDecimal, so the short decimal
      // form of the float is used instead of its binary expansion: price 19.9 and quantity 3 give
      // 19.9 × 3 = 59.7 exactly.
      BigDecimal goodsPrice = new BigDecimal(String.valueOf(orderGoods.getGoodsPrice()));
      BigDecimal goodsNum = new BigDecimal(String.valueOf(orderGoods.getGoodsNum()));
      float goodsAmount = goodsPrice.multiply(goodsNum).floatValue();
      // The running total is turned back into its string form and added in BigDecimal at each row,
      // e.g. 59.7 + 10.5 = 70.2, so float rounding does not build up across rows; the result is
      // kept as a float.
      goodsTotal = new BigDecimal(String.valueOf(goodsTotal)).add(new BigDecimal(String.valueOf(goodsAmount))).floatValue();
    }
    tvTotalGoodsAmount.setText(getResources().getString(R.string.text_amount, goodsTotal));
  }

  /**
   * Fetches the carrier information for orderId and writes the first entry's name into the given
   * view, or a fixed placeholder when there are no entries; onDataError only returns false.
   */
  private void loadLogistics( TextView tvLogistics) {
    OrderMiners orderMiners = ZData.getMiner(OrderMiners.class);
    DataMiner miner =
        orderMiners.getLogistics(orderId,
            new DataMiner.DataMinerObserver() {
              @Override
              public void onDataSuccess(DataMiner dataMiner) {
                  TaskUtil.postToMain(()->{
                    OrderMiners.LogisticsEntity entity = (OrderMiners.LogisticsEntity) dataMiner.getData();
                    Logistics logistics = entity.getResponseData();
                    // The result is dropped once the view has left the window, so a late response
                    // does not touch a closed screen.
                    if (!isAttachedToWindow()){
                      return;
                    }
                    if (logistics != null && ListUtil.isNotEmpty(logistics.getData())) {
                      tvLogistics.setText(logistics.getData().get(0).getName());
                    }else {
                      tvLogistics.setText("暂无物流");
                    }
                  });
              }

              @Override
              public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
              }
            });

    miner.setShowLoading(false);
    miner.start();
  }
}
