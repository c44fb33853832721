/*
 * Shares one static list of activities across the app: addInStack creates it on first use and
 * appends, removeFromStack drops an entry, and finishAllStack finishes the listed activities
 * newest first, then discards the list so the next add starts a fresh one.
 */
package com.brasaza.app.setting.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    public static List<Activity> settingActivityList;

    public static void addInStack(Activity activity) {
        if (settingActivityList == null) {
            settingActivityList = new ArrayList<>();
        }
        settingActivityList.add(activity);
    }

    public static void removeFromStack(Activity activity) {
        if (settingActivityList != null) {
            settingActivityList.remove(activity);
        }
    }

    public static void finishAllStack() {
        if (settingActivityList != null) {
            for (int i = settingActivityList.size() - 1; i >= 0; i--) {
                settingActivityList.get(i).finish();
            }
            settingActivityList = null;
        }
    }
}
