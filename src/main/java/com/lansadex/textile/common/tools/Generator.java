/*
 * Hands out increasing ids from a shared counter, wrapping 65535 back to 1.
 */
package com.lansadex.textile.common.tools;

public class Generator {

    private static int counter = 0;

    public static int nextId() {
        counter ++;
        if ((counter & 0xFFFF0000) != 0) {
            counter = 1;
        }
        return counter;
    }

}
