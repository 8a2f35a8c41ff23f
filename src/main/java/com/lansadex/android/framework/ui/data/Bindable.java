/*
 * Contract for an object that receives one item of type T through bind.
 */
package com.lansadex.android.framework.ui.data;

public interface Bindable<T> {

    public void bind(T item);
}
