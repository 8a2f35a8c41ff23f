/*
 * Holds a payment order as returned by the lookup in H5PayAction. paytype names the payment
 * channel, and paymentcode carries the payload handed to that channel: a WeChat JSON request, an
 * Alipay order string or a URI.
 */
package com.lansadex.textile.common.h5;

import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.textile.common.model.BaseModel;

public class H5PayInfo implements BaseModel {

    private static final String WX_PAY = "wxpay";
    private static final String OUT_PAY = "outpay";
    private static final String ALI_PAY = "alipay";
    private String paymentcode;
    private String paytype;
    private int status;

    public String getPaymentcode() {
        return paymentcode;
    }

    public void setPaymentcode(String paymentcode) {
        this.paymentcode = paymentcode;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Each check compares paytype for equality with a fixed constant. A null or unknown paytype
     * makes all three checks false, and H5PayAction then opens paymentcode as a link.
     */
    public boolean isWxPay(){
        return StringUtil.isEqual(paytype, WX_PAY);
    }
    public boolean isOutPay(){
        return StringUtil.isEqual(paytype, OUT_PAY);
    }
    public boolean isAliPay(){
        return StringUtil.isEqual(paytype, ALI_PAY);
    }
}
