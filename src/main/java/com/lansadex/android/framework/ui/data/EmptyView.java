/*
 * Empty-state view that DefaultLoadingView notifies through onShown after adding it.
 */
package com.lansadex.android.framework.ui.data;

public interface EmptyView {

    public void onShown();
}
