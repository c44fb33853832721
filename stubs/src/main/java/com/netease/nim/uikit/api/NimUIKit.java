// Stand-in for the NetEase NIM UIKit: there is no IM server here, so a log-in never succeeds
// (the callback gets a failure code), no one is logged in, and no chat session opens.
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class NimUIKit {
    /** The SDK's code for an unreachable server. */
    private static final int CODE_NO_SERVER = 415;

    private static String account;
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();

    public static void init(Context context, UIKitOptions options) {
    }

    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        callback.onFailed(CODE_NO_SERVER);
    }

    public static void logout() {
        account = null;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }

    public static String getAccount() {
        return account;
    }

    /** Without a server there is no session to open. */
    public static void startP2PSession(Context context, String account) {
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static class ContactChangedObservable {
        private final List<ContactChangedObserver> observers = new ArrayList<>();

        public synchronized void registerObserver(ContactChangedObserver observer, boolean register) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }
}
