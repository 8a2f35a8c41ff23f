/*
 * Shows a bottom-anchored dialog with a scrolling wheel of express entries fetched from the order
 * service, and reports the entry the user confirms. loadExpresses starts the fetch. On success it
 * stores the list in expressList and hands it, on the main thread, to showExpresses. showExpresses
 * fills the wheel, starts it on the entry matching selectedExpressId, and wires the cancel and
 * confirm buttons. Confirm passes the chosen Express to the Callback set through setCallback and
 * then dismisses the dialog.
 */
package com.landanix.findsource.view.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.landanix.findsource.R;
import com.landanix.findsource.model.order.Express;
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

public class ExpressDialog extends DialogView {

    public ExpressDialog(Context context) {
        // The picker layout must contain data_view, loop, btn_cancel and btn_ok, because
        // showExpresses looks each of them up by id.
        super(context, R.style.DialogThemeDefalut, R.layout.view_express_picker);

        setWindowAnimation(R.style.BottomToTopAnim);
        setGravity(Gravity.BOTTOM);
    }


    private ArrayList<Express> expressList;


    public void loadExpresses() {
        DataMiner dataMiner = ZData.getMiner(OrderMiners.class).getExpresses(new DataMiner.DataMinerObserver() {
            @Override
            public boolean onDataError(DataMiner sender, DataMiner.DataMinerError error) {
                return false;
            }

            @Override
            public void onDataSuccess(final DataMiner sender) {

                // The entity is read here, outside the posted Runnable, and captured as final so
                // the Runnable can use it.
                final OrderMiners.ExpressListEntity entity = (OrderMiners.ExpressListEntity) sender.getData();

                // Views and expressList are only touched inside this Runnable, which is posted to
                // the main thread.
                TaskUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        expressList = entity.getResponseData();

                        showExpresses(expressList);
                    }
                });

            }
        });

        // The miner's own loading indicator is switched off before start(), so the fetch runs
        // without it.
        dataMiner.setShowLoading(false);
        dataMiner.start();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Stays null until setCallback is called; confirm checks for null, so a dialog without a
     * callback still dismisses.
     */
    private Callback callback;

    public interface Callback {
        void onExpressSelected(Express express);
    }

    /**
     * Id used only to pick the wheel's start position; it is compared with each Express's
     * getExpressId.
     */
    private String selectedExpressId;

    /**
     * 显示物流列表
     */
    private void showExpresses(final ArrayList<Express> datas) {

        // An empty result leaves the content untouched, so data_view is never made visible and no
        // buttons are wired.
        if (ListUtil.isEmpty(datas)) {
            return;
        }

        final View v = getContentView();

        ViewUtil.findView(v, R.id.data_view).setVisibility(View.VISIBLE);
        final LoopView loopView = ViewUtil.findView(v, R.id.loop);
        // The wheel gets a new list with the same order as datas, so wheel position i maps to
        // datas.get(i) on confirm.
        loopView.setArrayList(new ArrayList<Express>(datas));
        loopView.setInitPosition(findExpressIndex(datas, selectedExpressId));
        loopView.setListener(index -> {
        });
        ViewUtil.findView(v, R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ViewUtil.findView(v, R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ListUtil.isEmpty(datas)) {
                    return;
                }
                try {
                    // getSelectedItem is used directly as an index into datas; that works only
                    // because the wheel holds the same order.
                    Express express = datas.get(loopView.getSelectedItem());
                    if (callback != null) {
                        callback.onExpressSelected(express);
                    }
                    // dismiss runs only after the callback returns normally.
                    dismiss();
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Linear scan that returns the first index whose id equals selectedExpressId. For example, ids
     * [A, B, C] with "B" give 1, and no match gives 0, so the wheel starts at the first entry.
     */
    private int findExpressIndex(ArrayList<Express> datas, String selectedExpressId) {
        int count = ListUtil.sizeOf(datas);
        for (int index = 0; index < count; index++) {
            if (StringUtil.isEqual(
                    datas.get(index).getExpressId(),
                    selectedExpressId)) {
                return index;
            }
        }
        return 0;
    }
}
