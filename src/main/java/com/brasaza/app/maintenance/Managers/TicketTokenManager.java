/*
 * Builds the cookie header map that authenticated requests carry, from the stored ticket token.
 */
package com.brasaza.app.maintenance.Managers;

import android.content.Context;

import com.telmenex.base.TicketUtil;
import com.telmenex.constant.Util;

import java.util.HashMap;

public class TicketTokenManager {

    /**
     * Returns null when there is no token; otherwise a one-entry map, e.g. token abc gives cookie
     * ticket=abc.
     */
    public static HashMap<String,String> getTicketTokenMap(final Context context){
        String tickettoken=getTicketToken(context);

        if(Util.isNullOrEmpty(tickettoken))
            return null;
        HashMap<String,String> map=new HashMap<String,String>(1);
        map.put("cookie","ticket="+tickettoken);
        return map;
    }

    public static String getTicketToken(final Context context){
          // A null context yields null instead of reaching TicketUtil.
          return context==null? null :TicketUtil.getTicketToken(context);
    }

}
