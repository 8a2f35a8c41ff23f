// Stand-in for the Tencent location-search SDK (served only inside the map SDK, which needs the
// pre-AndroidX support library and a native engine): the answer to a search request.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {

    void onSuccess(int statusCode, T result);

    void onFailure(int statusCode, String message, Throwable error);
}
