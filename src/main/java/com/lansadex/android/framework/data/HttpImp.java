/*
 * HTTP transport used by FetchPolicy: one call returns the response as text, the other as a
 * stream.
 */
package com.lansadex.android.framework.data;

import java.io.IOException;
import java.util.Map;

/**
 * 发送 HTTP 请求
 */
interface HttpImp {

    /**
     * FetchPolicy passes null params for GET, null headers, and null uploadFiles when there are
     * none.
     */
    StringResponse requestString(String method, String url, Map<String, String> params, Map<String, String> headers, Map<String, UploadFile> uploadFiles) throws IOException;

    StreamResponse requestStream(String method, String url, Map<String, String> params, Map<String, String> headers) throws IOException;
}
