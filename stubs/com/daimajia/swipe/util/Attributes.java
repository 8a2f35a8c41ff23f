// Stand-in for the daimajia AndroidSwipeLayout library (not served by any registry): the swipe
// manager's mode; Single keeps at most one row's menu open.
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single
    }
}
