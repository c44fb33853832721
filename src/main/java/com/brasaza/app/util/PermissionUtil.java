/*
 * Checks and requests runtime permissions, and sends the user to this app's system settings page
 * when some are missing. checkAppPermission reads the current grant state and, if anything is
 * absent, passes a message to popupSystemSetting, which shows the dialog. The two
 * requestPermissions overloads ask for location and storage through RxPermissions. The overload
 * that takes a Callback reports the result to it, and the single-argument overload falls back to
 * checkAppPermission on denial.
 */
package com.brasaza.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.telmenex.logex.Log;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;

/**
 * 权限验证
 */
public class PermissionUtil {
    public static final String TAG = "PermissionUtil";

    /**
     * Display names looked up by position. checkAppPermission uses entries 0, 1 and 3, so
     * reordering this array changes which names get logged. Entry 2 is not referenced in this
     * class.
     */
    static String[] needCheckPermissions = new String[]{
            "位置信息",
            "存储空间",
            "电话",
            "读取联系人"
    };

    /**
     * Checks the location, storage and contacts permissions and, if any is missing, shows a dialog that
     * can open this app's system settings. The missing names go only to the log; the dialog always
     * shows one fixed message.
     */
    public static void checkAppPermission(Context context) {

        Log.d(TAG, "checkAppPermission");

        //定位权限，调到最前面
        ArrayList<String> notFounds = new ArrayList<String>();


        // A result of 0 is PackageManager.PERMISSION_GRANTED, so any other result counts as
        // missing.
        boolean hasLocationPermission = context.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) == 0;
        Log.d(TAG, "hasLocationPermission:" + hasLocationPermission);
        if (!hasLocationPermission) {
            notFounds.add(needCheckPermissions[0]);
        }

        boolean hasStoragePermission = context.checkCallingOrSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0;
        if (!hasStoragePermission) {
            notFounds.add(needCheckPermissions[1]);
        }

        // This checks READ_CONTACTS, and its display name is taken from index 3, not index 2.
        boolean hasPhoneNumPermission = context.checkCallingOrSelfPermission(
                Manifest.permission.READ_CONTACTS) == 0;
        if (!hasPhoneNumPermission) {
            notFounds.add(needCheckPermissions[3]);
        }

        // Returns early so that no dialog appears when all three checks pass.
        if (notFounds.isEmpty()) {
            Log.d(TAG, "权限都有");
            return;
        }
        StringBuffer permissionError = new StringBuffer();
        permissionError.append("请在应用设置>应用权限中打开“");

        //没有权限
        for (int i = 0; i < notFounds.size(); i++) {
            String notFound = notFounds.get(i);
            if (i > 0) {
                permissionError.append("，");
            }
            permissionError.append(notFound);
        }
        permissionError.append("”的权限。");
        String msg = permissionError.toString();
        Log.d(TAG, msg);

        //给与友情提示
        msg = "获取手机权限失败，请在手机应用权限中打开所有权限";
        popupSystemSetting(context, msg);
    }

    /**
     * 弹出提示框，可打开本应用的系统设置详情页
     *
     * @param context
     * @param error
     */
    public static void popupSystemSetting(final Context context, String error) {

        // The context must be able to host a window, such as an Activity, for show() to succeed.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(error)
                .setPositiveButton("打开设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //系统设置，打开应用详情
                        Uri packageURI = Uri.parse("package:" + context.getApplicationContext().getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        context.startActivity(intent);
                    }
                })
                .setNeutralButton("关闭", null)
                .setCancelable(true)
                .create();
        dialog.show();
    }

    /**
     * 申请权限，未授权时提示打开设置
     *
     * @param activity
     */
    public static boolean requestPermissions(final Activity activity) {
        // A one-element array lets the anonymous callback write a value back, because captured
        // locals must be effectively final.
        final boolean[] isRequest = new boolean[1];

        PermissionUtil.requestPermissions(activity, new Callback() {
            @Override
            public void onGranted() {
                isRequest[0] = true;
            }

            @Override
            public void onNotGranted() {
                isRequest[0] = false;
                // On denial, checks each permission again and, if any is missing, shows the
                // settings dialog.
                PermissionUtil.checkAppPermission(activity);
            }
        });

        return isRequest[0];
    }

    /**
     * 申请动态权限
     */
    public static void requestPermissions(final Activity activity, final Callback callback) {
        // Requests both permissions together. RxPermissions emits a single boolean that is true
        // only when every requested permission is granted. READ_CONTACTS is not requested here, so
        // checkAppPermission can still report it as missing.
        new RxPermissions(activity)
                .request(Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    Log.d(TAG, "权限打开完了没 granted：" + granted);
                    if (granted) {
                        Log.d(TAG, "所有权限所打开了");
                        // All requested permissions are granted
                        if (callback != null) {
                            callback.onGranted();
                        }
                    } else {
                        Log.d(TAG, "部分权限没有打开");
                        // At least one permission is denied
                        if (callback != null) {
                            callback.onNotGranted();
                        }

                    }
                });
    }

    /**
     * Receives the result of requestPermissions: onGranted when every requested permission was
     * granted, otherwise onNotGranted.
     */
    public interface Callback {
        void onGranted();

        void onNotGranted();
    }


}
