package com.brasaza.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brasaza.app";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "huawei";
    public static final int VERSION_CODE = 616;
    public static final String VERSION_NAME = "6.1.4";

    public static final String MOB_LINK_APP_KEY = "YOUR_MOB_LINK_APP_KEY";
    public static final String MOB_LINK_APP_SECRET = "YOUR_MOB_LINK_APP_SECRET";

    public static final String WX_ID = "YOUR_WX_APP_ID";
}
