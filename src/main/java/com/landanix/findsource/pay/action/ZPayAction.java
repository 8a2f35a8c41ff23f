/*
 * Base for payment actions: it holds the activity, pay type, order and result callback, and makes
 * the server requests through DataMiner. startPay picks the request by type: balance and card pay
 * at once through payDirectly, all other types fetch third-party pay info. Both requests share
 * PayInfoDataMiner, which reads the miner id on the main thread and either passes the fetched info
 * to the subclass's doPay or reports success at once. Results reach the caller only through
 * notifyResult.
 */
package com.landanix.findsource.pay.action;

import android.app.Activity;

import androidx.collection.ArrayMap;

import com.landanix.findsource.pay.model.PayEnum;
import com.landanix.findsource.pay.model.PayInfo;
import com.landanix.findsource.pay.model.PayOrder;
import com.landanix.findsource.pay.model.PayResult;
import com.landanix.findsource.pay.service.PayMiners;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.LoadingDialog;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.entity.BaseDataEntity;
import com.lansadex.android.framework.data.entity.ResultEntity;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;

public abstract class ZPayAction {

    /**
     * Protected so subclasses can hand it to payment SDKs and toasts.
     */
    protected Activity activity;
    private PayEnum.PayType type;
    private PayOrder order;
    private PayResultCallBack callBack;

    public ZPayAction(Activity pActivity, PayEnum.PayType pType, PayOrder pOrder, PayResultCallBack pCallBack) {
        this.activity = pActivity;
        this.type = pType;
        this.order = pOrder;
        this.callBack = pCallBack;
    }

    private void requestPayInfo() {
        PayInfoDataMiner payInfoDataMiner = new PayInfoDataMiner();
        // Without an order or pay_sn no request is made; a toast explains it and the callback is
        // not called.
        if(order != null && !StringUtil.isEmpty(order.getPaySn())) {
            ArrayMap<String,String> pParams = new ArrayMap<>();
            pParams.put("pay_sn",order.getPaySn());
            pParams.put("pay_time", order.getPayTime());
            pParams.put("pay_type","5");
            // This dialog is dismissed by PayInfoDataMiner on both success and error.
            LoadingDialog.show(activity,"正在调起第三方支付");
            DataMiner miner = ZData.getMiner(PayMiners.class).addAllPay(pParams, payInfoDataMiner);
            // Id 2 marks the fetch-pay-info call; onDataSuccess reads id 2 to choose the
            // third-party branch.
            miner.setId(2);
            miner.setCancelable(false);
            miner.showLoading(activity, "正在获取支付信息请稍后...");
            miner.start();
        } else {
            ToastUtil.showTextAsync(activity,"无法支付：订单信息不完整或已经丢失");
        }
    }

    private void payDirectly() {
        PayInfoDataMiner payInfoDataMiner = new PayInfoDataMiner();
        if(order != null && !StringUtil.isEmpty(order.getPaySn())) {
            // The password is sent as an empty string; id 1 sends the success to the
            // direct-payment branch.
            DataMiner miner = ZData.getMiner(PayMiners.class).payByPassword(order.getPaySn(), "", type.getType(), null, payInfoDataMiner);
            miner.setId(1);
            miner.showLoading(activity, "正在支付请稍后...");
            miner.start();
        } else {
            ToastUtil.showTextAsync(activity,"无法支付：订单信息不完整或已经丢失");
        }
    }

    public void startPay() {
        // Any other type, null included, takes the pay-info fetch.
        if(type == PayEnum.PayType.BALANCE_PAY || type == PayEnum.PayType.CARD_PAY) {
            payDirectly();
        } else {
            requestPayInfo();
        }
    }

    protected void notifyResult(PayResult pPayResult) {
        // With a null callback the result is dropped.
        if(callBack != null) {
            callBack.onPayResult(pPayResult);
        }
    }

    /**
     * 调起支付
     * @param pPayInfo 第三方支付信息
     */
    public abstract void doPay(PayInfo pPayInfo);


    // 获取第三方支付信息的回调
    class PayInfoDataMiner implements DataMiner.DataMinerObserver {

        @Override
        public void onDataSuccess(DataMiner miner) {
            // Posting to the main thread means doPay, the toasts and the callback all run there.
            TaskUtil.postToMain(() -> {
                int interfaceId = miner.getId();
                // Id 2 is the pay-info fetch: its response data becomes the PayInfo for doPay. Any
                // other id, here 1 from payDirectly, is a finished payment: the server's message
                // is toasted and success is reported with this action's type.
                if (interfaceId == 2) {
                    PayMiners.PayInfoEntity entity = ((PayMiners.PayInfoEntity)miner.getData());
                    PayInfo payInfo = entity.getResponseData();
                    ToastUtil.showTextAsync(activity,"");
                    doPay(payInfo);
                } else {
                    ResultEntity baseDataEntity = (BaseDataEntity)miner.getData();
                    ToastUtil.showTextAsync(activity,baseDataEntity.getResponseMsg());
                    PayResult payResult = new PayResult();
                    payResult.setPayType(type);
                    payResult.setStatus(PayEnum.PayStatus.PAY_SUCCEED);
                    notifyResult(payResult);
                }
                LoadingDialog.dismiss();
            });
        }

        @Override
        public boolean onDataError(DataMiner miner, DataMiner.DataMinerError error) {
            // On error only the dialog is dismissed; the callback is not notified.
            TaskUtil.postToMain(LoadingDialog::dismiss);
            return false;
        }
    }

}
