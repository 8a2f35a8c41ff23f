/*
 * Generic envelope for API responses. fastjson maps "code", "msg" and "data" into the status,
 * message and payload. Subclasses fix the payload type and may add fields. getResponseMsg
 * satisfies ResultEntity.
 */
package com.lansadex.android.framework.data.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 接口响应：{"code": 0, "msg": "", "data": ...}，code 为 0 表示成功
 *
 * @param <T> data 的类型，由子类的泛型参数决定
 */
public class BaseDataEntity<T> implements ResultEntity {

    @JSONField(name = "code")
    private int responseStatus;

    @JSONField(name = "msg")
    private String responseMsg;

    @JSONField(name = "data")
    private T responseData;

    public int getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(int responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public T getResponseData() {
        return responseData;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }
}
