/*
 * Sends an UploadLog as a POST through PostWithTicketExecutor to a fixed error endpoint, and the
 * result goes to the caller's listener. Any exception while building or starting the request is
 * printed and swallowed, so in that case the listener is never called.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.klicenservice.model.UploadLog;

public class LogService {
    public static void uploadErrorLog(Context context, UploadLog uploadLog, String httpTAG,
                                      OnRequestCompletedListener listener) {
        try {
            // The request is given the application context rather than the caller's context, so it
            // keeps no reference to a short-lived component such as an Activity.
            new PostWithTicketExecutor().
                    setContext(context.getApplicationContext()).
                    setTag(httpTAG).
                    setRequest(uploadLog).
                    setListener(listener).
                    setUrl("http://op.fleetservice.example/ts/error/").
                    setResponseType(Object.class).
                    execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
