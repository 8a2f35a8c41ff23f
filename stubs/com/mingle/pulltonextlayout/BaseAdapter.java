// Stand-in for the mingle PullToNextLayout library (not served by any registry): the pages of a
// PullToNextLayout; subclasses put each page's view into its slot and take it out again.
package com.mingle.pulltonextlayout;

import android.view.View;

import java.util.List;

public abstract class BaseAdapter<T> {

    /** The page items, one page per item. */
    protected List<T> dataList;

    public BaseAdapter(List<T> list) {
        this.dataList = list;
    }

    /** Told when the page at position becomes the shown page (true) or stops being it (false). */
    public void onPageShown(int position, boolean shown) {
    }

    /** Told when the layout lets go of this adapter because another one was set. */
    protected void onDetached() {
    }

    /** Fills the entity's container with the content of page entity.getPosition(). */
    protected abstract void attachPage(PullToNextEntity entity);

    /** Empties the entity's container when page entity.getPosition() goes out of view. */
    protected abstract void detachPage(PullToNextEntity entity);

    /** The content view of the page at position, or null. */
    protected abstract View getPageView(int position);
}
