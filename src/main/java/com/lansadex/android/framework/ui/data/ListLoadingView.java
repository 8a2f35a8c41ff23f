/*
 * Loading view with an added empty state, which AdapterDataView shows when no data arrives.
 */
package com.lansadex.android.framework.ui.data;

public interface ListLoadingView extends LoadingView {

    public abstract void showEmpty();

    public abstract void setCanPTRWhenEmpty(boolean canPTRWhenEmpty);
}
