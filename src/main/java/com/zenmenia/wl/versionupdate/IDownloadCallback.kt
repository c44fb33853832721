package com.zenmenia.wl.versionupdate

/**
 * Reports an APK download of DownloadApkService. Calls may come from a worker thread.
 */
interface IDownloadCallback {
    fun start()

    /**
     * progress: 0 to 100
     */
    fun notify(progress: Int)

    fun error()

    fun success()
}
