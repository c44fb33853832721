package com.zenmenia.wl.versionupdate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.telmenex.constant.NetUtil

/**
 * Registered by CheckVersionService while offline: once a connection is back, the check runs again.
 */
class NetworkStatusChangeToCheckReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (NetUtil.isNetConnected(context)) {
            CheckVersionService.launch(context)
        }
    }
}
