package com.telmenex.base;

import android.content.Context;

import java.util.HashMap;

/**
 * The log-in ticket kept in {@link Preferences#getTicket()}, and the cookie header that carries it.
 */
public class TicketUtil {

    public static String getTicketToken(Context context) {
        if (context == null) {
            return null;
        }
        return Preferences.INSTANCE.getTicket().get();
    }

    public static HashMap<String, String> getTicketTokenMap(Context context) {
        String ticket = getTicketToken(context);
        HashMap<String, String> map = new HashMap<>(1);
        map.put("cookie", "ticket=" + (ticket == null ? "" : ticket));
        return map;
    }
}
