package com.telmenex.vehicletypechoosermodule;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Apache HttpClient for the app's legacy request runnables, with 30 s connect and read timeouts.
 */
public class HttpUtil {

    /**
     * @param followRedirects whether the client follows redirects on its own
     */
    public static DefaultHttpClient createHttpClient(boolean followRedirects) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        HttpClientParams.setRedirecting(params, followRedirects);
        return new DefaultHttpClient(params);
    }
}
