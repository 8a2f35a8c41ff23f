/*
 * Callback that the loading and load-more views call when the user taps to retry after an error.
 */
package com.lansadex.android.framework.ui.data;

public interface DataRetryHandler{
	void onRetry();
}
