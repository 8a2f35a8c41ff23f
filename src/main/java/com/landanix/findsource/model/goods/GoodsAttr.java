/*
 * Holds one goods attribute as a name and a value, both plain strings read by fastjson from the
 * JSON keys "name" and "value". Missing keys leave them null, and no formatting happens here.
 */
package com.landanix.findsource.model.goods;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 商品属性，一行“名称：值”，如 “成分：棉”。
 */
public class GoodsAttr implements BaseModel {

    /**
     * 属性名称
     */
    @JSONField(name = "name")
    private String name;

    /**
     * 属性值
     */
    @JSONField(name = "value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
