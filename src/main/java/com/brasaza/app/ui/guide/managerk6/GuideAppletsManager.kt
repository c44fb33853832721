/*
 * Shows a single highlight guide over view1 as soon as setView1 is called. It waits for view1's
 * next global layout, so the view has its laid-out size and position. It then builds a
 * NewbieGuideK6Manager with type 3 and zero insets and shows it at once with a listener that does
 * nothing.
 */
package com.brasaza.app.ui.guide.managerk6

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

import com.brasaza.app.ui.guide.helper.NewbieGuide
import com.brasaza.app.util.ScreenUtils

class GuideAppletsManager {

    private var isShown = false
    private lateinit var view1: View
    private lateinit var activity: Activity

    companion object {
        const val SP_KEY_GUIDE_APPLETS = "guide_applets"
    }

    fun setView1(view1: View, activity: Activity) {
        this.view1 = view1
        this.activity = activity
        start()
    }

    private fun start() {
        startGuideData()
    }

    private fun startGuideData(){
        showData1()
        // isShown becomes true as soon as the layout listener is registered, before the guide has
        // actually appeared.
        isShown = true
    }

    private fun showData1() {
        view1.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    NewbieGuideK6Manager(activity, 3)
                        .addView(
                            view1,
                            0,
                            ScreenUtils.dpToPx(activity, 0),
                            ScreenUtils.dpToPx(activity, 0),
                            ScreenUtils.dpToPx(activity, 0),
                            ScreenUtils.dpToPx(activity, 0)
                        )
                        .showWithListener(
                            0,
                            object : NewbieGuide.OnGuideChangedListener {
                                override fun onShowed() {}
                                override fun onRemoved() {}
                            })

                    // The listener unregisters itself after its first run, so later layouts do not
                    // build the guide again; removeOnGlobalLayoutListener exists only from API 16
                    // (JELLY_BEAN).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view1.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                    }
                }
            })
    }

    fun getIsShown() = isShown
}
