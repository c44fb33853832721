/*
 * Shows a one-time newbie guide overlay over highlighted views. A caller chains addView calls to
 * register highlight areas with the wrapped NewbieGuide, then calls show or showWithListener. show
 * marks the guide type as shown in private preferences, measures the last added view, and after an
 * optional delay attaches a type-specific indicator image placed relative to that view's bottom
 * edge. isNeverShowed reads the same preference key.
 */
package com.brasaza.app.ui.guide.managerk6

import android.app.Activity
import android.content.SharedPreferences
import android.os.Handler
import android.view.View

import com.brasaza.app.R
import com.brasaza.app.ui.guide.helper.NewbieGuide
import com.brasaza.app.util.ScreenUtils

class NewbieGuideK6Manager(private val mActivity: Activity, private val mType: Int) {
    private val mNewbieGuide: NewbieGuide
    private val sp: SharedPreferences // 用于记录引导页面是否显示过
    /**
     * Bottom edge of the last added view as screen y minus status bar height; stays 0 if no view
     * was added.
     */
    private var bottom: Int = 0
    private var left: Int = 0
    /**
     * Only the most recent view from addView is kept for placing the indicator.
     */
    private var view: View? = null

    init {
        mNewbieGuide = NewbieGuide(mActivity)
        sp = mActivity.getSharedPreferences(TAG, Activity.MODE_PRIVATE)
    }

    fun addView(view: View, shape: Int): NewbieGuideK6Manager {
        mNewbieGuide.addHighLightView(view, shape)
        this.view = view
        return this
    }

    fun addView(view: View, shape: Int, corner: Int): NewbieGuideK6Manager {
        mNewbieGuide.addHighLightView(view, shape, corner.toFloat())
        this.view = view
        return this
    }

    fun addView(view: View, shape: Int, left: Int, top: Int, right: Int, bottom: Int): NewbieGuideK6Manager {
        mNewbieGuide.addHighLightView(view, shape, left, top, right, bottom)
        this.view = view
        return this
    }

    @JvmOverloads
    fun show(delayTime: Int = 0) {
        // 记录此类型的引导页面已显示过
        val edit = sp.edit()
        // Stores false under TAG plus type, flipping isNeverShowed's default of true; this happens
        // at once, before the delayed display, and even for a type with no branch below.
        edit.putBoolean(TAG + mType, false)
        edit.apply()

        if (view != null) {
            val location = IntArray(2)
            view!!.getLocationOnScreen(location)
            // Example: a view at screen y 300, height 100, with a 60px status bar gives bottom
            // 340.
            bottom = location[1] + view!!.height - ScreenUtils.getStatusBarHeight(mActivity)
            left = location[0]
        }
        // Handler() binds to the calling thread's Looper, so show must run on a thread that has
        // one.
        Handler().postDelayed({
            when (mType) {
                TYPE_1_HOME_GUIDE1 -> mNewbieGuide.setEveryWhereTouchable(true).addIndicateImg(R.drawable.ic_guide_home1, ScreenUtils.dpToPx(mActivity, 20), bottom).show()
                // With bottom 340 and 20dp equal to 60px, this image sits at y 400; a type outside
                // 0 to 5 matches no branch and shows nothing.
                TYPE_2_HOME_GUIDE2 -> mNewbieGuide.setEveryWhereTouchable(true).addIndicateImg(R.drawable.ic_guide_home2, 0, bottom + ScreenUtils.dpToPx(mActivity, 20)).show()
                TYPE_3_HOME_GUIDE3 -> mNewbieGuide.setEveryWhereTouchable(true).addIndicateImg(R.drawable.ic_guide_home3, 0, (bottom - ScreenUtils.dpToPx(mActivity, 200)).toInt()).show()
                TYPE_4_APPLETS_GUIDE1 -> mNewbieGuide.setEveryWhereTouchable(true).addIndicateImg(R.drawable.ic_guide_applets1, (ScreenUtils.dpToPx(mActivity, -10)).toInt(), (bottom - ScreenUtils.dpToPx(mActivity, 20)).toInt()).show()
                TYPE_5_DATA_GUIDE1 -> mNewbieGuide.setEveryWhereTouchable(true).addIndicateImg(R.drawable.ic_guide_data1, (ScreenUtils.dpToPx(mActivity, -10)).toInt(), (bottom - ScreenUtils.dpToPx(mActivity, 20)).toInt()).show()
                TYPE_6_DATA_GUIDE2 -> mNewbieGuide.setEveryWhereTouchable(true).addIndicateImg(R.drawable.ic_guide_data2, (ScreenUtils.dpToPx(mActivity, -50)).toInt(), (bottom - ScreenUtils.dpToPx(mActivity, 25)).toInt()).show()
            }
        }, delayTime.toLong())
    }

    fun showWithListener(delayTime: Int, onGuideChangedListener: NewbieGuide.OnGuideChangedListener) {
        // The listener is set before show so it is in place when the delayed display runs.
        mNewbieGuide.setOnGuideChangedListener(onGuideChangedListener)
        show(delayTime)
    }

    companion object {
        private const val TAG = "newbie_guide_k6"

        const val TYPE_1_HOME_GUIDE1 = 0
        const val TYPE_2_HOME_GUIDE2 = 1
        const val TYPE_3_HOME_GUIDE3 = 2
        const val TYPE_4_APPLETS_GUIDE1 = 3
        const val TYPE_5_DATA_GUIDE1 = 4
        const val TYPE_6_DATA_GUIDE2 = 5

        /**
         * True only while no value is stored for this type, that is, before its first show.
         */
        fun isNeverShowed(activity: Activity, type: Int): Boolean {
            return activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE).getBoolean(TAG + type, true)
        }
    }
}
