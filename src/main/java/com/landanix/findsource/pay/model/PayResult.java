/*
 * Carries the outcome of a payment: the status, the pay method, the related PayInfo and a message.
 * isPaySuc and isPayCancel compare the status with ==, so both return false when the status is
 * null or PAY_FAILURE.
 */
package com.landanix.findsource.pay.model;

import android.text.TextUtils;

import com.lansadex.textile.common.model.BaseModel;

public class PayResult implements BaseModel {
    /**
     * 支付反馈信息
     */
    private String msg;
    /**
     * 支付信息
     */
    private PayInfo payInfo;
    /**
     * 支付方式
     */
    private PayEnum.PayType payType;
    /**
     * 支付状态
     */
    private PayEnum.PayStatus status;

    public String getMsg() {
        // Never returns null: a null or empty message becomes "", so a caller can show it without
        // a check.
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public PayEnum.PayType getPayType() {
        return payType;
    }

    public PayEnum.PayStatus getStatus() {
        return status;
    }

    public boolean isPayCancel() {
        return status == PayEnum.PayStatus.PAY_CANCEL;
    }

    public boolean isPaySuc() {
        return status == PayEnum.PayStatus.PAY_SUCCEED;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void setPayType(PayEnum.PayType payType) {
        this.payType = payType;
    }

    public void setStatus(PayEnum.PayStatus status) {
        this.status = status;
    }
}
