// Stand-in for the MobTech SDK set-up: records nothing, lets the app run.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }
}
