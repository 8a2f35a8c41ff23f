package com.lansadex.android.framework.data.entity;

/**
 * 分页信息
 */
public class PageMetaData {
}
