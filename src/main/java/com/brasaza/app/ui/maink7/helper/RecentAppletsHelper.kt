/*
 * Keeps an in-memory list of applets, most recent first, and passes it with the context to
 * FragmentAppletsHelper.saveApplets after each addition. An addition is either a ready Applet or a
 * number that picks one of seven built-in presets. Both kinds go through RecentUsedHelper, which
 * orders and trims the list. resetRecentApplets replaces the contents without saving, so
 * saveApplets must follow if the new list should be stored.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import com.telmenex.logex.Log
import com.brasaza.app.ui.applet.model.Applet

class RecentAppletsHelper(val context: Context) {
    companion object {
        private const val TAG = "RecentAppletsHelper"
    }

    /**
     * RecentUsedHelper reorders this same list in place. The lazy delegate only delays creating
     * the empty list.
     */
    val appletRecentlyUsed: ArrayList<Applet> by lazy {
        ArrayList<Applet>()
    }

    /**
     * Each preset is built once per helper and reused. The clickTime that RecentUsedHelper sets on
     * it therefore stays on the shared instance between calls.
     */
    private val dataApplet: Applet by lazy {
        Applet().apply {
            id = 22
            appId = 20
            appletName = "行车数据"
        }
    }

    private val fourStoreApplet: Applet by lazy {
        Applet().apply {
            id = 1
            appId = 1
            appletName = "欣悦途"
        }
    }

    private val violationApplet: Applet by lazy {
        Applet().apply {
            id = 0
            appId = 3
            appletName = "违章查询"
        }
    }

    private val surroundApplet: Applet by lazy {
        Applet().apply {
            id = 13
            appId = 6
            appletName = "周边服务"
        }
    }

    private val mileageApplet: Applet by lazy {
        Applet().apply {
            id = 19
            appId = 4
            appletName = "幸运里程"
        }
    }

    private val shareApplet: Applet by lazy {
        Applet().apply {
            id = 2
            appId = 11
            appletName = "车辆共享"
        }
    }

    private val toutismApplet: Applet by lazy {
        Applet().apply {
            id = 24
            appId = 22
            appletName = "自驾游"
        }
    }



    fun addRecentApplet(appletId: Int) {
        //根据Id取对应的预置小程序 存入最近使用

        when (appletId) {
            13 -> RecentUsedHelper.saveRecentlyUsedApplets(
                surroundApplet,
                appletRecentlyUsed
            )

            19 -> RecentUsedHelper.saveRecentlyUsedApplets(
                mileageApplet,
                appletRecentlyUsed
            )

            22 -> RecentUsedHelper.saveRecentlyUsedApplets(
                dataApplet,
                appletRecentlyUsed
            )

            24 -> RecentUsedHelper.saveRecentlyUsedApplets(
                toutismApplet,
                appletRecentlyUsed
            )

            0 -> RecentUsedHelper.saveRecentlyUsedApplets(
                violationApplet,
                appletRecentlyUsed
            )

            1 -> RecentUsedHelper.saveRecentlyUsedApplets(
                fourStoreApplet,
                appletRecentlyUsed
            )

            2 -> RecentUsedHelper.saveRecentlyUsedApplets(
                shareApplet,
                appletRecentlyUsed
            )

            else -> Log.e(TAG, "addRecentApplet: fail 未找到对应的appletId")
        }
        // This runs after the when, so the list is saved even when the number matched no preset
        // and nothing changed.
        FragmentAppletsHelper.saveApplets(appletRecentlyUsed, context)
    }

    fun addRecentApplet(applet: Applet) {
        RecentUsedHelper.saveRecentlyUsedApplets(applet, appletRecentlyUsed)
        FragmentAppletsHelper.saveApplets(appletRecentlyUsed, context)
    }

    /**
     * This does not persist the list; call saveApplets afterwards to store the new contents.
     */
    fun resetRecentApplets(list: ArrayList<Applet>) {
        appletRecentlyUsed.clear()
        appletRecentlyUsed.addAll(list)
    }

    fun saveApplets() {
        FragmentAppletsHelper.saveApplets(appletRecentlyUsed, context)
    }

}
