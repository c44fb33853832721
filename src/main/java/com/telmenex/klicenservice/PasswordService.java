/*
 * Sends a password change as a GET request with the new password URL-encoded into the query
 * string, and passes a CommonHttpResponse to the listener through GetExecutor.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.telmenex.klicenservice.Response.CommonHttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PasswordService {

    public static void changePassword(
            Context context,
            String newpassword,
            String tag,
            OnRequestCompletedListener listener){
        String encodedPassword;
        try {
            // String.valueOf turns a null password into the text "null" instead of throwing; UTF-8
            // is always supported, so the raw-value fallback does not run.
            encodedPassword = URLEncoder.encode(String.valueOf(newpassword), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedPassword = newpassword;
        }
        new GetExecutor().setContext(context).setTag(tag).setUrl("http://app.example/api/json_account_update/" +
                "?password=" + encodedPassword).setResponseType(CommonHttpResponse.class).setListener(listener).execute();
    }

}
