/*
 * Holds the action string that BannerFragment puts on an Intent it posts through EventBus.
 */
package com.brasaza.app.ui.main.config;

public class HomeFragmentConstant {
    public static final String INTENT_NOTIFY_SCROLL_TO_LOTTERY = "INTENT_NOTIFY_SCROLL_TO_LOTTERY";

}
