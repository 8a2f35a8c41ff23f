/*
 * Payload wrapper whose "lists" field holds the items; it is null until set.
 */
package com.lansadex.android.framework.data.entity;

import java.util.ArrayList;

/**
 * 列表数据：{"lists": [...]}
 */
public class BaseListData<T> {

    private ArrayList<T> lists;

    public ArrayList<T> getLists() {
        return lists;
    }

    public void setLists(ArrayList<T> lists) {
        this.lists = lists;
    }
}
