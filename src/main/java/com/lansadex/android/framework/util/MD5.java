/*
 * Returns a string's MD5 digest as 32 lowercase hex characters, hashing the bytes in the platform
 * default charset; if hashing throws, the input comes back unchanged.
 */
package com.lansadex.android.framework.util;

import java.security.MessageDigest;

/**
 * MD5加密类
 */
public class MD5 {

    /**
     * 返回字符串的MD5加密
     * @param s
     * @return 
     */
    public static String md5(String s) {

        String result = s;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(s.getBytes());
            result = toHex(md.digest());
        } catch (Exception e) {

        }
        return result;
    }

    private static String toHex(byte[] messageDigestBytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < messageDigestBytes.length; i++) {
            int val = messageDigestBytes[i] & 0xff;
            // Bytes below 16 get a leading 0, so 0x0a becomes "0a" and each byte gives two
            // characters.
            if (val < 16)
                hexString.append("0");
            hexString.append(Integer.toHexString(val));

        }
        return hexString.toString();

    }
}
