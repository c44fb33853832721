package com.zenmenia.wl.versionupdate

import android.content.Intent

/**
 * Sticky EventBus event that carries the APK address (extra DownloadApkService.KEY_OF_DOWNLOAD_APK_URL)
 * from CheckVersionService to DownloadApkService.
 */
class UrlIntent(action: String) : Intent(action)
