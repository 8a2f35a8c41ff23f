/*
 * View contract for loading and error states; DefaultLoadingView calls the retry handler on taps
 * in the error state.
 */
package com.lansadex.android.framework.ui.data;

import com.lansadex.android.framework.data.DataMiner;

public interface LoadingView {

    public abstract void showLoading();

    public abstract void setErrorState(DataMiner.DataMinerError error);

    public abstract void setRetryHandler(DataRetryHandler retryHandler);

}
