/*
 * Checks once for an app update as a started Android service. When online it asks the update
 * server through a Retrofit service built by DownloadUtil; when offline it registers a
 * connectivity-change receiver instead. The response reaches handleResult on the main thread,
 * which uses need_update, cache_id and frequency to decide whether to prompt. When prompting, it
 * posts sticky EventBus events with the need-update flag and the APK URL, opens
 * VersionUpdateTipActivity and stops itself. The about-us launch skips the need-update event and
 * ignores the ONCE suppression.
 */
package com.zenmenia.wl.versionupdate

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.IBinder
import android.util.Log

import com.telmenex.constant.NetUtil
import com.telmenex.constant.SpUtil
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.zenmenia.wl.versionupdate.net.DownloadUtil
import com.zenmenia.wl.versionupdate.net.Version
import com.zenmenia.wl.versionupdate.net.VersionUpdateService

import de.greenrobot.event.EventBus

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 检查版本更新
 */
class CheckVersionService : Service() {

    /**
     * Set only in the offline branch of onStartCommand; onDestroy unregisters it and clears it.
     */
    var statusChangeReceiver: NetworkStatusChangeToCheckReceiver? = null
    /**
     * Null when the service is started with a null intent; every check uses != true, so null
     * behaves like false.
     */
    private var isFromAboutUs: Boolean? = null
    override fun onBind(intent: Intent?): IBinder {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onDestroy() {
        if (statusChangeReceiver != null) {
            try {
                // showUpdateDialog may already have unregistered this receiver without clearing
                // the field, and a second unregisterReceiver throws, so the exception is
                // swallowed.
                unregisterReceiver(statusChangeReceiver)
            } catch (e: Exception) {
            }
            statusChangeReceiver = null
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command overwrites the flag, so the most recent start decides how the result
        // is handled.
        isFromAboutUs = intent?.getBooleanExtra(EXTRA_IS_FROM_ABOUT_US, false)
        if (NetUtil.isNetConnected(this)) {
            checkVersion()
        } else {
            val filter = IntentFilter()
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            // Registered only when offline. It is unregistered in showUpdateDialog or when the
            // service is destroyed.
            if (statusChangeReceiver == null) {
                statusChangeReceiver = NetworkStatusChangeToCheckReceiver()
                registerReceiver(statusChangeReceiver, filter)
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    private fun checkVersion() {
        // If package info is missing, the method returns before any request is made.
        val downloadUtil: DownloadUtil = try {
            DownloadUtil.Builder()
                    .setContext(this)
                    .setIsNeedProcess(false)
                    .build()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return
        }
        val service = downloadUtil.retrofit.create<VersionUpdateService>(VersionUpdateService::class.java)
        val observable = service.checkVersion()
        // The request runs on the IO scheduler and the callbacks run on the main thread, so
        // handleResult and the activity launch happen on the UI thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Version>>() {
                    override fun onStart() {
                        super.onStart()
                        Log.d(TAG, "onStart")
                    }

                    override fun onCompleted() {
                        Log.d(TAG, "onComplete")
                    }

                    // Network or parsing errors end the service without any prompt.
                    override fun onError(e: Throwable?) {
                        Log.e(TAG, e.toString())
                        stopSelf()
                    }

                    override fun onNext(result: BaseResponse<Version>) {
                        Log.d(TAG, "Version: $result")
                        handleResult(result)
                    }
                })
    }

    private fun handleResult(result: BaseResponse<Version>) {
        try {
            // A nonzero code means the server reported a failure; its msg is logged and nothing is
            // shown.
            if (result.code != 0) {
                Log.e(TAG, "检查更新: " + result.msg)
                stopSelf()
            } else {
                var needUpdate = result.data?.need_update
                if (needUpdate != null && needUpdate) {
                    if (isFromAboutUs != true) {
                        // Posted sticky so that subscribers registering later still get it, and
                        // posted before the frequency check, so it is sent even when the ONCE rule
                        // then hides the dialog.
                        EventBus.getDefault().postSticky(NotifyUpdateIntent(INTENT_FLAG_NEED_UPDATE))
                    }
                }
                val id = result.data?.cache_id
                val frequency = result.data?.frequency
                // Example: cache_id 7 with "ONCE". On the first run key "7" is empty, so the
                // dialog shows and "ONCE" is stored. On later runs the stored value sets
                // needUpdate false unless the service was started from about-us. "ALWAYS" is never
                // suppressed, and an id of 0 skips the rule.
                if (id != null && id != 0 && !frequency.isNullOrEmpty()) {
                    if (frequency == "ONCE" || frequency == "ALWAYS") {
                        val isUpdated = SpUtil.getString(id.toString()).get()
                        if (!isUpdated.isNullOrEmpty() && frequency != "ALWAYS") {
                            if (isFromAboutUs != true) {
                                needUpdate = false
                            }
                        }
                        // Written on every qualifying response, so the first ONCE response marks
                        // this cache id as already prompted.
                        SpUtil.getString(id.toString()).set(frequency)
                    }
                }
                if (needUpdate != null && needUpdate) {
                    val url = result.data?.url

                    if (url != null) {
                        // The action and extra key are DownloadApkService constants, and the event
                        // is sticky like the need-update flag.
                        val intent = UrlIntent(DownloadApkService.INTENT_FLAG_DOWNLOAD_APK_URL)
                        intent.putExtra(DownloadApkService.KEY_OF_DOWNLOAD_APK_URL, url)
                        EventBus.getDefault().postSticky(intent)
                        var isForce = false

                        if (result.data?.force != null) {
                            // The force flag is used only when the server sends it; otherwise the
                            // dialog is optional.
                            isForce = result.data!!.force!!
                        }
                        val description = result.data?.description ?: ""
                        showUpdateDialog(isForce, description)
                    }
                } else {
                    stopSelf()
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString(), e)
        } finally {
            // Runs on every path through handleResult, including after the dialog is launched, so
            // one result always ends the service.
            stopSelf()
        }
    }


    /**
     * 显示提示更新对话框
     */
    private fun showUpdateDialog(isNeedForce: Boolean, des: String) {
        VersionUpdateTipActivity.launch(this, isNeedForce, des)
        try {
            if (statusChangeReceiver != null) {
                unregisterReceiver(statusChangeReceiver)
            }
        } catch (e: Exception) {
        }
        stopSelf()
    }


    companion object {

        val TAG = CheckVersionService::class.java.simpleName
        val INTENT_FLAG_NEED_UPDATE = "INTENT_FLAG_NEED_UPDATE"
        private val EXTRA_IS_FROM_ABOUT_US = "EXTRA_IS_FROM_ABOUT_US"

        fun launch(context: Context) {
            context.startService(Intent(context, CheckVersionService::class.java))
        }

        fun launchFromAboutUs(context: Context) {
            val intent = Intent(context, CheckVersionService::class.java)
            intent.putExtra(EXTRA_IS_FROM_ABOUT_US, true)
            context.startService(intent)
        }
    }
}
