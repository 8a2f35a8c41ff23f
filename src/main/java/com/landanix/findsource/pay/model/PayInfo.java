/*
 * Holds the third-party payment parameters returned as JSON, filled by fastjson through the
 * @JSONField names. The WeChat values are kept as strings in the form the server sends them.
 * Alipay reads only paySign, so for an Alipay payment the other fields can stay null.
 */
package com.landanix.findsource.pay.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 第三方支付参数（add_all_pay 返回）。
 * 微信支付用全部字段组成 PayReq；支付宝只用 paySign，即交给 PayTask.payV2 的订单串。
 */
public class PayInfo implements BaseModel {

    /**
     * 微信 appid
     */
    @JSONField(name = "appid")
    private String appId;

    /**
     * 微信商户号（partnerId）
     */
    @JSONField(name = "mch_id")
    private String mchId;

    @JSONField(name = "prepay_id")
    private String prepayId;

    @JSONField(name = "nonce_str")
    private String nonceStr;

    /**
     * A string, not a number, as WeChat's request takes it.
     */
    @JSONField(name = "timestamp")
    private String timeStamp;

    /**
     * 微信的 package 字段，一般为 "Sign=WXPay"
     */
    @JSONField(name = "package")
    private String packageValue;

    /**
     * 微信支付签名；支付宝时为订单串
     */
    @JSONField(name = "pay_sign")
    private String paySign;

    public String getAppId() {
        return appId;
    }

    public String getMchId() {
        return mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    /**
     * The one getter used by both payment channels; what the value means depends on the channel.
     */
    public String getPaySign() {
        return paySign;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
