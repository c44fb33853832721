/*
 * Shared numeric defaults and an app ID, kept as static final compile-time constants, so their
 * values are inlined into the classes that read them.
 */
package com.brasaza.app.ui.main.util;

public class Constant {
    public static final int DEFAULT_SIZE = 150;
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_MAX_VALUE = 100;
    public static final int DEFAULT_ANIM_TIME = 1000;
    public static final int DEFAULT_ARC_WIDTH = 0;
    public static final int DEFAULT_HINT_SIZE = 15;
    public static final int DEFAULT_VALUE_SIZE = 15;
    public static final int DEFAULT_WAVE_HEIGHT = 6;

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
}
