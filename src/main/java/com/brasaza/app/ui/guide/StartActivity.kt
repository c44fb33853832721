/*
 * Shows a full-screen intro pager of five images, one per page. A skip control is visible on every
 * page but the last, and a start control on the last. Both controls leave through
 * NaviUtil.naviToMainCheckLogin. onCreate sets the fullscreen flag and the layout, then
 * assignViews wires the listeners, then initData attaches the lazily built adapter to the pager
 * and binds the page indicator to it.
 */
package com.brasaza.app.ui.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.util.NaviUtil
import android.support.v4.app.FragmentPagerAdapter
import kotlinx.android.synthetic.main.activity_start.*

class StartActivity : BaseActivity() {

    companion object {
        private val TAG = "StartActivity"
        /**
         * A context that isn't an Activity would need FLAG_ACTIVITY_NEW_TASK on this intent, which
         * isn't set here.
         */
        fun launch(context: Context) {
            val intent = Intent(context, StartActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Built on first access, whether that comes from initData or onPageSelected, and tied to
    // supportFragmentManager, which keeps the page fragments.
    private val adapter by lazy {

        val resIds = intArrayOf(R.mipmap.start_1, R.mipmap.start_2, R.mipmap.start_3, R.mipmap.start_4, R.mipmap.start_5)
        object : FragmentPagerAdapter(supportFragmentManager) {

            // The pager asks only for positions below getCount, so position stays within 0..4 of
            // resIds.
            override fun getItem(position: Int): Fragment {
                return StartActivity.PageFragment.newInstance(resIds[position])
            }

            override fun getCount(): Int {
                return resIds.size
            }
        }

    }

    // Takes its image from the arguments Bundle rather than a constructor, so a fragment recreated
    // by the fragment manager still finds its resId.
    class PageFragment : Fragment() {

        private var resId = 0

        companion object {

            fun newInstance(resId: Int): PageFragment {
                val fragment = PageFragment()
                fragment.arguments = Bundle().apply { putInt("resId", resId) }

                return fragment
            }
        }

        override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            // arguments is set only by newInstance, so a PageFragment built any other way has none
            // here.
            resId = arguments.getInt("resId")
            val view = ImageView(activity)
            view.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            view.setImageResource(resId)
            return view
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "DELAY onCreate ")
        // Set before setContentView, so the status bar is hidden while the intro shows.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_start)

        assignViews()

        initData()
    }

    private fun assignViews() {

        activity_start_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // With five pages, count - 1 is 4: selecting page 4 hides jump_tv and shows startTv,
            // and pages 0 to 3 do the reverse. INVISIBLE keeps each control's layout space, so the
            // other views don't shift.
            override fun onPageSelected(position: Int) {
                if (position == adapter.count - 1) {
                    com.telmenex.logex.Log.d(TAG, "滑动到最后一页时显示跳转按钮。")
                    jump_tv.visibility = View.INVISIBLE
                    startTv.visibility = View.VISIBLE
                } else {
                    jump_tv.visibility = View.VISIBLE
                    startTv.visibility = View.INVISIBLE
                }
            }

        })

        // The skip and start controls do the same thing, so both end in jump().
        jump_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                jump()
            }

        })

        startTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                jump()
            }

        })
    }

    private fun initData() {

        activity_start_vp.adapter = adapter

        circle_page_indicator.setViewPager(activity_start_vp)


    }

    // This activity isn't finished here, so whether it stays on the back stack depends on
    // NaviUtil.
    private fun jump() {
        //验证登录跳转
        NaviUtil.naviToMainCheckLogin(this)
    }
}
