/*
 * Reads and replaces the recent-applets list stored in AppPreferences. getApplets can return null
 * when nothing is available.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import com.brasaza.app.ui.applet.model.Applet
import com.brasaza.app.util.AppPreferences
import java.util.ArrayList

object FragmentAppletsHelper {

    fun getApplets(context: Context): ArrayList<Applet>? {
        return AppPreferences.getRecentApplets(context).get()
    }

    fun saveApplets(applets: ArrayList<Applet>, context: Context) {
        AppPreferences.getRecentApplets(context).set(applets)
    }
}
