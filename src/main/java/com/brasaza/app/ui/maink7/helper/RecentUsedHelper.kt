/*
 * Puts an applet at the front of a recent list owned by the caller and stamps it with the current
 * time.
 */
package com.brasaza.app.ui.maink7.helper

import com.brasaza.app.ui.applet.model.Applet

object RecentUsedHelper {

    //已有则移到最前 没有则插到最前并限制数量
    fun saveRecentlyUsedApplets(
        applet: Applet,
        appletRecentlyUsed: java.util.ArrayList<Applet>
    ) {
        applet.clickTime = System.currentTimeMillis()
        var contain: Applet? = null
        for (i in appletRecentlyUsed) {
            if (i.appId == applet.appId) {
                contain = i
            }
        }
        if (appletRecentlyUsed.isNotEmpty()) {
            if (contain == null) {
                // The size is checked before inserting, so a list of 4 drops its last entry and
                // stays at 4, while a longer list keeps its length.
                if (appletRecentlyUsed.size > 3) {
                    appletRecentlyUsed.removeAt(appletRecentlyUsed.size - 1)
                }
                appletRecentlyUsed.add(0, applet)
            } else {
                // The stored match is replaced by the passed object, not just moved.
                appletRecentlyUsed.remove(contain)
                appletRecentlyUsed.add(0, applet)
            }
        } else {
            appletRecentlyUsed.add(applet)
        }
    }
}
