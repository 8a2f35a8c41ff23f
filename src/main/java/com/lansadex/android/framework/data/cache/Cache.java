/*
 * Returned by DiskCache.get: the stored text, and whether it is past its timeout but not yet past
 * its maximum age.
 */
package com.lansadex.android.framework.data.cache;

/**
 * 一条磁盘缓存：数据，以及是否已超过有效时间
 */
public class Cache {
    public String data;
    public boolean expired;

    public Cache(String data, boolean expired) {
        this.data = data;
        this.expired = expired;
    }
}
