// Stand-in for the JPush SDK: never registers and gives no messages; lets the app run.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void init(Context context) {
    }

    /** No push account here, so the alias goes nowhere. */
    public static void setAlias(Context context, int sequence, String alias) {
    }
}
