/*
 * Null-tolerant checks on text for emptiness, blankness, equality and prefix; none of them throws
 * on null.
 */
package com.lansadex.android.framework.util;

/**
 * 字符串工具，null 安全
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(CharSequence text) {
        // Returns false at the first char that is not whitespace, so null, "" and " \t\n" all
        // count as blank. Character.isWhitespace does not count the no-break space U+00A0, so a
        // string made only of those is not blank.
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence text) {
        return !isBlank(text);
    }

    /**
     * 两个都为 null 时也相等
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && prefix != null && text.startsWith(prefix);
    }
}
