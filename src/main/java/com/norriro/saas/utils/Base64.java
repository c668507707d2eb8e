package com.norriro.saas.utils;

/**
 * Standard Base64 over android.util.Base64; encoded text has no line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws java.io.UnsupportedEncodingException {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
