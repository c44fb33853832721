/*
 * Opens a one-to-one chat with the given account through the IM UI kit; init() does nothing.
 */
package com.brasaza.klc.im.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * Opens IM chat sessions.
 */
public class SessionHelper {

    public static void init() {
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }
}
