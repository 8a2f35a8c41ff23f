/*
 * Holds one article's content string read by fastjson from the JSON key "content"; it is stored as
 * given, with no parsing or escaping here.
 */
package com.landanix.findsource.model.mine;

import com.alibaba.fastjson.annotation.JSONField;
import com.lansadex.textile.common.model.BaseModel;

/**
 * 文章（关于我们、用户协议、隐私政策），content 是整段 HTML，直接交给 WebView 显示。
 */
public class Article implements BaseModel {

    /**
     * 文章内容（HTML）
     */
    @JSONField(name = "content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
