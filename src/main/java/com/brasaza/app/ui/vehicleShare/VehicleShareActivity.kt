/*
 * Shows vehicle shares in a two-page ViewPager: received shares at position 0 and the user's own
 * shares at position 1, with two header buttons above. onCreate reads the requested start page
 * from the intent, wires the buttons, sets up the pager, then asks the server for received shares.
 * The defaultIndex field links these steps. When it is 0 or 1 the pager opens on that page, and
 * only when it is negative does the server result choose the page. Header styling follows the
 * pager through its page change listener, and the companion launch methods build the starting
 * intent.
 */
package com.brasaza.app.ui.vehicleShare

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.IntRange
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import com.telmenex.constant.KeyboardUtil
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.model.SharingResponse
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.vehicleShare.fragment.MyShareFragment
import com.brasaza.app.ui.vehicleShare.fragment.ReceivedShareFragment
import com.brasaza.app.util.ToolbarUtil
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_vehicle_share.*
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 车辆共享Activity
 */
class VehicleShareActivity : BaseActivity() {

    /**
     * -1 means no page was requested, and 0 and 1 are page positions. Any other value, such as 2,
     * is acted on by neither initData nor the server response, so the pager stays on its initial
     * page 0.
     */
    var defaultIndex: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_share)
        ToolbarUtil.initToolbar(this)
        defaultIndex = intent.getIntExtra(EXTRA_DEFAULT_INDEX, -1)

        // Views are wired and the pager is set up before refreshData, because the response
        // callbacks change view_pager.currentItem.
        assignViews()
        initData()
        refreshData()
    }

    private fun assignViews() {
        liner_my_share.setOnClickListener {
            // 统计点击我的共享按钮的次数
            AnalyzeApi.analyze("carshare","myshare", true)
            // This button shows page 1. The page change listener then updates the header styling.
            view_pager.currentItem = 1
        }
        liner_received_share.setOnClickListener {
            // 统计点击接收到得共享按钮的次数
            AnalyzeApi.analyze("carshare","received", true)
            view_pager.currentItem = 0
        }
    }

    private fun initData() {
        //注意：进入该界面，默认为共享车辆被点功能
        app.redDotManager.updateRedDotStatus("PAGE_VEHICLE_SHARE", false)
        EventBus.getDefault().post("ACTION_CIRCLE_REFRESH")

        // FragmentStatePagerAdapter creates each fragment on demand through getItem. Since
        // getCount is 2, the throwing branch is reached only if that count changes.
        view_pager.setAdapter(object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> ReceivedShareFragment.newInstance()
                1 -> MyShareFragment.newInstance()
                else -> throw IndexOutOfBoundsException("一共只有两个Fragment")
            }

            override fun getCount(): Int {
                return 2
            }
        })

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // The keyboard is hidden only when moving to the received page. selectLeft and
            // selectRight also set currentItem, to the page that was just selected.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    KeyboardUtil.hideKeybord(this@VehicleShareActivity)
                    selectLeft()
                } else {
                    selectRight()
                }
            }
        })
        // Values other than 0 and 1, including the default -1, leave the pager where the adapter
        // put it.
        if (defaultIndex == 0){
            view_pager.currentItem = 0
        } else if (defaultIndex == 1){
            view_pager.currentItem = 1
        }
    }

    private fun refreshData() {
        getVehicleShare()
    }

    /**
     * 获取接收的车辆共享
     */
    private fun getVehicleShare() {
        // map comes after observeOn, so the response is unwrapped to its data list on the main
        // thread.
        app.client
                .vehicleShareService
                .received
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.data }
                .subscribe(object : Subscriber<List<SharingResponse>>() {
                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                    }

                    // When the request fails and no page was requested, the pager falls back to
                    // page 1, the user's own shares.
                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError ", e)
                        if (defaultIndex < 0) {
                            view_pager.currentItem = 1
                        }
                    }

                    // Example: with defaultIndex -1, two received shares open page 0, while an
                    // empty or null list opens page 1. With defaultIndex 0 or 1, the page chosen
                    // in initData is kept.
                    override fun onNext(response: List<SharingResponse>?) {
                        if (!response.isNullOrEmpty()) {
                            if (defaultIndex < 0) {
                                view_pager.currentItem = 0
                            }
                        } else {
                            if (defaultIndex < 0) {
                                view_pager.currentItem = 1
                            }
                        }
                    }
                })
    }

    /**
     * 按钮选择右边按钮
     */
    private fun selectRight() {
        tv_received_share.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_received_share_underline.visibility = View.INVISIBLE
        tv_my_share.setTextColor(ContextCompat.getColor(this, R.color.md_blue))
        tv_my_share_underline.visibility = View.VISIBLE
        view_pager.currentItem = 1
    }

    /**
     * 按钮选择左边按钮
     */
    private fun selectLeft() {
        tv_received_share.setTextColor(ContextCompat.getColor(this, R.color.md_blue))
        tv_received_share_underline.visibility = View.VISIBLE
        tv_my_share.setTextColor(ContextCompat.getColor(this, R.color.use_help_unselected_color))
        tv_my_share_underline.visibility = View.INVISIBLE
        view_pager.currentItem = 0
    }

    companion object {

        private const val EXTRA_DEFAULT_INDEX = "defaultIndex"
        private val TAG = "VehicleShareActivity"

        fun launch(context: Context, @IntRange(from = 0, to = 1) defaultIndex: Int? = null) {
            val intent = Intent(context, VehicleShareActivity::class.java)
                    .putExtra(EXTRA_DEFAULT_INDEX, defaultIndex ?: -1)
            context.startActivity(intent)
        }

        fun launch(context: Context, flags: Int, @IntRange(from = 0, to = 1) defaultIndex: Int? = null) {
            val intent = Intent(context, VehicleShareActivity::class.java)
                    .putExtra(EXTRA_DEFAULT_INDEX, defaultIndex ?: -1)
            // The flags given replace any flags already set on the intent.
            intent.flags = flags
            context.startActivity(intent)
        }
    }
}
