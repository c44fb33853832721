/*
 * Keeps one process-wide list of activities, held by a lazily created singleton, so that
 * finishAllActivity can call finish on each one still registered; null is ignored by both add and
 * remove.
 */
package com.brasaza.app.helpers;

import android.app.Activity;

import com.telmenex.logex.Log;

import java.util.ArrayList;

public class ActivityHelper {
    private static final String TAG = "ActivityHelper";

    private static ActivityHelper instance;
    private ArrayList<Activity> activities;
    public static ActivityHelper getInstance() {
        if (instance == null) {
            instance = new ActivityHelper();
            instance.activities=new ArrayList<>();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public void finishAllActivity() {
        try {
            for (Activity activity : activities) {
                // Each finish has its own catch, so one failure does not skip the rest; the outer
                // catch logs a failure of the loop itself.
                try {
                    activity.finish();
                } catch (Exception e) {
                    Log.e(TAG, "finishAllActivity ", e);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "finishAllActivity ", e);
        }
    }
}
