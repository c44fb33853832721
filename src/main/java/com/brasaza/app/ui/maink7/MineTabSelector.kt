/*
 * Handles a profile tab tap: logs it, swaps display to the mine fragment, stores it as current,
 * then calls selectMine.
 */
package com.brasaza.app.ui.maink7

import android.view.View

import com.telmenex.klicenservice.analzye.AnalyzeApi

internal class MineTabSelector(private val activity: MainK7Activity) {

    operator fun invoke(view: View?) {
        AnalyzeApi.analyze("tabbar", "profile", true)
        activity.switchContent(activity.tagFragment, activity.mineFragment)
        activity.tagFragment = activity.mineFragment
        activity.selectMine()
    }
}
