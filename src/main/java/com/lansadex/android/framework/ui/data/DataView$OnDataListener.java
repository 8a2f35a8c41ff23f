/*
 * Listener with one hook for the start of a data load and one for the loaded data.
 */
package com.lansadex.android.framework.ui.data;

public interface DataView$OnDataListener<Data> {

    void onDataStart();

    void onDataLoaded(Data data);
}
