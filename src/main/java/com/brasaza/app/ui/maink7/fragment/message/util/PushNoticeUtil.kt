/*
 * Opens the system notification settings for this app and checks whether the app may post
 * notifications, choosing a different mechanism for each range of Android API levels. gotoSet
 * builds a single Intent whose action and extras depend on the SDK version, then starts it.
 * isNotificationEnabled uses reflection on hidden platform methods, so its answer depends on the
 * branch taken and on how failures are handled there. The two methods share no state, and a null
 * context leaves the package name and uid null.
 */
package com.brasaza.app.ui.maink7.fragment.message.util

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import java.io.Serializable

object PushNoticeUtil {
    /**
     * On O and later the documented package extra is used, on Lollipop to N the same action gets
     * "app_package" and "app_uid" extras, and older versions open the app details page named by a
     * package: URI.
     */
    fun gotoSet(context: Context?) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(
                Settings.EXTRA_APP_PACKAGE,
                context?.applicationContext?.packageName
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", context?.applicationContext?.packageName)
            intent.putExtra("app_uid", context?.applicationInfo?.uid as Serializable?)
        } else { //低版本跳转到应用详情页面
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", context?.applicationContext?.packageName, null)
        }
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-Activity context such
        // as the application context; with a null context nothing is started.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(intent)
    }
    fun isNotificationEnabled(context: Context?):Boolean{
        val appInfo = context?.applicationInfo
        val pkg = context?.applicationContext?.packageName
        val uid = appInfo?.uid
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            try {
                var notificationService:NotificationManager ? =null
                if (context!=null){
                   notificationService = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                }
                // getService is looked up on the concrete NotificationManager class and made
                // accessible so the underlying service object can be reached.
                val getService = notificationService?.javaClass?.getDeclaredMethod("getService")
                getService?.isAccessible = true
                val mService = getService?.invoke(notificationService)

                val areNotificationsEnabled = mService?.javaClass?.getDeclaredMethod(
                    "areNotificationsEnabledForPackage",
                    String::class.java,
                    Int::class.javaPrimitiveType
                )
                areNotificationsEnabled?.isAccessible = true
                // A null lookup result makes the Boolean cast throw, so that case also ends in the
                // catch below.
                return areNotificationsEnabled?.invoke(mService, pkg, uid)as Boolean
            }catch (e:Exception){
                // On O and later, any reflection failure is reported as enabled.
                return true
            }

        } else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            val appOpsMgr = context?.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            try {
                val appOpsClazz = Class.forName(AppOpsManager::class.java.name)
                val checkOpNoThrowMtd = appOpsClazz.getMethod(
                    "checkOpNoThrow",
                    Integer.TYPE,
                    Integer.TYPE,
                    String::class.java
                )
                val opPostNotificationValue = appOpsClazz.getDeclaredField("OP_POST_NOTIFICATION")
                // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored
                // by reflection.
                val value = opPostNotificationValue.get(Integer.TYPE) as Int

                val result = checkOpNoThrowMtd.invoke(appOpsMgr, value, uid, pkg) as Int
                // Only MODE_ALLOWED counts as enabled; any other mode reads as disabled.
                return result == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                e.printStackTrace()
                // In this branch a failure reports disabled, the opposite of the O branch.
                return false
            }

        } else {
            // Below KitKat notifications are assumed enabled.
            return true
        }

    }
}
