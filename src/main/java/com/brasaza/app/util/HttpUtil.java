package com.brasaza.app.util;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The app's name for the vehicle type chooser's HttpClient factory.
 */
public class HttpUtil {

    public static DefaultHttpClient createHttpClient(boolean followRedirects) {
        return com.telmenex.vehicletypechoosermodule.HttpUtil.createHttpClient(followRedirects);
    }
}
