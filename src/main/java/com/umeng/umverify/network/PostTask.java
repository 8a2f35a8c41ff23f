/*
 * Wraps one HTTPS post as a Runnable so it can run on a worker thread.
 */
package com.umeng.umverify.network;

import org.json.JSONObject;

public final class PostTask implements Runnable {


    private String body;
    private String url;
    private Callback callback;


    public PostTask(String url, JSONObject jsonObject, Callback callback) {
        this.url = url;
        // The JSON is turned into a string at construction, so later changes to the object don't
        // change the body.
        this.body = jsonObject.toString();
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            HttpPoster.InstanceHolder.INSTANCE.post(url, body, callback);
        } catch (Exception e) {
            callback.onFailure();
        }
    }
}
