/*
 * Reports connectivity from ConnectivityManager's active network. A null context, a missing
 * service or no active network all count as not connected, and isNetWifi also requires that
 * network to be Wi-Fi.
 */
package com.telmenex.constant

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state of the device.
 */
class NetUtil {

    companion object {

        @JvmStatic
        fun isNetConnected(context: Context?): Boolean {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = manager?.activeNetworkInfo
            return info != null && info.isConnected
        }

        @JvmStatic
        fun isNetWifi(context: Context?): Boolean {
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = manager?.activeNetworkInfo
            return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
        }
    }
}
