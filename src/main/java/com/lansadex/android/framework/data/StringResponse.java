/*
 * Pairs an HTTP status code with the full response body text.
 */
package com.lansadex.android.framework.data;

class StringResponse {
    int code;
    String body;

    public StringResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
