/*
 * Mutable static navigation bar styling, which the app overwrites at startup.
 */
package com.telmenex.navigationbar;

public class Constant {

    public static int titleBackgroundColor = 0xFFF6AB00;
    public static int titleForegroundColor = 0xFFFFFFFF;

    public static int homeIconResourceID = R.mipmap.icon_back_black;

}
