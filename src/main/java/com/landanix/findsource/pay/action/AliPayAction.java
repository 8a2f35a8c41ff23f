/*
 * Runs an Alipay payment with the sign string from the fetched pay info, then turns the SDK's
 * result map into a PayResult. doPay keeps the info and starts a background thread for
 * PayTask.payV2, a blocking call that returns when the payment screen closes. The map is posted
 * back to the main thread, where handleResult builds the result and hands it to notifyResult.
 */
package com.landanix.findsource.pay.action;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.landanix.findsource.pay.model.AliPayResult;
import com.landanix.findsource.pay.model.PayEnum;
import com.landanix.findsource.pay.model.PayInfo;
import com.landanix.findsource.pay.model.PayOrder;
import com.landanix.findsource.pay.model.PayResult;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AliPayAction extends ZPayAction {

    private PayInfo payInfo;

    public AliPayAction(Activity pActivity, PayEnum.PayType pType, PayOrder pOrder, PayResultCallBack pCallBack) {
        super(pActivity,pType,pOrder,pCallBack);
    }

    @Override
    public void doPay(final PayInfo pPayInfo) {
        this.payInfo = pPayInfo;
        // With null info no thread starts and the callback is never notified.
        if(pPayInfo != null) {
            Thread payThread = new Thread(){
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String,String> map = alipay.payV2(payInfo.getPaySign(),true);
                    TaskUtil.postToMain(()->{
                        handleResult(map);
                    });
                }
            };
            payThread.start();
        }
    }

    public void handleResult(Map<String,String> pMap) {
        PayResult payResult = new PayResult();
        AliPayResult result = new AliPayResult(pMap);
        if(StringUtil.isNotEmpty(result.getResultStatus()) || StringUtil.isNotEmpty(result.getResultStatus()) || StringUtil.isNotEmpty(result.getMemo())) {
            // Only status 9000 counts as success; any other status, or a memo alone, is a failure,
            // and the memo is passed on as the message.
            if(StringUtil.isEqual(result.getResultStatus(),"9000")) {
                payResult.setStatus(PayEnum.PayStatus.PAY_SUCCEED);
            } else {
                payResult.setStatus(PayEnum.PayStatus.PAY_FAILURE);
            }
            payResult.setMsg(result.getMemo());
        } else {
            // With status and memo both empty, failure is reported with no message.
            payResult.setStatus(PayEnum.PayStatus.PAY_FAILURE);
        }
        payResult.setPayType(PayEnum.PayType.ALI_PAY);
        payResult.setPayInfo(payInfo);
        notifyResult(payResult);
    }

}
