/*
 * Entry point that maps a pay-type string to the matching payment action and starts it. Card and
 * balance both use BalancePayAction but keep their own PayType, and that type sends them down the
 * direct-payment branch of startPay.
 */
package com.landanix.findsource.pay.action;

import android.app.Activity;

import com.landanix.findsource.pay.model.PayEnum;
import com.landanix.findsource.pay.model.PayOrder;
import com.lansadex.android.framework.util.StringUtil;

/**
 * 支付管理器
 */
public class ZPayManage {

    public static void pay(Activity pActivity, String pPayType, PayOrder pOrder, PayResultCallBack pCallBack) {
        ZPayAction action = null;
        if(StringUtil.isEqual(pPayType, PayEnum.PayType.ALI_PAY.getType())) {
            action = new AliPayAction(pActivity,PayEnum.PayType.ALI_PAY,pOrder,pCallBack);
        } else if(StringUtil.isEqual(pPayType, PayEnum.PayType.WX_PAY.getType())) {
            action = new WxPayAction(pActivity,PayEnum.PayType.WX_PAY,pOrder,pCallBack);
        } else if(StringUtil.isEqual(pPayType, PayEnum.PayType.CARD_PAY.getType())) {
            action = new BalancePayAction(pActivity,PayEnum.PayType.CARD_PAY,pOrder,pCallBack);
        } else if(StringUtil.isEqual(pPayType, PayEnum.PayType.BALANCE_PAY.getType())) {
            action = new BalancePayAction(pActivity,PayEnum.PayType.BALANCE_PAY,pOrder,pCallBack);
        }
        // A type string that matches none of the four creates no action, so nothing runs and the
        // callback is never called.
        if(action != null) {
            action.startPay();
        }
    }

}
