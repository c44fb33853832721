/*
 * Passes the logged-in user's id to the App's user-id subscriber. It does nothing unless both the
 * account user and the channel id are present, and it skips a missing subscriber silently.
 */
package com.brasaza.app.ui.account.util;

import com.telmenex.logex.Log;
import com.brasaza.app.App;

import rx.Subscriber;

public class LoginUtil {

    public static final String TAG = LoginUtil.class.getSimpleName();

    public static void sendUserIdForPush(App app) {
        if (app.getAccountUser() == null || app.getChannelId() == null) {
            return;
        }
        int userId = app.getAccountUser().getUser_id();
        String channelId = app.getChannelId();
        Log.d(TAG, "postSave_pushMsg channelId:" + channelId + " userId:" + userId);
        Subscriber<? super Integer> userIdSubscriber = app.getUserIdSubscriber();
        if (userIdSubscriber != null) {
            userIdSubscriber.onNext(userId);
        }
    }
}
