/*
 * Shared applet constants: an intent name for dependent-data change notices, and the two
 * belong-group values that bindData's setBelong draws from. It also holds key prefixes for the
 * service, my and security-tools applet groups.
 */
package com.brasaza.app.ui.applet.constants;

public class AppletConstant {

    /**
     * 小程序依赖数据变化通知
     */
    public static final String CONSTANT_APPLET_INTENT_NOTIFY_CHANGE = "CONSTANT_APPLET_INTENT_NOTIFY_CHANGE";

    /**
     * 1.群，归属服务
     */
    public static final int CONSTANT_APPLET_BELONG_SERVICE = 1;
    /**
     * 2.群，归属安全
     */
    public static final int CONSTANT_APPLET_BELONG_SECURITY = 2;

    /**
     * 服务Applet key 前缀
     */
    public static final String CONSTANT_APPLET_SERVICE_APPLET_KEY = "TELMENEX_APPLET_SERVICE";
    /**
     * 我的Applet key 前缀
     */
    public static final String CONSTANT_APPLET_MY_APPLET_KEY = "TELMENEX_APPLET2_MY_";
    /**
     * 安全工具Applet Key 前缀
     */
    public static final String CONSTANT_APPLET_SECURITY_TOOLS_APPLET_KEY ="TELMENEX_APPLET_SECURITY_TOOLS_";
}
