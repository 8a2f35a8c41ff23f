package com.lansadex.android.framework.ui.widget.dynamicgrid;

import android.view.View;

/**
 * Utilty for various needs in DynamicGridView
 */
public class DynamicGridUtils {



    /**
     * Get the "half width" of a given view.
     *
     * @param view - The view to get the "half width" of.
     * @return The "half width" of the view.
     */
    public static float getHalfWidth(final View view) {
        // The width is halved in integer arithmetic before the float conversion, so an odd width
        // of 5 gives 2.0.
        return Math.abs((view.getRight() - view.getLeft()) / 2);
    }

    /**
     * Get the "half height" of a given view.
     * @param view - The view to get the "half height" of
     * @return The "half height" of the view.
     */
    public static float getHalfHeight(final View view) {
        // Integer division again: a height of 7 gives 3.0.
        return Math.abs((view.getBottom() - view.getTop()) / 2);
    }


}
