/*
 * Shows a single highlight guide over one view once it has been laid out. setView1 stores the
 * target view and activity and starts at once, which registers a one-shot global layout listener.
 * The guide is built inside that callback so that the view has its final size and position.
 * isShown becomes true as soon as the listener is registered, before the guide actually appears.
 */
package com.brasaza.app.ui.guide.guidek7

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import com.brasaza.app.ui.guide.helper.NewbieGuide
import com.brasaza.app.util.ScreenUtils

class GuideCommunityK7Manager {
    private lateinit var view1: View

    /**
     * Both lateinit fields are assigned before start(), so the layout callback can read them.
     */
    fun setView1(view1: View, activity: Activity) {
        this.view1 = view1
        this.activity = activity
        start()
    }

    private lateinit var activity: Activity
    private var isShown: Boolean = false
    fun getIsShown(): Boolean {
        return isShown
    }

    private fun start() {
        startGuideData()
        isShown = true
    }

    private fun startGuideData() {
        showData1()
        isShown = true
    }

    private fun showData1() {
        view1.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                NewbieGuideK7Manager(activity, 3)
                        .addView(view1, 3, ScreenUtils.dpToPx(activity, 10))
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
        const val SP_KEY_GUIDE_COMMUNITY_K7 = "guide_data_community_k7"
    }
}
