/*
 * Contract a grid adapter provides: swapping items, movability checks, column count.
 */
package com.lansadex.android.framework.ui.widget.dynamicgrid;

public interface DynamicGridAdapterInterface {

    void swapItems(final int positionOne, final int positionTwo);

    boolean isMovable(int pos);

    int getColumnCount();

}
