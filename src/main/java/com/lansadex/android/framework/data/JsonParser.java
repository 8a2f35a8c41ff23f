/*
 * Converts response text into an entity; a failure surfaces as an exception.
 */
package com.lansadex.android.framework.data;

/**
 * 把响应文本解析成数据实体
 */
public interface JsonParser {
    Object parse(String responseData) throws Exception;
}
