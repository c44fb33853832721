// Stand-in for the JPush SDK: registers the device at once (its registration id is the device's ANDROID_ID) and tells
// the app's receivers, as the SDK does, with the REGISTRATION broadcast; gives no messages; lets the app run.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class JPushInterface {

    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        // The SDK answers after its own start-up, not within init.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = Settings.System.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (id == null) return;
                Intent registered = new Intent("cn.jpush.android.intent.REGISTRATION");
                registered.setPackage(app.getPackageName());
                registered.putExtra("cn.jpush.android.REGISTRATION_ID", id);
                app.sendBroadcast(registered);
            }
        });
    }

    /** No push account here, so the alias goes nowhere. */
    public static void setAlias(Context context, int sequence, String alias) {
    }
}
