/*
 * Holds a courier's id and name from the JSON keys "express_id" and "express_name", and serves as
 * a LoopData item whose getName returns that same name.
 */
package com.landanix.findsource.model.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.android.framework.ui.loopview.LoopData;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 快递公司，退货寄回时在滚轮里选择；滚轮显示 getName，即快递公司名称。
 */
public class Express implements BaseModel, LoopData {

    @JSONField(name = "express_id")
    private String expressId;

    @JSONField(name = "express_name")
    private String expressName;

    public Express() {
    }

    public String getExpressId() {
        return expressId;
    }

    public String getExpressName() {
        return expressName;
    }

    /**
     * Returns expressName as is; it is null when that key was missing.
     */
    @Override
    public String getName() {
        return expressName;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }
}
