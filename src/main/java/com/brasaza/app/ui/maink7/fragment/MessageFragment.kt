/*
 * Builds a two-page message screen in which a ViewPager switches between a vehicle-notice page and
 * a message-notice page, and two title tabs move the pager. The tab styling follows the page
 * actually selected, not the tap. Red dots on the two tabs are recomputed from the app's red-dot
 * manager on resume, on becoming visible, on being unhidden, and when string or MessageEvent
 * events arrive. onInit binds the fragment through EventBusLifecycle. One vehicleNoticeFragment
 * instance is shared by the pager adapter and the clear button, while the message page is created
 * anew on each request.
 */
package com.brasaza.app.ui.maink7.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telmenex.constant.Util
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.LoginState
import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.maink7.fragment.message.fragment.MessageNoticeFragment
import com.brasaza.app.ui.maink7.fragment.message.fragment.VehicleNoticeFragment
import com.brasaza.app.util.EventBusLifecycle

import org.jetbrains.anko.sdk25.coroutines.onClick

class MessageFragment: LazyFragment() {

    /**
     * One lazily built instance, so pager page 0 and the clear button's dialogs act on the same
     * fragment object whose adapter data is checked.
     */
    private val vehicleNoticeFragment by lazy {
        VehicleNoticeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.message_fragment,container,false)
    }

    override fun onLazyInit() {

    }

    override fun onInit(savedInstanceState: Bundle?) {

        EventBusLifecycle.bind(this)

        // The tabs only move the pager; their look changes later in onPageSelected when the page
        // actually changes.
        view!!.findViewById<TextView>(R.id.tv_vehicle_notice).onClick {
            view!!.findViewById<ViewPager>(R.id.message_view_pager).setCurrentItem(0)
        }
        view!!.findViewById<TextView>(R.id.tv_message_notice).onClick {
            view!!.findViewById<ViewPager>(R.id.message_view_pager).setCurrentItem(1)
        }

        // Nothing is cleared here. If the vehicle adapter's data is null or empty per
        // Util.isNullOrEmpty, the handler returns; otherwise the vehicle page is asked to show a
        // confirmation dialog.
        view!!.findViewById<TextView>(R.id.tv_clear).onClick {
            val adapterSize = vehicleNoticeFragment.vehicleNoticeAdapter.data
            if (Util.isNullOrEmpty(adapterSize)) {
                return@onClick
            }
            // The comparison with true makes a null app, a null account or a null flag all take
            // the non-VIP dialog.
            if(app?.accountUser?.isVip == true){
                vehicleNoticeFragment.showDialog("确定清空所有报警提醒消息？")
            }else{
                vehicleNoticeFragment.isNotVipShowDialog("演示数据和车辆真实提醒数据将同时被清空，是否确认清空数据？")
            }
        }

        val viewPager =  view!!.findViewById<ViewPager>(R.id.message_view_pager)
        // FragmentStatePagerAdapter can drop pages and ask for them again. Position 1 gets a fresh
        // MessageNoticeFragment each time, and every other position returns the shared vehicle
        // fragment.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return if (position == 1)
                    MessageNoticeFragment()
                else
                    vehicleNoticeFragment
            }

            override fun getCount(): Int {
                return 2
            }
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            // Only this callback acts on page changes: position 1 calls selectRight, and any other
            // position calls selectLeft.
            override fun onPageSelected(position: Int) {
                //如果是消息列表，切换标题样式并隐藏清空按钮
                if (position == 1) {
                    selectRight()
                } else {//车辆通知
                    selectLeft()
                }
            }

        })
    }


    /**
     * Each dot is first hidden, then shown only if the user is logged in and the manager reports
     * its key. For example, when logged out, both dots stay GONE whatever the manager holds.
     */
    override fun onResume() {
        super.onResume()
        //车辆通知小红点
        view!!.findViewById<View>(R.id.view_vehicle_notice_red_point).visibility = View.GONE
        if(app!!.loginState == LoginState.Logged && app.redDotManager.isDisplayRedDot("PAGE_VEHICLE_NOTICE_MESSAGE")){
            view!!.findViewById<View>(R.id.view_vehicle_notice_red_point).visibility = View.VISIBLE
        }

        //消息小红点
        view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.GONE
        if(app.loginState == LoginState.Logged && app.redDotManager.isDisplayRedDot("PAGE_MESSAGE")){
            view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.VISIBLE
        }
    }
    /**
     * Does the same recalculation, but only when logged in and becoming visible. When becoming
     * hidden or when logged out, the dots keep whatever visibility they had.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (app.loginState == LoginState.Logged && isVisibleToUser) {
            //车辆通知小红点
            view!!.findViewById<View>(R.id.view_vehicle_notice_red_point).visibility = View.GONE
            if(app!!.redDotManager.isDisplayRedDot("PAGE_VEHICLE_NOTICE_MESSAGE")){
                view!!.findViewById<View>(R.id.view_vehicle_notice_red_point).visibility = View.VISIBLE
            }
            //消息小红点
            view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.GONE
            if(app!!.loginState == LoginState.Logged && app.redDotManager.isDisplayRedDot("PAGE_MESSAGE")){
                view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.VISIBLE
            }

        }
    }

    /**
     * On hide, the vehicle-notice dot status is switched off in the manager and the adapter's
     * redPointControl is set to true. On show, the vehicle dot is recomputed without a login
     * check, while the message dot still requires login.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(hidden){
            app?.redDotManager!!.updateRedDotStatus("PAGE_VEHICLE_NOTICE_MESSAGE", false)
            vehicleNoticeFragment?.vehicleNoticeAdapter?.redPointControl = true
        }else{
            //车辆通知小红点
            view!!.findViewById<View>(R.id.view_vehicle_notice_red_point).visibility = View.GONE
            if(app!!.redDotManager.isDisplayRedDot("PAGE_VEHICLE_NOTICE_MESSAGE")){
                view!!.findViewById<View>(R.id.view_vehicle_notice_red_point).visibility = View.VISIBLE
            }
            //消息小红点
            view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.GONE
            if(app!!.loginState == LoginState.Logged && app.redDotManager.isDisplayRedDot("PAGE_MESSAGE")){
                view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.VISIBLE
            }
        }
    }
    /**
     * Message tab selected: logs the analytics event, clears the vehicle-notice dot status in the
     * manager and hides its dot, dims the left tab and highlights the right one. The clear button
     * becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private fun selectRight() {
        AnalyzeApi.analyze("message", "notify", true)
        app?.redDotManager?.updateRedDotStatus("PAGE_VEHICLE_NOTICE_MESSAGE",false)
        view!!.findViewById<View>(R.id.view_vehicle_notice_red_point).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.tv_vehicle_notice).setBackgroundResource(R.drawable.message_title_shape_left_normal)
        view!!.findViewById<TextView>(R.id.tv_vehicle_notice).setTextColor(Color.parseColor("#99ffffff"))

        view!!.findViewById<TextView>(R.id.tv_message_notice).setBackgroundResource(R.drawable.message_title_shape_right_selected)
        view!!.findViewById<TextView>(R.id.tv_message_notice).setTextColor(Color.WHITE)

        view!!.findViewById<TextView>(R.id.tv_clear).visibility = View.INVISIBLE
    }

    /**
     * Vehicle tab selected: mirrors the styles of selectRight and shows the clear button again.
     * Unlike selectRight, it leaves the red-dot status alone.
     */
    private fun selectLeft() {
        AnalyzeApi.analyze("message", "carnotification", true)
        view!!.findViewById<TextView>(R.id.tv_vehicle_notice).setBackgroundResource(R.drawable.message_title_shape_left_selected)
        view!!.findViewById<TextView>(R.id.tv_vehicle_notice).setTextColor(Color.WHITE)

        view!!.findViewById<TextView>(R.id.tv_message_notice).setBackgroundResource(R.drawable.message_title_shape_right_normal)
        view!!.findViewById<TextView>(R.id.tv_message_notice).setTextColor(Color.parseColor("#99ffffff"))

        view!!.findViewById<TextView>(R.id.tv_clear).visibility = View.VISIBLE
    }

    /**
     * For these three event strings, the vehicle dot follows the manager alone, with no login
     * check, and the message dot also needs login. Any other string is ignored.
     */
    fun onEventMainThread(event: String){
        when(event){
            "NEW_VEHICLE_MESSAGE", "ACTION_CIRCLE_REFRESH", "ACTION_REFRESH_MESSAGE_CIRCLE" ->{
                //车辆通知小红点
                if(app!!.redDotManager.isDisplayRedDot("PAGE_VEHICLE_NOTICE_MESSAGE")){
                    view!!.findViewById<View>(R.id.view_vehicle_notice_red_point).visibility = View.VISIBLE
                }else{
                    view!!.findViewById<View>(R.id.view_vehicle_notice_red_point).visibility = View.GONE
                }
                if(app.loginState == LoginState.Logged && app.redDotManager.isDisplayRedDot("PAGE_MESSAGE")){
                    view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.VISIBLE
                }else{
                    view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.GONE
                }


            }
        }
    }

    /**
     * Contact changes and deletions can only turn the message dot on, never off. Hiding it is left
     * to the other refresh paths above.
     */
    fun onEventMainThread(event: MessageEvent){
        when(event.event){
            //会话变更
            "EVENT_RECENT_CONTACT_CHANGED" -> {
                if (app.redDotManager.isDisplayRedDot("PAGE_MESSAGE")) {
                    view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.VISIBLE
                }
            }
            "EVENT_RECENT_CONTACT_DELETED" -> {
                if (app.redDotManager.isDisplayRedDot("PAGE_MESSAGE")) {
                    view!!.findViewById<View>(R.id.view_message_notice_red_point).visibility = View.VISIBLE
                }
            }
        }

    }


}
