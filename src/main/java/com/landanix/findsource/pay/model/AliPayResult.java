/*
 * Wraps the map returned by an Alipay payV2 call, copying three of its string values into fields
 * that can be read later.
 */
package com.landanix.findsource.pay.model;

import com.lansadex.textile.common.model.BaseModel;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回结果的包装。
 * resultStatus 为 "9000" 表示支付成功，memo 是结果说明，result 是支付结果原文。
 */
public class AliPayResult implements BaseModel {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * map 可以为 null，此时三个值都为 null
     */
    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // A key missing from the map leaves its field null, just as a null map does.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
