/*
 * Typed static access to a key-value store kept in setting.db. init must run before any other
 * call, since every method goes through dbHelper. Ints are stored as decimal strings and booleans
 * as 1 or 0.
 */
package com.lansadex.textile.common.setting;

import android.content.Context;

import com.lansadex.android.framework.util.StringUtil;

/**
 * <p>Description: 配置管理者</p>
 */
public class SettingManager {

    private static KeyValueDBHelper dbHelper;

    public static void init(Context context) {
        dbHelper = new KeyValueDBHelper(context, "setting.db");
    }

    /********************* String *********************/
    public static void putString(String key, String value) {
        dbHelper.putValue(key, value);
    }

    public static String getString(String key) {
        return dbHelper.getValue(key);
    }

    public static void remove(String key) {
        dbHelper.deleteValue(key);
    }

    /********************* Int *********************/
    public static void putInt(String key, int value) {
        putString(key, Integer.toString(value));
    }

    public static int getInt(String key) {
        return getIntOrDefault(key, 0);
    }

    /**
     * A missing key yields a null string, and parseInt(null) throws, so the default is returned;
     * stored text that is not a decimal int does the same.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        String value = getString(key);
        if (StringUtil.isEmpty(key)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /********************* Boolean *********************/
    public static void putBoolean(String key, boolean value) {
        putInt(key, value ? 1 : 0);
    }

    /**
     * Any stored non-zero int reads as true, while absent or unparsable values read as false.
     */
    public static boolean getBoolean(String key) {
        return getInt(key) != 0;
    }
}
