/*
 * Names the form field for an UploadFile parameter. A null argument adds no file.
 */
package com.lansadex.android.framework.data.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 上传文件的字段名，带文件的请求以 multipart 发送
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface File {
    String value();
}
