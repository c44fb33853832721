/*
 * A lazily created single instance passes alias requests to JPush. handleAction drops beans that
 * are null or not marked as alias actions, and forwards only ACTION_SET with the caller's
 * sequence.
 */
package com.brasaza.app.receivers;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets the JPush alias of this device (user id + IMEI) after log-in.
 */
public class TagAliasOperatorHelper {

    public static final int ACTION_SET = 2;
    /**
     * This field is public, static and mutable, but handleAction uses its own sequence argument
     * and does not read it.
     */
    public static int sequence = 1;
    private static TagAliasOperatorHelper instance;

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }

    /**
     * The method is synchronized, so two threads calling at once still share one instance.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        if (tagAliasBean == null || !tagAliasBean.isAliasAction) {
            return;
        }
        if (tagAliasBean.action == ACTION_SET) {
            // The application context is passed, so the JPush call does not keep the given
            // activity.
            JPushInterface.setAlias(context.getApplicationContext(), sequence, tagAliasBean.alias);
        }
    }
}
