/*
 * Chains two highlight guides: first the one on view2, then the one on view1 after the first is
 * removed. setView1 only stores state, while setView2 starts the chain. So setView1 must be called
 * first, or the lateinit activity and view1 are still unset when the callbacks read them. Each
 * step waits for a global layout pass on its view, builds the guide there, and then unregisters
 * its listener.
 */
package com.brasaza.app.ui.guide.guidek7

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import com.brasaza.app.ui.guide.helper.NewbieGuide
import com.brasaza.app.util.ScreenUtils

class GuideDataK7Manager {
    private lateinit var view1: View
    private lateinit var view2: View
    fun setView1(view1: View, activity: Activity) {
        this.view1 = view1
        this.activity = activity
    }

    private var isShown: Boolean = false
    fun getIsShown(): Boolean {
        return isShown
    }

    /**
     * Starts the guide sequence. Calling it again registers another listener, which shows the
     * view2 guide again.
     */
    fun setView2(view2: View) {
        this.view2 = view2
        start()
    }


    private lateinit var activity: Activity

    private fun start() {
        startGuideData()
    }

    private fun startGuideData() {
        showData2()
        // This is set right after the listener is registered, so true means the guide was
        // scheduled, not that it is visible yet.
        isShown = true

    }

    fun showData2() {
        view2.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                NewbieGuideK7Manager(activity, 5)
                        .addView(view2, 0, 0, 0, 0, 0)
                        .showWithListener(0, object : NewbieGuide.OnGuideChangedListener {
                            override fun onShowed() {

                            }

                            // Show the next guide once this one is dismissed
                            override fun onRemoved() {
                                showData1()
                            }
                        })
                // removeOnGlobalLayoutListener exists only from API 16, hence the guard. Removing
                // the listener after the first callback keeps the guide from being rebuilt on
                // every later layout.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view2.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })
    }

    internal fun showData1() {
        view1.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                NewbieGuideK7Manager(activity, 4)
                        .addView(view1, 3, ScreenUtils.dpToPx(activity, 60))
                        .showWithListener(0, object : NewbieGuide.OnGuideChangedListener {
                            override fun onShowed() {

                            }

                            override fun onRemoved() {

                            }
                        })
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view1.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }

        })
    }

    companion object {
        const val SP_KEY_GUIDE_DATA_K7 = "guide_data_k7"
    }
}
