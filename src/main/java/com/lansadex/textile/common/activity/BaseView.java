package com.lansadex.textile.common.activity;

/**
 * A view that displays a model of type T.
 */
public interface BaseView<T> {
    void render(T model);
}
