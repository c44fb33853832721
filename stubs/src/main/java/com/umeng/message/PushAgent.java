// Stand-in for the Umeng push SDK: never registers and gives no messages; lets the app run.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void enable() {
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
    }

    /** No push server: the device is never registered. */
    public boolean isRegistered() {
        return false;
    }

    /** No push server: the alias is not set. */
    public boolean addExclusiveAlias(String alias, String aliasType) {
        return false;
    }

    /** No push server: nothing to remove. */
    public boolean removeAlias(String alias, String aliasType) {
        return false;
    }
}
