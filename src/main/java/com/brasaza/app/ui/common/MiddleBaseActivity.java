/*
 * Activity layer that tracks Home-key presses. onCreate registers a receiver for the
 * close-system-dialogs broadcast. The receiver sets isFromHome when the broadcast's reason is the
 * home key, onResume clears the flag, and onDestroy unregisters the receiver.
 */
package com.brasaza.app.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public abstract class MiddleBaseActivity extends com.telmenex.base.v2.BaseActivity {
    private HomeWatcherReceiver mHomeKeyReceiver;   //监听Home键
    /**
     * Set by the receiver and cleared on the next onResume, so it is true only between a Home
     * press and the activity coming back.
     */
    private boolean isFromHome = false;             //是否按了home键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerHomeKeyReceiver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFromHome) {
            isFromHome = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterHomeKeyReceiver(this);
    }

    private void registerHomeKeyReceiver(Context context) {
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        // Registration happens once in onCreate, so this single unregister pairs with it; the
        // check covers a receiver that was never created.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    //监听Home按键
    class HomeWatcherReceiver extends BroadcastReceiver {

        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A missing reason, or any reason other than the home key, leaves the flag
                // unchanged.
                if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    //按下Home键
                    isFromHome = true;
                }
            }
        }
    }
}
