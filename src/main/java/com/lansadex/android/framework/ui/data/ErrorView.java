/*
 * Error-state view that DefaultLoadingView asks to render a non-null load error itself.
 */
package com.lansadex.android.framework.ui.data;

import com.lansadex.android.framework.data.DataMiner;

public interface ErrorView {

    public void showError(DataMiner.DataMinerError error);
}
