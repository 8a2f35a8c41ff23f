// Stand-in for the chauthai SwipeRevealLayout library (not served by any registry): the project only
// creates the helper and sets its open-only-one flag, and binds no SwipeRevealLayout to it.
package com.chauthai.swipereveallayout;

public class ViewBinderHelper {

    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }
}
