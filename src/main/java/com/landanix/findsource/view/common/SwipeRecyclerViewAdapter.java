package com.landanix.findsource.view.common;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.util.Attributes;
import com.lansadex.android.framework.ui.recyclerview.RecyclerViewBaseAdapter;

/**
 * Adapter whose rows hold a swipe menu: subclasses name the SwipeLayout of a row in
 * getSwipeLayoutResourceId and register each bound row with swipeManager.bindView.
 */
public abstract class SwipeRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerViewBaseAdapter<T, VH> implements SwipeAdapterInterface {

    /**
     * This is a field initialiser, so the manager exists before any subclass constructor body
     * runs.
     */
    protected final SwipeItemRecyclerMangerImpl swipeManager = new SwipeItemRecyclerMangerImpl(this);

    /**
     * The mode decides whether one row or several may stay swiped open at once.
     */
    public void setMode(Attributes.Mode mode) {
        swipeManager.setMode(mode);
    }
}
