/*
 * Result callback with a response string on success and no details on failure.
 */
package com.umeng.umverify.network;

public interface Callback {
    void onSuccess(String response);

    void onFailure();
}
