/*
 * Footer states: loading, error with a retry handler, and end of data.
 */
package com.lansadex.android.framework.ui.data;

public interface LoadMoreView {

    void setOnLoadMoreRetryHandler(DataRetryHandler retryHandler);

    void showEnd();

    void showError();

    void showLoading();
}
