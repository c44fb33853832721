/*
 * Returns the stored ticket token from the Preferences singleton, or null when no context is
 * given.
 */
package com.brasaza.app.util;

import android.content.Context;

import com.telmenex.base.Preferences;

public class TicketTokenManager {

    public static String getTicketToken(Context context) {
        if (context == null) {
            return null;
        }

        // The context is only a null guard; the value comes from Preferences whichever context is
        // passed.
        return Preferences.INSTANCE.getTicket().get();
    }
}
