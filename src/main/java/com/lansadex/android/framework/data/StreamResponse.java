/*
 * Holds an HTTP status, the Content-Type header (possibly null) and the unread body stream.
 */
package com.lansadex.android.framework.data;

import java.io.InputStream;

class StreamResponse {
    int code;
    String contentType;
    InputStream stream;

    public StreamResponse(int code, String contentType, InputStream stream) {
        this.code = code;
        this.contentType = contentType;
        this.stream = stream;
    }
}
