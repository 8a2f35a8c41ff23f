/*
 * Receives the final PayResult of a payment action through ZPayAction.notifyResult.
 */
package com.landanix.findsource.pay.action;

import com.landanix.findsource.pay.model.PayResult;

/**
 * 支付结果回调
 */
public interface PayResultCallBack {

    void onPayResult(PayResult pPayResult);

}
