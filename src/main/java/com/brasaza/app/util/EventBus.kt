/*
 * Lets an EventBus call bind an activity through EventBusLifecycle; only the activity is passed
 * on.
 */
package com.brasaza.app.util

import android.support.v7.app.AppCompatActivity

import de.greenrobot.event.EventBus

fun EventBus.bind(activity: AppCompatActivity) {
    EventBusLifecycle.bind(activity)
}
