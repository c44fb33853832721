package com.brasaza.app.util;

/**
 * The older code's MD5 (request certificates): the library's, as 32 lower-case hex digits.
 */
public class EncryptionUtil {

    public static String MD5(String text) {
        return com.telmenex.constant.EncryptionUtil.MD5(text);
    }
}
