/*
 * Holds the url of one uploaded file, read by fastjson from the JSON key "url"; a missing key
 * leaves it null.
 */
package com.landanix.findsource.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 文件上传结果，/api/fileupload 返回的列表元素；只用到文件地址。
 */
public class UploadFileResult implements BaseModel {

    /**
     * 上传后的文件地址
     */
    @JSONField(name = "url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
