package com.lansadex.android.framework.util;

/**
 * 数字工具类
 */
public class NumberUtil {

    /**
     * 解析字符串为int,解析失败，则返回默认值
     * @param value 字符串
     * @param defaultValue 默认值
     * @return 整数
     */
    public static int parseIntOrDefault(String value, int defaultValue){
        // Null or empty input returns the default without trying to parse.
        if (StringUtil.isEmpty(value)) {
            return defaultValue;
        }
        int retVal = defaultValue;
        try {
            retVal = Integer.parseInt(value);
        } catch (Exception e) {
            // ignore
        }
        return retVal;
    }

    /**
     * 解析字符串为int,解析失败，则返回0
     * @param value 字符串
     * @return 整数
     */
    public static int parseIntOrZero(String value){
        return parseIntOrDefault(value,0);
    }

    /**
     * 解析字符串为float,解析失败，则返回默认值
     * @param value 字符串
     * @param defaultValue 默认值
     * @return 小数
     */
    public static float parseFloatOrDefault(String value, float defaultValue){
        if (StringUtil.isEmpty(value)) {
            return defaultValue;
        }
        float retVal =defaultValue;
        try {
            retVal = Float.parseFloat(value);
        } catch (Exception e) {

        }
        return retVal;
    }

    /**
     * 解析字符串为float,解析失败，则返回0
     * @param value 字符串
     * @return 小数
     */
    public static float parseFloatOrZero(String value){
        return parseFloatOrDefault(value,0);
    }

    /**
     * 格式化数字 12.31 = "12.31"  12.0 = "12"
     * @param num
     * @return
     */
    public static String formatNumber(float num){
        // Equality with the rounded value marks whole numbers. For example 12.0f gives "12", while
        // 12.31f gives String.valueOf(12.31f).
        long integer = Math.round(num);
        if (integer- num ==0){
            return String.valueOf((long)num);
        }else{
            return String.valueOf(num);
        }

    }

    public static String maskPhoneNumber(String phone){
        if(StringUtil.isNotEmpty(phone) && phone.length()>7){
            // Only an exact run of 3, 4 and 4 digits is masked; the four middle digits become four
            // asterisks. Shorter, non-digit or unmatched input is returned unchanged, except that
            // 7 characters or fewer give "".
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return "";
    }
}
