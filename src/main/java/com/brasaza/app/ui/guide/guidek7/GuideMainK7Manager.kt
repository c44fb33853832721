/*
 * Runs a three-step highlight guide over view1, view2 and view3, in that order. setGuideViews
 * stores the activity and all three views before starting, so every lateinit field is set by the
 * time any layout or removal callback reads it. Each step registers a one-shot global layout
 * listener on its view and builds the guide there once the view is measured. The onRemoved
 * callback of one guide schedules the next, and the last step's callback does nothing, which ends
 * the chain.
 */
package com.brasaza.app.ui.guide.guidek7

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import com.brasaza.app.ui.guide.helper.NewbieGuide
import com.brasaza.app.util.ScreenUtils

class GuideMainK7Manager {

    private lateinit var view1: View
    private lateinit var view2: View
    private lateinit var view3: View

    fun setGuideViews(activity: Activity, view1: View, view2: View, view3: View) {
        this.activity = activity
        this.view1 = view1
        this.view2 = view2
        this.view3 = view3
        start()
    }

    private lateinit var activity: Activity


    /**
     * Becomes true once the first listener is registered, before any guide is on screen, and stays
     * true because no step resets it.
     */
    private var isShown: Boolean = false
    fun getIsShown(): Boolean {
        return isShown
    }

    private fun start() {
        startGuideData()
    }

    private fun startGuideData() {
        showData1()
        isShown = true

    }


    /**
     * Every step adds its listener to its own view's tree observer, so a step waits only for that
     * view's layout, not for the previous view's.
     */
    private fun showData1() {
        view1.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                NewbieGuideK7Manager(activity, 2)
                        .addView(view1, 3, ScreenUtils.dpToPx(activity, 5))
                        .showWithListener(0, object : NewbieGuide.OnGuideChangedListener {
                            override fun onShowed() {

                            }

                            // Show the next guide once this one is dismissed
                            override fun onRemoved() {
                                showData2()
                            }
                        })
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view1.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })
    }

    /**
     * Called from the first guide's onRemoved, so the second guide appears only when a global
     * layout pass on view2 follows that removal.
     */
    internal fun showData2() {
        view2.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                NewbieGuideK7Manager(activity, 0)
                        .addView(view2, 3, ScreenUtils.dpToPx(activity, 10))
                        .showWithListener(0, object : NewbieGuide.OnGuideChangedListener {
                            override fun onShowed() {

                            }

                            override fun onRemoved() {
                                showData3()
                            }
                        })
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view2.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })
    }

    /**
     * Final step. Its onRemoved is empty, so the sequence stops here.
     */
    internal fun showData3() {
        view3.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                NewbieGuideK7Manager(activity, 1)
                        .addView(view3, 3, ScreenUtils.dpToPx(activity, 10))
                        .showWithListener(0, object : NewbieGuide.OnGuideChangedListener {
                            override fun onShowed() {

                            }

                            override fun onRemoved() {
                            }
                        })
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view3.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })
    }
}
