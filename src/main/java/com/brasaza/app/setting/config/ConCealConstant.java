/*
 * Declares three public string constants, each equal to its own name, so separate parts of the
 * program can share the same keys.
 */
package com.brasaza.app.setting.config;

public class ConCealConstant {
    public static final String INTENT_NOTIFY_OCUS_SETTING_CHANGED = "INTENT_NOTIFY_OCUS_SETTING_CHANGED";
    public static final String INTENT_NOTIFY_VEHICLE_DATA_SETTING_CHANGED = "INTENT_NOTIFY_VEHICLE_DATA_SETTING_CHANGED";
    public static final String INTENT_NOTIFY_VEHICLE_DATA_DELETED = "INTENT_NOTIFY_VEHICLE_DATA_DELETED";
}
