/*
 * Treats a user name as a debug account when it contains a fixed substring.
 */
package com.telmenex.base.umeng;

public class DebugAccountSet {

    public static boolean isDebugAccount(String name) {
        return name.contains("yanshi");
    }

}
