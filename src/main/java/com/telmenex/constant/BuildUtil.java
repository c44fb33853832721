package com.telmenex.constant;

import android.os.Build;

public class BuildUtil {

    /**
     * True on Xiaomi devices, which run MIUI.
     */
    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
