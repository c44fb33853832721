/*
 * Forwards a custom analytics event to Umeng's MobclickAgent with an optional attribute map, which
 * the one-argument overload passes as null. A null or empty id sends nothing, and any exception
 * from reporting is printed instead of reaching the caller.
 */
package com.telmenex.base.umeng;

import android.content.Context;

import com.telmenex.constant.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsEventUtil {

    public static void onAnalyticsEvent(Context context, String id) {
        onAnalyticsEvent(context, id, null);
    }

    public static void onAnalyticsEvent(Context context, String id, Map<String, String> map) {
        try {
            if (!Util.INSTANCE.isNullOrEmpty(id)) {
                MobclickAgent.onEvent(context, id, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
