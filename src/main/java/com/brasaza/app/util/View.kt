package com.brasaza.app.util

import android.content.Context
import android.view.View
import com.brasaza.app.App

/**
 * Throws ClassCastException if the application class is not App.
 */
fun View.getApp(): App = context.applicationContext as App

/**
 * Property form of getApp, as most callers read it.
 */
val View.app: App
    @JvmName("appOf") get() = getApp()


val Context.app: App
    get() = applicationContext as App
