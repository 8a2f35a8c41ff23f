// Stand-in for the mingle PullToNextLayout library (not served by any registry): one page slot of
// the layout, handed to the adapter to fill or empty.
package com.mingle.pulltonextlayout;

import android.view.View;

public class PullToNextEntity {

    private final View root;
    private final int containerId;
    private final int position;

    PullToNextEntity(View root, int containerId, int position) {
        this.root = root;
        this.containerId = containerId;
        this.position = position;
    }

    /** The page's root view. */
    public View getRootView() {
        return root;
    }

    /** The id of the container inside the root that holds the page content. */
    public int getContainerId() {
        return containerId;
    }

    /** The page's position in the adapter's list. */
    public int getPosition() {
        return position;
    }
}
