/*
 * String constants used as intent action names, so that senders and receivers share one set of
 * values.
 */
package com.brasaza.app;

public class IntentConstant {
    /**
     * Unlike the other actions here, this one carries the app package as a prefix.
     */
    public static final String INTENT_ACTION_CONNECTIVITY_CHANGE = "com.brasaza.app.CONNECTIVITY_CHANGE";
    public static final String INTENT_ACTION_ALARM_RESULT_SELF_OPERATION = "INTENT_ACTION_ALARM_RESULT_SELF_OPERATION";
    /**
     * 通知--违规行驶结果推送
     */
    public static final String INTENT_ACTION_ALARM_RESULT_DRIVE_UNUSUAL = "INTENT_ACTION_ALARM_RESULT_DRIVE_UNUSUAL";
    /**
     * 旅行点赞
     */
    public static final String INTENT_ACTION_TRAVEL_PRAISE_UPDATED = "INTENT_ACTION_TRAVEL_PRAISE_UPDATED";
    public static final String NEW_MESSAGE_COME = "NEW_MESSAGE_COME";
    public static final String INTENT_ACTION_AUTO_LOGIN_COMPLETED = "INTENT_ACTION_AUTO_LOGIN_COMPLETED";
}
