package com.zenmenia.wl.versionupdate

import android.content.Intent

/**
 * Sticky EventBus event posted by CheckVersionService when a newer version exists.
 */
class NotifyUpdateIntent(action: String) : Intent(action)
