/*
 * Handles a service tab tap: logs the event, switches from the current fragment to the service
 * fragment, records it as current, then calls selectService.
 */
package com.brasaza.app.ui.maink7

import android.view.View

import com.telmenex.klicenservice.analzye.AnalyzeApi

internal class ServiceTabSelector(private val activity: MainK7Activity) {

    operator fun invoke(view: View?) {
        AnalyzeApi.analyze("tabbar", "serve", true)
        activity.switchContent(activity.tagFragment, activity.serviceFragment)
        activity.tagFragment = activity.serviceFragment
        activity.selectService()
    }
}
