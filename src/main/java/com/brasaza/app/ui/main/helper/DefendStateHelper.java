/*
 * Reports an armed or disarmed ("defend") state to a Callback supplied by the host activity.
 * queryDefendState is the polling entry point and is run from DefendStateTimerTask on a timer
 * thread, so it hands its result to the UI thread through Activity.runOnUiThread.
 * refreshDefendState and clearDefendState instead call the callback directly, on whatever thread
 * calls them, and clearDefendState sends null to mean no known state. Login status is read from
 * the App object behind the activity's application context.
 */
package com.brasaza.app.ui.main.helper;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.rest.model.DefendStateResponse;
import com.telmenex.logex.Log;
import com.brasaza.app.App;

import java.util.Timer;

/**
 * 设防状态。状态：已设防、未设防。
 */
public class DefendStateHelper {

    public static final String TAG = DefendStateHelper.class.getSimpleName();
    /**
     * 1000 * 10 = 10 000, which is ten seconds in the millisecond units that java.util.Timer works
     * in.
     */
    public static final int PERIOD = 1000 * 10;

    private final Activity activity;
    private final Callback callback;

    public DefendStateHelper(@NonNull Activity activity, @NonNull Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private Timer timer;

    public void start() {
    }

    /**
     * 重启
     */
    public void restart() {
        Log.d(TAG, "restart");
        stop();
        start();
    }

    public void stop() {
    }

    private void refreshDisableDefend() {
        final DefendStateResponse defendStateResponse = new DefendStateResponse();
        defendStateResponse.setState("OUT_OF_DEFENCE");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onDefendStateRefreshed(defendStateResponse);
            }
        });
    }

    final void queryDefendState() {
        // When no user is logged in, the callback receives a response whose state is "IN_DEFENCE"
        // and the method returns. The response object is built inside the UI-thread runnable, not
        // on the calling thread.
        if (!isLogged()) {
            Log.d(TAG, "未登录。");
            // 未登录时按已设防处理
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DefendStateResponse defendStateResponse = new DefendStateResponse();
                    defendStateResponse.setState("IN_DEFENCE");
                    callback.onDefendStateRefreshed(defendStateResponse);
                }
            });
            return;
        }
    }

    public void refreshDefendState(DefendStateResponse defendStateResponse) {
        callback.onDefendStateRefreshed(defendStateResponse);
    }

    private boolean isLogged() {
        // Casts the application context to App, so a host whose application class is not App fails
        // here with ClassCastException. Only LoginState.Logged counts as logged in.
        App application = (App) this.activity.getApplicationContext();
        if (application.getLoginState() != LoginState.Logged) {
            return false;
        }
        return true;
    }

    public void clearDefendState() {
        // Receivers must accept null here, as the sign that the state has been cleared.
        this.callback.onDefendStateRefreshed(null);
    }

    public interface Callback {
        void onDefendStateRefreshed(DefendStateResponse defendStateResponse);
    }
}
