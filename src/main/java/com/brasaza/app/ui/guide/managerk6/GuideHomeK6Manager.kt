/*
 * Walks the user through three highlight guides in a fixed order: setGuideViews stores the
 * activity and three views and starts the first step right away. Each step waits for its view's
 * next global layout, then shows a NewbieGuideK6Manager guide of type 0, 1 or 2. It starts the
 * next step from that guide's onRemoved callback, so view2's guide appears only after view1's is
 * dismissed, and view3's after view2's. The lateinit activity and views are only read after
 * setGuideViews assigns them.
 */
package com.brasaza.app.ui.guide.managerk6

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

import com.brasaza.app.ui.guide.helper.NewbieGuide
import com.brasaza.app.util.ScreenUtils

class GuideHomeK6Manager {
    private var isShown: Boolean = false
    private lateinit var view1: View
    private lateinit var view2: View
    private lateinit var view3: View
    private lateinit var activity: Activity

    companion object{
        const val SP_KEY_GUIDE_HOME_K6 = "guide_home_k6"
    }

    fun setGuideViews(activity: Activity, view1: View, view2: View, view3: View) {
        this.activity = activity
        this.view1 = view1
        this.view2 = view2
        this.view3 = view3
        start()
    }

    private fun start() {
        startGuideData()
    }

    private fun startGuideData(){
        showData1()
        // isShown is set once the first step is queued; it says nothing about whether steps two
        // and three were reached.
        isShown = true
    }

    private fun showData1() {
        view1.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    NewbieGuideK6Manager(activity, 0)
                        .addView(
                            view1,
                            3,
                            ScreenUtils.dpToPx(activity, 5)
                        )
                        .showWithListener(
                            0,
                            object : NewbieGuide.OnGuideChangedListener {
                                override fun onShowed() {}
                                override fun onRemoved() {
                                    // Chaining from onRemoved means the next layout listener is
                                    // registered only after this guide is dismissed, so the three
                                    // steps never overlap each other.
                                    showData2()

                                }
                            })

                    // Removing the listener after the first callback keeps each step from being
                    // rebuilt on every later layout pass.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view1.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                    }
                }
            })
    }

    private fun showData2() {
        // Registering on view2 only now means this step shows at view2's next layout pass after
        // view1's guide is removed, with its position measured at that time.
        view2.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    NewbieGuideK6Manager(activity, 1)
                        .addView(
                            view2,
                            3,
                            ScreenUtils.dpToPx(activity, 10)
                        )
                        .showWithListener(
                            0,
                            object : NewbieGuide.OnGuideChangedListener {
                                override fun onShowed() {}
                                override fun onRemoved() {
                                    showData3()
                                }
                            })

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view2.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                    }
                }
            })
    }

    private fun showData3() {
        view3.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The last step uses the inset overload with all zeros and an empty onRemoved,
                    // so the chain ends here.
                    NewbieGuideK6Manager(activity, 2)
                        .addView(
                            view3,
                            1,
                            ScreenUtils.dpToPx(activity, 0),
                            ScreenUtils.dpToPx(activity, 0),
                            ScreenUtils.dpToPx(activity, 0),
                            ScreenUtils.dpToPx(activity, 0)
                        )
                        .showWithListener(
                            0,
                            object : NewbieGuide.OnGuideChangedListener {
                                override fun onShowed() {}
                                override fun onRemoved() {
                                }
                            })

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view3.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                    }
                }
            })
    }

    fun getIsShown() = isShown

}
