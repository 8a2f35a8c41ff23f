// Stand-in for the daimajia AndroidSwipeLayout library (not served by any registry): what the swipe
// manager asks of the adapter that holds it (the project's SwipeRecyclerViewAdapter overrides it).
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

    /** The id of the SwipeLayout inside the row at this position. */
    int getSwipeLayoutResourceId(int position);
}
