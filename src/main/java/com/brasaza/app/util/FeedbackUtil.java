/*
 * Opens the FeedbackAPI feedback screen after attaching the current user's name, phone and vehicle
 * id as extra JSON info and setting its UI options. The extra info step sits in its own try block,
 * so a missing user or vehicle, or a JSON failure, only logs an error and the screen still opens.
 * The avatar is added only when an account user exists. Audio is turned off and the theme color is
 * fixed.
 */
package com.brasaza.app.util;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.telmenex.base.util.GsonUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackUtil {
    private static final String TAG = FeedbackUtil.class.getSimpleName();

    public static void openFeedbackActivity(Context context) {
        // The application context must be the App instance, or this cast throws before anything is
        // shown.
        App app = (App) context.getApplicationContext();
        try {
            Map<String, String> extInfo = new HashMap<>();
            extInfo.put("user_name", app.getAccountUser().getUsername());
            extInfo.put("phone", app.getAccountUser().getPhone());
            extInfo.put("vehicle_id", String.valueOf(app.getVehicle().getId()));
            FeedbackAPI.setAppExtInfo(new JSONObject(GsonUtil.json(extInfo)));
        } catch (Exception e) {
            Log.e(TAG, "setAppExtInfo error", e);
        }
        Map<String, String> param = new HashMap<>();
        param.put("enableAudio", "0");
        if (app.getAccountUser() != null) {
            param.put("avatar", app.getAccountUser().getPhoto());
        }
        param.put("themeColor", "#9E9E9E");
        FeedbackAPI.setUICustomInfo(param);
        FeedbackAPI.openFeedbackActivity();
    }
}
