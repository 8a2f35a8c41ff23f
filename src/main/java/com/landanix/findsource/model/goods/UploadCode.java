/*
 * Holds one upload platform entry, a name and an icon url read by fastjson from the JSON keys
 * "name" and "url". Missing keys leave them null, and nothing is checked or derived here.
 */
package com.landanix.findsource.model.goods;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 一键上传的平台入口，如 “淘宝”；url 是该平台的图标地址。
 */
public class UploadCode implements BaseModel {

    /**
     * 平台名称，也作为提示页的参数
     */
    @JSONField(name = "name")
    private String name;

    /**
     * 平台图标地址
     */
    @JSONField(name = "url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
