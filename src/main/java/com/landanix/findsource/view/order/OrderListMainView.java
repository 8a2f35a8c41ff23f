/*
 * Hosts the order list for one tab together with a bottom bar for paying several orders at once.
 * Page lifecycle calls are passed to the inner OrderListView, and loadOrders hands it the state,
 * the filters and a check listener. Checking items shows the bar. Tapping pay-all joins the
 * checked orders' ids, requests a combined payment and starts the WX_PAY pay type with the
 * returned order. On success the checks are cleared, the bar is hidden and an OrderUpdateEvent is
 * posted.
 */
package com.landanix.findsource.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.event.OrderUpdateEvent;
import com.landanix.findsource.model.order.OrderListModel;
import com.landanix.findsource.pay.action.ZPayManage;
import com.landanix.findsource.pay.model.PayEnum;
import com.landanix.findsource.pay.model.PayOrder;
import com.landanix.findsource.service.OrderMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.BaseActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @function:订单列表容器
 */


public class OrderListMainView extends RelativeLayout implements Page {
  /**
   * Both fields are set by ButterKnife.bind in the constructor and are null before that and after
   * unbind.
   */
  @BindView(R.id.list_view) OrderListView listView;
  @BindView(R.id.ll_bottom_bar) RelativeLayout llBottomBar;

  public OrderListMainView(Context context) {
    this(context, null);
  }

  @Override public void onPageResume() {
    listView.onPageResume();
  }

  @Override public void onPagePause() {
    listView.onPagePause();
  }

  @Override public void onPageSelected() {
    listView.onPageSelected();
  }

  @OnClick(R.id.tv_pay_all) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_pay_all:
        ArrayList<OrderListModel> list = listView.getAdapter().getCheckedItems();
        payOrders(getContext(), list);
        break;
    }
  }

  /**
   * As a field initializer it exists before the constructor body runs, but it reads listView only
   * when an item is checked, after binding. The bar shows while at least one item is checked and
   * hides when none are.
   */
  private RecyclerViewBaseAdapter.OnItemCheckListener<OrderListModel> itemCheckListener =
      (position, item, isChecked) -> {
        ArrayList<OrderListModel> list = listView.getAdapter().getCheckedItems();
        llBottomBar.setVisibility(ListUtil.isNotEmpty(list)?View.VISIBLE:View.GONE);
      };

  public OrderListMainView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.view_order_list_main, this);
    // Binding must come after inflate, because the bound views live in the inflated layout.
    ButterKnife.bind(this, this);
  }

  /**
   * Only stores the state, filters and listener in the list; the fetch happens on the list's own
   * load, e.g. onPageSelected.
   */
  public void loadOrders(int orderState, ArrayMap<String, String> filter) {
    listView.setFilter(orderState, filter, itemCheckListener);
  }

  /**
   * Ids are joined with commas and no leading separator, e.g. A and B give "A,B"; an empty or null
   * list gives an empty string. A loading indicator tied to this context shows while the request
   * runs.
   */
  private void payOrders(Context context, ArrayList<OrderListModel> list) {
    StringBuilder stringBuilder = new StringBuilder();
    if (ListUtil.isNotEmpty(list)) {
      int size = list.size();
      for (int i = 0; i < size; i++) {
        OrderListModel item = list.get(i);
        stringBuilder.append(stringBuilder.length() > 0 ? "," : "");
        stringBuilder.append(item.getOrderId());
      }
    }
    OrderMiners orderMiners = ZData.getMiner(OrderMiners.class);
    DataMiner miner =
        orderMiners.payOrders(stringBuilder.toString(),new DataMiner.DataMinerObserver() {
          @Override
          public void onDataSuccess(DataMiner dataMiner) {
            OrderMiners.OrderPayEntity entity =(OrderMiners.OrderPayEntity) dataMiner.getData();
            TaskUtil.postToMain(()->{
              PayOrder payOrder = entity.getResponseData();
              startPay(payOrder);
            });
          }

          @Override
          public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
            return false;
          }
        });
    miner.showLoading(context, null);
    miner.start();
  }

  private void startPay(PayOrder payOrder) {
    // getContext() is cast to BaseActivity, so this view must be hosted in one or the cast throws.
    // A null result is ignored, and a failed one shows the result's message.
    ZPayManage.pay((BaseActivity) getContext(), PayEnum.PayType.WX_PAY.getType(), payOrder, (payResult) -> {
      if (payResult != null) {
        if (payResult.isPaySuc()) {
          ToastUtil.showTextAsync(getContext(), "支付成功");
          listView.getAdapter().clearChecked();
          llBottomBar.setVisibility(View.GONE);
          // Subscribed OrderListView instances react to this in onUpdateOrder.
          EventBus.getDefault().post(new OrderUpdateEvent());
        } else {
          ToastUtil.showTextAsync(getContext(), payResult.getMsg());
        }
      }
    });
  }
}
