package com.lansadex.textile.common.model;

/**
 * 上传图片的结果
 */
public class UploadImage implements BaseModel {
}
