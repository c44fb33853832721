/*
 * Builds pipe-separated client identification strings from the OS release, the app version, the
 * system "http.agent" property, a screen size, a device ID and a channel code. windowSize is state
 * shared by all callers. initWindowSize fills it from an Activity, and getUserAgentInfo reads it
 * as it stands, so a call made before initWindowSize sends an empty size field. get() builds a
 * second format from brand, model and display size, picks its product tag from the package name,
 * and returns null when any step throws.
 */
package com.telmenex.constant

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.view.WindowManager

object UserAgentUtil {

    val TAG = "UserAgentUtil"

    fun getUserAgent(context: Context): String {
        return getUserAgentInfo(context, PRODUCT_NAME_TELMENEX)
    }

    fun getUserAgentInfo(context: Context, productName: String): String {
        val androidVersion = Build.VERSION.RELEASE
        // Fallback version, kept when the package lookup throws NameNotFoundException.
        var appVersion = "100.100.100"
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            appVersion = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // This system property can be null, and Kotlin string concatenation then writes the text
        // "null" into that field.
        val kernelVersion = System.getProperty("http.agent")
        // Reads the cached size, which stays empty until initWindowSize has run.
        val wxs = windowSize
        // Kept when getImei throws, so the device field is never left unset by an exception.
        var iMei = DEFAULT_DEVICE_ID
        try {
            iMei = getImei(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The field order is fixed and the string ends with '|', so the channel code becomes the
        // last field, for example
        // "MOBILE|Android|<release>|TELMENEX_APP|<version>|<agent>|1080*1920|<id>|" followed by
        // the code.
        var userAgent = "MOBILE|Android|" + androidVersion + "|" + productName + "|" +
                appVersion + "|" + kernelVersion + "|" + wxs + "|" + iMei + "|"

        //获取渠道商信息
        val channel = SystemUtil.getAppMetaData(context, "UMENG_CHANNEL")
        val channelCode: String
        // Maps the channel metadata value to a numeric code. Any unlisted value gives "", and the
        // result then ends with a bare '|'.
        when (channel) {
            "official" -> channelCode = "100"
            "oppo" -> channelCode = "101"
            "huawei" -> channelCode = "102"
            "xiaomi" -> channelCode = "103"
            "vivo" -> channelCode = "104"
            "martisan" -> channelCode = "107"
            "lenovo" -> channelCode = "106"
            "samsung" -> channelCode = "108"

            "_360" -> channelCode = "202"

            "baidu" -> channelCode = "203"//百度助手

            "tencent" -> channelCode = "201"

            "wandoujia" -> channelCode = "205"

            "anzhi" -> channelCode = "208"

            "meizu" -> channelCode = "209"

            else -> channelCode = ""
        }

        userAgent = userAgent + channelCode
        return userAgent
    }

    val DEFAULT_DEVICE_ID = "1"

    val PRODUCT_NAME_TELMENEX = "TELMENEX_APP"

    /**
     * Holds "width*height" and is written once. Later calls to initWindowSize keep the first
     * measurement, even when they come from another Activity.
     */
    var windowSize = ""

    /**
     * 初始化手机屏幕窗口大小,在activity中进行调用
     * @param activity 当前activity
     */
    fun initWindowSize(activity: Activity) {
        // Only the first call measures the display, and any later call returns without changing
        // the value.
        if (Util.isNullOrEmpty(windowSize)) {
            val w = activity.windowManager
            val d = w.defaultDisplay
            val point = Point()
            d.getSize(point)
            // A 1080 by 1920 display gives "1080*1920".
            windowSize = point.x.toString() + "*" + point.y
            Log.i(TAG, "initWindowSize: windowSize=" + windowSize)
        }
    }

    /**
     * 得到设备的ANDROID_ID
     * @param context 当前上下文
     * @return 设备的ANDROID_ID
     */
    fun getImei(context: Context): String {
        // Reads the value stored under the ANDROID_ID key through the content resolver.
        // getUserAgentInfo catches anything thrown here and falls back to DEFAULT_DEVICE_ID.
        return Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Lets Java callers write UserAgentUtil.get(context) without going through INSTANCE.
     */
    @JvmStatic
    fun get(context: Context): String? {
        val information = StringBuilder()
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(
                    context.packageName, 0)
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val d = wm.defaultDisplay
            // Only this package gets the "IM" tag, and every other package gets "TELMENEX". The
            // fields are otherwise the same, for example
            // "MOBILE|TELMENEX|<version>|ANDROID|<release>|<brand>|<model>|1080x1920", which uses
            // 'x' where windowSize uses '*'.
            if (context.packageName == "com.telmenex.engineertools") {
                information.append("MOBILE|")
                information.append("IM|")
                information.append(packageInfo!!.versionName)
                information.append('|')
                information.append("ANDROID|")
                information.append(Build.VERSION.RELEASE)
                information.append('|')
                information.append(Build.BRAND)
                information.append('|')
                information.append(Build.MODEL)
                information.append('|')
                information.append(d.width)
                information.append('x')
                information.append(d.height)
            } else {
                information.append("MOBILE|")
                information.append("TELMENEX|")
                information.append(packageInfo!!.versionName)
                information.append('|')
                information.append("ANDROID|")
                information.append(Build.VERSION.RELEASE)
                information.append('|')
                information.append(Build.BRAND)
                information.append('|')
                information.append(Build.MODEL)
                information.append('|')
                information.append(d.width)
                information.append('x')
                information.append(d.height)
            }
            return information.toString()
        } catch (e: Exception) {
        }

        // Reached only when something in the try block threw. The exception is discarded, so
        // callers must handle null.
        return null
    }
}
