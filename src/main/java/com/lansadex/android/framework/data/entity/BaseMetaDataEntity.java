/*
 * Response envelope that adds a metadata value of type M beside the payload, such as paging
 * information.
 */
package com.lansadex.android.framework.data.entity;

/**
 * 带附加信息（如分页信息）的响应
 */
public class BaseMetaDataEntity<T, M> extends BaseDataEntity<T> {

    private M metadata;

    public M getMetadata() {
        return metadata;
    }

    public void setMetadata(M metadata) {
        this.metadata = metadata;
    }
}
