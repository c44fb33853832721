// Stand-in for the Tencent MTA analytics SDK: records nothing, lets the app run.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static boolean startStatService(Context context, String appKey, String sdkVersion) throws MtaSDkException {
        return true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
