// Stand-in for the Alibaba feedback SDK: no server, so the feedback screen is not opened and
// nothing is sent; init keeps the application context as the SDK does (mContext).
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

public class FeedbackAPI {
    public static Context mContext;

    public static void init(Application application, String appKey) {
        mContext = application;
    }

    public static void setAppExtInfo(JSONObject extInfo) {
    }

    public static void setUICustomInfo(Map<String, String> uiInfo) {
    }

    public static void openFeedbackActivity() {
    }
}
