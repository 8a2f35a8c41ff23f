package com.lansadex.textile.common.model;

/**
 * 接口数据模型的标记接口
 */
public interface BaseModel {
}
