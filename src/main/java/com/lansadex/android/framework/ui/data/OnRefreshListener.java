/*
 * Refresh and load-more callbacks; PTRDataView passes its inner data view to onRefresh before
 * refreshing it.
 */
package com.lansadex.android.framework.ui.data;

public interface OnRefreshListener<Data> {

    void onRefresh(SimpleDataView<Data> dataView);

    void onLoadMore(SimpleDataView<Data> dataView);
}
