// Stand-in for the daimajia AndroidSwipeLayout library (not served by any registry): the swipe
// manager a RecyclerView adapter holds; in Single mode, a row that starts opening closes the others.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class SwipeItemRecyclerMangerImpl {

    private final SwipeAdapterInterface swipeAdapter;
    private Attributes.Mode mode;
    // Every SwipeLayout seen by bindView, with the position it was last bound to.
    private final Map<SwipeLayout, Integer> boundLayouts = new WeakHashMap<>();

    public SwipeItemRecyclerMangerImpl(SwipeAdapterInterface swipeAdapter) {
        this.swipeAdapter = swipeAdapter;
    }

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
    }

    /** Registers the row's SwipeLayout; a row recycled for another position comes back closed. */
    public void bindView(View itemView, int position) {
        View found = itemView.findViewById(swipeAdapter.getSwipeLayoutResourceId(position));
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        final SwipeLayout layout = (SwipeLayout) found;
        Integer previous = boundLayouts.put(layout, position);
        if (previous == null) {
            View surface = layout.getSurfaceView();
            if (surface != null) {
                // The surface moves whenever the menu is dragged or settles; a row leaving the
                // closed state is one being opened.
                surface.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    private SwipeLayout.Status last = layout.getOpenStatus();

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        SwipeLayout.Status now = layout.getOpenStatus();
                        if (last == SwipeLayout.Status.Close && now != SwipeLayout.Status.Close) {
                            onRowOpening(layout);
                        }
                        last = now;
                    }
                });
            }
        } else if (previous != position) {
            layout.close(false);
        }
    }

    private void onRowOpening(SwipeLayout opening) {
        if (mode != Attributes.Mode.Single) {
            return;
        }
        for (SwipeLayout other : new ArrayList<>(boundLayouts.keySet())) {
            if (other != opening && other.getOpenStatus() != SwipeLayout.Status.Close) {
                other.close(true);
            }
        }
    }
}
