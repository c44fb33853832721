package com.telmenex.base.http;

import okhttp3.HttpUrl;

/**
 * Where the app's back end is: the Java system property "backend.url" (scheme://host:port, e.g.
 * http://127.0.0.1:8080) when it is set, else the hosts written in the code.
 */
public final class BackendUrl {
    public static final String PROPERTY = "backend.url";

    private BackendUrl() {
    }

    /** The url with its scheme, host and port taken from the setting; the url itself when the setting is not set. */
    public static HttpUrl of(HttpUrl url) {
        String value = System.getProperty(PROPERTY);
        HttpUrl base = value == null || value.isEmpty() ? null : HttpUrl.parse(value);
        return base == null || url == null ? url : url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    public static String of(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        HttpUrl moved = of(parsed);
        return moved == parsed ? url : moved.toString();
    }
}
