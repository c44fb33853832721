package com.brasaza.app.util

import android.content.Context
import android.view.View
import com.brasaza.app.App

/**
 * Throws ClassCastException if the application class is not App.
 */
fun View.getApp(): App = context.applicationContext as App


val Context.app: App
    get() = applicationContext as App
