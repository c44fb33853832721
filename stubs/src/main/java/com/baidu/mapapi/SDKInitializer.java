// Stands in for SDKInitializer of the Baidu map SDK (com.baidu.mapapi), which no registry serves.
// Written from this app's callers; there is no map engine to start here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
