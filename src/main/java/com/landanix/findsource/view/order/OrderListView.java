/*
 * Paged order list for one order state. createRefreshMiner restarts at page 1 and createDataMiner
 * asks for the next page; both use a page size of 10, the current filter map and a type of
 * orderState × 10. Tapping an item opens its detail screen. The view subscribes to
 * OrderUpdateEvent in its constructor, reloads or refreshes when one arrives, and loads whenever
 * its page is selected.
 */
package com.landanix.findsource.view.order;

import android.content.Context;
import android.util.AttributeSet;

import androidx.collection.ArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.activities.OrderDetailActivity;
import com.landanix.findsource.event.OrderUpdateEvent;
import com.landanix.findsource.model.order.OrderListModel;
import com.landanix.findsource.service.OrderMiners;
import com.landanix.findsource.view.order.adapter.OrderListAdapter;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseListData;
import com.lansadex.android.framework.ui.data.PTRListDataView;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;
import com.lansadex.android.framework.ui.viewpager.Page;
import com.lansadex.textile.common.eventbus.EventBusHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListView extends PTRListDataView<OrderListModel> implements Page {
  /**
   * The 1-based number of the last requested page.
   */
  private int pageIndex = 1;
  private int orderState = 0;//订单状态
  /**
   * Holds the caller's map reference, replaced by setFilter or by an OrderUpdateEvent with status
   * 1, and read by every request.
   */
  public ArrayMap<String,String> filterParams;

  public OrderListView(Context context) {
    this(context, null);
  }

  /**
   * Only sets state; no request is made until the next load or refresh.
   */
  public void setFilter(int orderState, ArrayMap<String,String> filterParams,RecyclerViewBaseAdapter.OnItemCheckListener<OrderListModel> itemCheckListener){
    this.orderState = orderState;
    this.filterParams  = filterParams;
    adapter.setOnItemCheckListener(itemCheckListener);
  }

  @Override protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
    pageIndex = 1;
    // The type is derived from the state, e.g. orderState 3 requests type 30.
    int type = orderState * 10;
    OrderMiners orderMiners = ZData.getMiner(OrderMiners.class);
    DataMiner miner = orderMiners.getOrders(type,filterParams,pageIndex, 10,observer);
    miner.setShowLoading(false);
    return miner;
  }

  @Override protected RecyclerViewBaseAdapter<OrderListModel, ?> createAdapter() {
    RecyclerViewBaseAdapter<OrderListModel, ?> adapter = new OrderListAdapter();
    adapter.setItemBackground(R.drawable.ui_transparent_bg_selector);
    adapter.setOnItemClickListener((view, item, position) -> {
      getContext().startActivity(OrderDetailActivity.getOrderDetailIntent(getContext(), item.getOrderId()));
    });
    return adapter;
  }

  public OrderListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setContentBackgroundColor(context.getResources().getColor(R.color.common_bg_dark));
    // Registered at construction so that updates posted elsewhere, such as after a successful
    // multi-pay, reach this list.
    EventBusHelper.register(context,this);
  }

  @Override protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
    // Index is advanced before the request; onDataError steps it back when the load fails, so the
    // next attempt asks for the same page.
    pageIndex++;
    int type = orderState * 10;
    OrderMiners orderMiners = ZData.getMiner(OrderMiners.class);
    DataMiner miner = orderMiners.getOrders(type,filterParams,pageIndex, 10,observer);
    miner.setShowLoading(false);
    return miner;
  }

  @Override public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
    // Other start types leave the index alone; a refresh resets it to 1 anyway.
    if (miner.getStartType() == 3) pageIndex--;
    return super.onDataError(miner, error);
  }

  @Override public void onPagePause() {

  }

  @Override public void onPageResume() {

  }

  /**
   * Loads every time the page is selected, so returning to a tab fetches again.
   */
  @Override public void onPageSelected() {
   loadData();
  }

  @Override protected boolean hasData(ArrayList<OrderListModel> dataList) {
      return super.hasData(dataList);
  }

  /**
   * A response with null list data yields null rows; any other data type falls back to the base
   * extraction.
   */
  @Override protected ArrayList<OrderListModel> extractData(DataMiner miner) {
    if (miner.getData() instanceof OrderMiners.OrderListEntity) {
      OrderMiners.OrderListEntity entity = (OrderMiners.OrderListEntity) miner.getData();
      BaseListData<OrderListModel> listData = entity.getResponseData();
      return listData != null ? listData.getLists() : null;
    }
    return super.extractData(miner);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onUpdateOrder(OrderUpdateEvent event){
    // Status 1 swaps in the event's extras as the new filter and loads again; any other status
    // refreshes with the current filter.
    if (event.status == 1) {
      this.filterParams = event.extras;
      loadData();
    } else {
      refresh();
    }
  }

}
