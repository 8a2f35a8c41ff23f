/*
 * Wraps fastjson parsing so that malformed input returns null instead of throwing, logging the
 * error and the text in debug mode; toJson serializes directly.
 */
package com.lansadex.android.framework.data;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

public class ZJson {

  public static <T> T parseObject(String text, Class<T> clazz) {
    try {
      return JSON.parseObject(text, clazz);
    } catch (Exception e) {
      if (ZData.debugEnabled) {
        Log.d("JSON", "无法解析json", e);
        Log.d("JSON", text);
      }
    }
    return null;
  }

  public static <T> ArrayList<T> parseArray(String text, Class<T> clazz) {
    try {
      // A null result from parsing is possible either from fastjson itself or from the catch
      // below.
      return (ArrayList<T>) JSON.parseArray(text, clazz);
    } catch (Exception e) {
      if (ZData.debugEnabled) {
        Log.d("JSON", "无法解析json", e);
        Log.d("JSON", text);
      }
    }
    return null;
  }

  public static String toJson(Object obj) {
    // Unlike the parse methods, serialization errors are not caught and reach the caller.
    return JSON.toJSONString(obj);
  }

}
