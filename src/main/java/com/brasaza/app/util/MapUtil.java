/*
 * Checks whether other apps are installed, looking them up by package name. isThirdMapInstalled
 * tries four fixed map packages in turn and stops at the first one found. Each of those checks
 * asks the PackageManager for that single package and treats NameNotFoundException as not
 * installed. isAvilible instead lists every installed package and searches the names for an exact
 * match.
 */
package com.brasaza.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    public static boolean isThirdMapInstalled(Context context) {
        return isAMapInstalled(context) || isBaiduMapInstalled(context) || isTencentMapInstalled(context) || isGoogleMapInstalled(context);
    }

    public static boolean isAMapInstalled(Context context) {
        return isAppInstalled(context, "com.autonavi.minimap");
    }

    public static boolean isBaiduMapInstalled(Context context) {
        return isAppInstalled(context, "com.baidu.BaiduMap");
    }

    public static boolean isTencentMapInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.map");
    }

    public static boolean isGoogleMapInstalled(Context context) {
        return isAppInstalled(context, "com.google.android.apps.maps");
    }

    private static boolean isAppInstalled(Context context, String uri) {
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks for no extra package details; only whether the lookup succeeds matters.
            packageInfo = context.getPackageManager().getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从packageInfos中将包名逐一取出，加入packageNames中
        if (packageInfos != null) {
            // A null list is skipped by the check above, which leaves packageNames empty, so the
            // result is false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;

                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
