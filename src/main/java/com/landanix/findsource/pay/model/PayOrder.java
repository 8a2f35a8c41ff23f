/*
 * Holds a payment order as two strings; fastjson maps the JSON keys pay_sn and pay_time onto them
 * through @JSONField, and OrderMiners uses it as the reply data of payOrders and submitOrder.
 */
package com.landanix.findsource.pay.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 支付订单
 *
 */

public class PayOrder implements BaseModel {
    @JSONField(name = "pay_sn")
    private String paySn;

    /**
     * Kept as the raw string from the reply; nothing here parses it as a date.
     */
    @JSONField(name = "pay_time")
    private String payTime;// 支付时间

    public String getPaySn() {
        return paySn;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPaySn(String paySn) {
        this.paySn = paySn;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
