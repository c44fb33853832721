/*
 * Fetches the APK through the service interface that DownloadUtil's builder sets up and writes it
 * to the app's download folder on an IO thread. Then, on the main thread, it removes the progress
 * notification, reports to the callback, opens the installer and stops the service. onStartCommand
 * and a bound caller of download share the isDownloading flag, so one service instance runs one
 * transfer at a time. Progress goes both to the optional callback and to an ongoing notification,
 * which is rebuilt only when the percentage changes.
 */
package com.zenmenia.wl.versionupdate

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import android.util.Log

import com.zenmenia.wl.versionupdate.net.DownloadUtil
import com.zenmenia.wl.versionupdate.net.IProcessCallback
import com.zenmenia.wl.versionupdate.net.VersionUpdateService

import de.greenrobot.event.EventBus

import java.io.File

import okhttp3.ResponseBody
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Downloads the APK whose address CheckVersionService posted as a sticky UrlIntent, shows the
 * progress in a notification and opens the installer when done. Started for an optional update,
 * bound (VersionUpdateBinder) for a forced one, whose dialog follows the IDownloadCallback.
 */
class DownloadApkService : Service() {

    /**
     * Set by a bound caller; while it is null, only the notification shows progress.
     */
    private var callback: IDownloadCallback? = null
    private var isDownloading = false
    /**
     * Starting at -1 means the first percentage reported, even 0, counts as a change.
     */
    private var lastProgress = -1

    private val notificationManager by lazy { getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager }

    inner class VersionUpdateBinder : Binder() {
        val service: DownloadApkService
            get() = this@DownloadApkService
    }

    override fun onBind(intent: Intent?): IBinder = VersionUpdateBinder()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        download()
        // Not sticky: if the system kills the service during a download, the service is not
        // restarted and the download does not resume.
        return START_NOT_STICKY
    }

    fun setCallback(callback: IDownloadCallback) {
        this.callback = callback
    }

    fun download() {
        // One download at a time; a second request only gets the callbacks of the running one.
        if (isDownloading) return
        // The URL comes from the sticky UrlIntent event, not from the start intent. When there is
        // no event or the extra is empty, the callback gets error and nothing is fetched.
        val url = EventBus.getDefault().getStickyEvent(UrlIntent::class.java)?.getStringExtra(KEY_OF_DOWNLOAD_APK_URL)
        if (url.isNullOrEmpty()) {
            Log.e(TAG, "no apk url")
            callback?.error()
            return
        }
        isDownloading = true
        lastProgress = -1
        callback?.start()
        showProgress(0)

        val downloadUtil = DownloadUtil.Builder()
                .setContext(this)
                .setIsNeedProcess(true)
                .setProcessCallback(object : IProcessCallback {
                    override fun process(process: Int) {
                        // The body reports every read; only a new percentage is passed on.
                        if (process != lastProgress && process in 0..100) {
                            lastProgress = process
                            callback?.notify(process)
                            showProgress(process)
                        }
                    }
                })
                .build()
        // save runs inside the stream on the IO thread, so writing the file stays off the main
        // thread, and an exception it throws reaches onError.
        downloadUtil.retrofit.create(VersionUpdateService::class.java)
                .downloadApk(url)
                .subscribeOn(Schedulers.io())
                .map { body -> save(body) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<File>() {
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                        Log.e(TAG, "download apk failed", e)
                        // Clearing the flag lets a later call try again.
                        isDownloading = false
                        notificationManager.cancel(NOTIFICATION_ID)
                        callback?.error()
                        stopSelf()
                    }

                    override fun onNext(file: File) {
                        isDownloading = false
                        notificationManager.cancel(NOTIFICATION_ID)
                        callback?.success()
                        install(file)
                        stopSelf()
                    }
                })
    }

    private fun save(body: ResponseBody): File {
        // When external storage is unavailable, the app's internal files folder is used instead.
        // The fixed file name makes each download overwrite the previous APK.
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: filesDir
        dir.mkdirs()
        val file = File(dir, APK_NAME)
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    private fun showProgress(progress: Int) {
        // From API 26 a notification needs a channel; it is created on first use with low
        // importance, so the progress updates make no sound.
        if (Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setContentText("$progress%")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .build()
        // The fixed id makes each call replace the same notification, and the cancel calls in the
        // subscriber remove it.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    private fun install(file: File) {
        // From API 24 a file URI cannot be handed to another app, so the file is shared through a
        // FileProvider whose authority is the package name plus ".fileprovider". The read grant
        // flag lets the installer open it.
        val uri: Uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: Exception) {
            // When no app can handle the intent, the error is only logged; the callback has
            // already been told success.
            Log.e(TAG, "no installer", e)
        }
    }

    companion object {
        val TAG: String = DownloadApkService::class.java.simpleName
        const val INTENT_FLAG_DOWNLOAD_APK_URL = "INTENT_FLAG_DOWNLOAD_APK_URL"
        const val KEY_OF_DOWNLOAD_APK_URL = "KEY_OF_DOWNLOAD_APK_URL"
        private const val APK_NAME = "update.apk"
        private const val CHANNEL_ID = "version_update"
        private const val NOTIFICATION_ID = 0x7e57
    }
}
