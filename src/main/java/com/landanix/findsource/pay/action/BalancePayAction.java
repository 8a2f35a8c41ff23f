/*
 * Payment action for both the stored-value card and balance pay types. These types are settled by
 * ZPayAction.payDirectly, whose success branch reports the result without calling doPay.
 */
package com.landanix.findsource.pay.action;

import android.app.Activity;

import com.landanix.findsource.pay.model.PayEnum;
import com.landanix.findsource.pay.model.PayInfo;
import com.landanix.findsource.pay.model.PayOrder;

/**
 * 储值卡支付
 */
public class BalancePayAction extends ZPayAction {

    public BalancePayAction(Activity pActivity, PayEnum.PayType pType, PayOrder pOrder, PayResultCallBack pCallBack) {
        super(pActivity,pType,pOrder,pCallBack);
    }

    @Override
    public void doPay(PayInfo pPayInfo) {

    }
}
