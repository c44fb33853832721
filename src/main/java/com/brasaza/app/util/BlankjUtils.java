package com.brasaza.app.util;

import android.app.Application;

/**
 * Holds the application for the utilities that have no context of their own (SpanUtils images).
 * App calls init once in onCreate.
 */
public class BlankjUtils {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    /**
     * Null until init has run.
     */
    public static Application getApp() {
        return app;
    }
}
