/*
 * Shows one first-use guide step for an activity. The caller registers the view to highlight
 * through an addView overload, then calls show or showWithListener. show records the step's type
 * as seen in a private SharedPreferences file and measures the last added view on screen. After an
 * optional delay it has the NewbieGuide draw the highlight with an indicator image and offset
 * chosen by the type. isNeverShowed reads the same preference key, so callers can skip steps
 * already displayed.
 */
package com.brasaza.app.ui.guide.guidek7

import android.app.Activity
import android.content.SharedPreferences
import android.os.Handler
import android.view.View

import com.brasaza.app.R
import com.brasaza.app.ui.guide.helper.NewbieGuide
import com.brasaza.app.util.ScreenUtils

class NewbieGuideK7Manager(private val mActivity: Activity, private val mType: Int) {
    private val mNewbieGuide: NewbieGuide = NewbieGuide(mActivity)
    private val sp: SharedPreferences
    private var bottom = 0
    private var left = 0
    private var height = 0
    /**
     * Only the view from the most recent addView call is kept, so with several highlights the
     * indicator is placed against the last one added.
     */
    private var view: View? = null

    companion object {
        private const val TAG = "newbie_guide_k6"
        const val TYPE_1_HOME_GUIDE1 = 0 //第一次使用软件引导
        const val TYPE_2_HOME_GUIDE2 = 1 //第一次使用软件引导
        const val TYPE_3_HOME_GUIDE3 = 2 //第一次使用软件引导
        const val TYPE_4_COMMUNITY_GUIDE1 = 3
        const val TYPE_5_DATA_GUIDE1 = 4
        const val TYPE_6_DATA_GUIDE2 = 5
        /**
         * 该Activity中的某个高亮区域是否还未显示过引导
         */
        fun isNeverShowed(activity: Activity, type: Int): Boolean {
            // Uses the same file as the instance's sp, so it sees the flag written by show; the
            // key is TAG followed by the type number, and a missing key counts as never shown
            // (default true).
            val sp = activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE)
            return sp.getBoolean(TAG + type, true)
        }
    }

    /**
     * 要高亮的控件
     */
    fun addView(view: View, shape: Int): NewbieGuideK7Manager {
        mNewbieGuide.addHighLightView(view, shape)
        this.view = view
        return this
    }

    /**
     * 要高亮的控件
     *
     * @param corner 圆角裁剪
     */
    fun addView(view: View, shape: Int, corner: Int): NewbieGuideK7Manager {
        mNewbieGuide.addHighLightView(view, shape, corner.toFloat())
        this.view = view
        return this
    }

    /**
     * 要高亮的控件
     */
    fun addView(view: View, shape: Int, left: Int, top: Int, right: Int, bottom: Int
    ): NewbieGuideK7Manager {
        mNewbieGuide.addHighLightView(view, shape, left, top, right, bottom)
        this.view = view
        return this
    }

    @JvmOverloads
    fun show(delayTime: Int = 0) {
        // The flag is written before anything is displayed, so the step counts as shown even if
        // the delayed display never runs; an mType matching no branch is also marked shown.
        val editor = sp.edit()
        // 标记为已显示
        editor.putBoolean(TAG + mType, false)
        editor.apply()
        val v = view
        if (v != null) {
            val location = IntArray(2)
            v.getLocationOnScreen(location)
            // bottom is the view's lower edge measured from below the status bar. For example, a
            // top at y=500, height 100 and status bar 60 give bottom 540; it is measured now, not
            // when the delayed task runs.
            bottom =
                location[1] + v.height - ScreenUtils.getStatusBarHeight(mActivity)
            height = v.height
            left = location[0]
        }
        // Handler() binds to the calling thread's Looper, so show must be called on a thread that
        // has one, normally the main thread.
        Handler().postDelayed(
            {
                when (mType) {
                    // Here and for types 1 and 3, y is bottom - height (the view's top) minus a dp
                    // margin, placing the image above the view; with the numbers above and
                    // dpToPx(100) = 300, y = 540 - 100 - 300 = 140.
                    TYPE_1_HOME_GUIDE1 -> {
                        mNewbieGuide.setEveryWhereTouchable(true)
                            .addIndicateImg(
                                R.drawable.ic_guide_k7_home1,
                                ScreenUtils.dpToPx(mActivity, -50),
                                bottom - (height) - ScreenUtils.dpToPx(mActivity, 100)
                            )
                            .show()
                    }

                    TYPE_2_HOME_GUIDE2 -> {
                        mNewbieGuide.setEveryWhereTouchable(true)
                            .addIndicateImg(
                                R.drawable.ic_guide_k7_home2,
                                ScreenUtils.dpToPx(mActivity, -40),
                                bottom - (height) - ScreenUtils.dpToPx(mActivity, 100)
                            )
                            .show()
                    }

                    TYPE_3_HOME_GUIDE3 -> {
                        mNewbieGuide.setEveryWhereTouchable(true)
                            .addIndicateImg(
                                R.drawable.ic_guide_k7_home3,
                                0,
                                bottom
                            )
                            .show()
                    }

                    TYPE_4_COMMUNITY_GUIDE1 -> {
                        mNewbieGuide.setEveryWhereTouchable(true)
                            .addIndicateImg(
                                R.drawable.ic_guide_k7_community1,
                                0,
                                bottom - (height) - ScreenUtils.dpToPx(mActivity, 80)
                            )
                            .show()
                    }

                    TYPE_5_DATA_GUIDE1 -> {
                        mNewbieGuide.setEveryWhereTouchable(true)
                            .addIndicateImg(
                                R.drawable.ic_guide_k7_data1,
                                ScreenUtils.dpToPx(mActivity, -10),
                                bottom + (ScreenUtils.dpToPx(mActivity, 10))
                            )
                            .show()
                    }

                    TYPE_6_DATA_GUIDE2 -> {
                        mNewbieGuide.setEveryWhereTouchable(true)
                            .addIndicateImg(
                                R.drawable.ic_guide_k7_data2,
                                ScreenUtils.dpToPx(mActivity, -30),
                                bottom + (ScreenUtils.dpToPx(mActivity, 10))
                            )
                            .show()
                    }
                }
            }, delayTime.toLong()
        )
    }

    fun showWithListener(delayTime: Int, onGuideChangedListener: NewbieGuide.OnGuideChangedListener
    ) {
        // The listener is set before show, so it is already attached when the delayed display
        // happens.
        mNewbieGuide.setOnGuideChangedListener(onGuideChangedListener)
        show(delayTime)
    }

    init {
        sp = mActivity.getSharedPreferences(TAG, Activity.MODE_PRIVATE)
    }
}
