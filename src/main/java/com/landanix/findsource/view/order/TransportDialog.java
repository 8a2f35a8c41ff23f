/*
 * Bottom-sheet picker for a shipping option. show stores the request parameters and the id to
 * preselect, and fetchTransports then requests the options, sorts them by freight and binds them
 * into a LoopView wheel. Confirming passes the transport at the wheel's selected index to the
 * Callback and closes the dialog; cancel just closes it.
 */
package com.landanix.findsource.view.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.collection.ArrayMap;

import com.landanix.findsource.R;
import com.landanix.findsource.model.order.Transport;
import com.landanix.findsource.service.OrderMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.ui.loopview.LoopView;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ViewUtil;
import com.lansadex.textile.common.ui.dialog.DialogView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @function: 物流
 */


public class TransportDialog extends DialogView {
  /**
   * Set from the response on the main thread; after sorting, both the wheel and the OK handler
   * index into this order.
   */
  private ArrayList<Transport> transports;
  private String selectedTransportId;
  /**
   * Passed unchanged to getTransports; show sets it before each fetch.
   */
  private ArrayMap<String, String> transportParams;
  private Callback callback;
  public TransportDialog(Context context) {
    super(context, R.style.DialogThemeDefalut, R.layout.view_express_picker);
    setWindowAnimation(R.style.BottomToTopAnim);
    setGravity(Gravity.BOTTOM);
  }

  /**
   * On error, onDataError returns false and bindTransports never runs, so data_view is not made
   * visible.
   */
  public void fetchTransports() {
    OrderMiners orderMiners = ZData.getMiner(OrderMiners.class);
    DataMiner miner = orderMiners.getTransports(transportParams,
            new DataMiner.DataMinerObserver() {
              @Override
              public void onDataSuccess(DataMiner dataMiner) {
                OrderMiners.TransportListEntity entity = (OrderMiners.TransportListEntity) dataMiner.getData();
                TaskUtil.postToMain(()->{
                  transports = entity.getResponseData();
                  // Cheapest freight first; equal freights keep the server's order. A missing list
                  // is left to bindTransports, which binds nothing.
                  if (transports != null)
                    Collections.sort(transports, (o1, o2) -> Float.compare(o1.getFreight(), o2.getFreight()));
                  bindTransports(transports);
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

  /**
   * The parameters and the preselected id are stored before the fetch, because both are read
   * later, the id only when the asynchronous response is bound.
   */
  public void show(String selectedTransportId, ArrayMap<String, String> params) {
    this.transportParams = params;
    this.selectedTransportId = selectedTransportId;
    fetchTransports();
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  private void bindTransports(ArrayList<Transport> transports) {
    // An empty or missing list leaves the dialog contents untouched.
    if (ListUtil.isEmpty(transports)) {
      return;
    }
    View contentView = getContentView();
    ViewUtil.findView(contentView, R.id.data_view).setVisibility(View.VISIBLE);
    final LoopView loopView = ViewUtil.findView(contentView, R.id.loop);
    // The wheel gets its own copy, while the OK handler indexes the sorted list, which has the
    // same order.
    ArrayList<Transport> items = new ArrayList<Transport>(transports);
    loopView.setArrayList(items);
    // Preselects the entry whose id matches; an id not in the list selects position 0, the
    // cheapest option after sorting.
    int initPos = indexOfTransport(transports, selectedTransportId);
    loopView.setInitPosition(initPos);

    loopView.setListener((index) -> {

    });
    ViewUtil.findView(contentView, R.id.btn_cancel).setOnClickListener((l)->dismiss());
    ViewUtil.findView(contentView, R.id.btn_ok).setOnClickListener((l)->{
      try {
        Transport selected = null;
        if (ListUtil.isEmpty(transports)) {
          return;
        }
        // The wheel index maps straight into the sorted list, e.g. selected item 2 is the
        // third-cheapest transport; any exception is caught and ignored, leaving the dialog open.
        selected = transports.get(loopView.getSelectedItem());
        if (callback != null) {
          callback.onSelected(selected);
        }
        dismiss();
      } catch (Exception e) {
      }
    });
  }

  /**
   * Linear search with StringUtil.isEqual that returns the first matching index, or 0 when nothing
   * matches or the list is empty.
   */
  private int indexOfTransport(ArrayList<Transport> transports, String transportId) {
    int size = ListUtil.sizeOf(transports);
    for (int i = 0; i < size; i++) {
      Transport transport = transports.get(i);
      if (StringUtil.isEqual(transport.getTransportId(),
          transportId)) {
        return i;
      }
    }
    return 0;
  }

  public interface Callback {
    void onSelected(Transport transport);
  }
}
