package com.telmenex.constant

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * Screen, package, notification and sharing helpers.
 */
object SystemUtil {

    private fun displayMetrics(context: Context?): DisplayMetrics =
            (context?.resources ?: Resources.getSystem()).displayMetrics

    /**
     * dp to px, rounded: at density 3, 5dp gives 15.
     */
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = displayMetrics(context).density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Width in px from the context's resources.
     */
    @JvmStatic
    fun getScrreenWidthPixels(context: Context?): Int = displayMetrics(context).widthPixels

    /**
     * Height in px from the context's resources.
     */
    @JvmStatic
    fun getScrreenHeightPixels(context: Context?): Int = displayMetrics(context).heightPixels

    private fun windowMetrics(context: Context?): DisplayMetrics {
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                ?: return displayMetrics(context)
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return metrics
    }

    /**
     * Width in px of the default display.
     */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = windowMetrics(context).widthPixels

    /**
     * Height in px of the default display.
     */
    @JvmStatic
    fun getScreenHeight(context: Context?): Int = windowMetrics(context).heightPixels

    /**
     * The top of the visible window frame, which is the status bar height once the view is attached.
     */
    @JvmStatic
    fun getStatusBarHeight(view: View): Int {
        val frame = Rect()
        view.getWindowVisibleDisplayFrame(frame)
        return frame.top
    }

    /**
     * versionName of this package, "" when it cannot be read.
     */
    @JvmStatic
    fun getVersionName(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /**
     * versionCode of this package, 0 when it cannot be read.
     */
    @JvmStatic
    fun getVersion(context: Context): Int {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    /**
     * The numeric part of versionName ("2.3.1" of "2.3.1-debug") for web pages.
     */
    @JvmStatic
    fun versionNameForH5(context: Context): String {
        val versionName = getVersionName(context)
        val match = Regex("^[0-9]+(\\.[0-9]+)*").find(versionName)
        return match?.value ?: versionName
    }

    /**
     * A <meta-data> value of the application, null when it is missing.
     */
    @JvmStatic
    fun getAppMetaData(context: Context, key: String): String? {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(key)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    @JvmStatic
    fun clearAllNotifications(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        manager?.cancelAll()
    }

    /**
     * Cancels the notification posted under id.
     */
    @JvmStatic
    fun clearSingleTypeNotifications(context: Context, id: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        manager?.cancel(id)
    }

    @JvmStatic
    fun closeKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }

    /**
     * The activity's window content below the status bar as a bitmap.
     */
    @JvmStatic
    fun screenshot(activity: Activity): Bitmap {
        val decorView = activity.window.decorView
        val full = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
        decorView.draw(Canvas(full))
        val frame = Rect()
        decorView.getWindowVisibleDisplayFrame(frame)
        val top = frame.top.coerceIn(0, full.height - 1)
        return Bitmap.createBitmap(full, 0, top, full.width, full.height - top)
    }

    /**
     * Puts bitmap into the media store and opens the system share chooser with it.
     */
    @JvmStatic
    fun shareImageFile(context: Context, title: String, bitmap: Bitmap) {
        val url = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, title, title) ?: return
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url))
        val chooser = Intent.createChooser(intent, title)
        if (context !is Activity) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(chooser)
    }
}
