/*
 * MD5 digests of bytes or strings with lowercase hex encoding and decoding, plus two helpers that
 * join key=value pairs with '&'; md5Hex chains md5 into toHexString.
 */
package com.pelrorex.tryfits.common.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private static final String HEX_DIGITS = "0123456789abcdef";

    /**
     * A fresh MessageDigest per call, so no digest state is shared; a missing MD5 provider becomes
     * an unchecked exception.
     */
    static MessageDigest getMd5Digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] md5(byte[] source) {
        MessageDigest md5 = getMd5Digest();
        return md5.digest(source);
    }

    public static byte[] md5(String source) {
        // String bytes use the platform default charset.
        return md5(source.getBytes());
    }

    public static String md5Hex(byte[] source) {
        return toHexString(md5(source));
    }

    public static String md5Hex(String source) {
        return toHexString(md5(source));
    }

    public static String toHexString(byte[] source) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < source.length; i++) {
            // The byte is sign-extended before the shift, so the mask keeps only the high nibble:
            // byte -1 (0xff) gives "ff", byte 10 gives "0a".
            sb.append(HEX_DIGITS.charAt((source[i] >>> 4) & 0xf));
            sb.append(HEX_DIGITS.charAt(source[i] & 0xf));
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String s) {
        // Two hex characters form one byte, high first; with an odd length the last character is
        // ignored.
        byte[] ret = new byte[s.length() / 2];
        for (int i = 0, j = 0; i < ret.length; i++) {
            ret[i] = (byte) ((Character.digit(s.charAt(j++), 16) << 4) |
                    Character.digit(s.charAt(j++), 16));
        }
        return ret;
    }

    public static String appendQueryParam(String url, String key, String value) {
        String ret;
        // ("a=1", "b", "2") gives "a=1&b=2"; an empty value returns url unchanged, and an empty
        // url starts with the pair alone.
        if (!url.equals("")) {
            if (!value.equals("")) {
                ret = url + "&" + key + "=" + value;
            } else {
                ret = url;
            }
        } else {
            if (!value.equals("")) {
                ret = key + "=" + value;
            } else {
                ret = "";
            }
        }
        return ret;
    }

    public static String buildQueryParam(String url, String key, String value) {
        String ret;
        if (!url.equals("")) {
            // Unlike appendQueryParam, an empty value is still added: ("a=1", "b", "") gives
            // "a=1&b=".
            ret = url + "&" + key + "=" + value;
        } else {
            ret = key + "=" + value;
        }
        return ret;
    }
}
