/*
 * Shows a paged list of vehicle notices fetched 20 at a time from the message service, with
 * pull-to-refresh, load-more, an empty or error view, and a per-item popup menu for deleting or
 * reporting a notice. The shared `page` counter drives every request. Refresh paths set it to 1
 * and call refreshData(false), which replaces the adapter's data. The adapter's load-more listener
 * increments it and calls refreshData(true), which appends. Reloads come from onLazyInit,
 * pull-to-refresh, resuming or becoming visible while app.isEnableRefresh is set, and String
 * events handled in onEventMainThread.
 */
package com.brasaza.app.ui.maink7.fragment.message.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PopupMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.MessageService
import com.telmenex.klicenservice.Response.VehicleNoticeMessageResponse
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.maink7.fragment.message.fragment.adapter.VehicleNoticeAdapter
import com.brasaza.app.ui.maink7.fragment.message.util.PushNoticeUtil
import com.brasaza.app.util.EventBusLifecycle
import com.trello.rxlifecycle.android.FragmentEvent

import de.greenrobot.event.EventBus

import kotlinx.android.synthetic.main.vehicle_notice_fragment.*

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VehicleNoticeFragment : LazyFragment() {
    companion object {
        val TAG: String = VehicleNoticeFragment::class.java.simpleName?:""
        const val REQUEST_CODE_GOTO_VEHICLE_EDIT = 200
        /**
         * Event string that onEventMainThread treats like "ACTION_VEHICLES_GOT": it resets the red
         * point and reloads from page 1.
         */
        const val NEW_VEHICLE_MESSAGE = "NEW_VEHICLE_MESSAGE"
    }
    /**
     * One-based page index for the next request, kept in step with what the adapter already holds.
     */
    internal var page = 1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.vehicle_notice_fragment, container, false)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBusLifecycle.bind(this)
        checkNoticeIsEnable()
        tv_push_notice_open.onClick {
            AnalyzeApi.analyze("message", "push_open", true)
            // Passing false means onPause will not clear the red dot after the user goes to the
            // notification settings.
            setDisMissRedPoint(false)
            PushNoticeUtil.gotoSet(activity)
        }
        vehicle_notice_recycle_view.layoutManager = LinearLayoutManager(activity)
        // First access builds the lazy adapter, whose load-more hookup reads
        // vehicle_notice_recycle_view, so this must run after the view is inflated.
        vehicle_notice_recycle_view.adapter = vehicleNoticeAdapter
        refresh_layout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.car_data_daily_sharp_turn))
        refresh_layout.setOnRefreshListener {
            // Resetting to 1 makes the refresh replace the list instead of appending to it.
            page = 1
            refreshData(false)
            if (activity != null) {
                refresh_layout.isRefreshing = true
            }
        }
    }

    override fun onLazyInit() {
        refreshData(false)
    }

    /**
     * The flag is read in onPause; true also marks the adapter's red point as handled at once,
     * while false leaves the adapter unchanged.
     */
    internal fun setDisMissRedPoint(isDisMissRedPoint: Boolean) {
        this.isDisMissRedPoint = isDisMissRedPoint
        if (isDisMissRedPoint) {
            vehicleNoticeAdapter.redPointControl = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            checkNoticeIsEnable()
            //离开消息界面，更新消息列表
            if (app?.isEnableRefresh == true) {
                // app.isEnableRefresh is a one-shot flag: it is cleared right after the reload so
                // later resumes do not fetch again.
                page = 1
                refreshData(false)
                app?.isEnableRefresh = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (isDisMissRedPoint) {
            // Only when dismissal was requested is the page's red dot turned off in the shared
            // manager on leaving.
            app?.redDotManager?.updateRedDotStatus("PAGE_VEHICLE_NOTICE_MESSAGE", false)
            vehicleNoticeAdapter?.redPointControl = true
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (activity != null) {
            // Posted on every visibility change while attached; this fragment's own branch for the
            // event does nothing, so it serves other subscribers.
            EventBus.getDefault().post("ACTION_REFRESH_MESSAGE_CIRCLE")
            if (isVisibleToUser) {
                checkNoticeIsEnable()
                //离开消息界面，更新消息列表
                if (app?.isEnableRefresh == true) {
                    page = 1
                    refreshData(false)
                    app?.isEnableRefresh = false
                }
            } else {
                if(activity == null) return
                // Hiding the page marks the adapter's red point as handled.
                vehicleNoticeAdapter.redPointControl = true
            }
        }
    }

    private var isDisMissRedPoint: Boolean = false

    private fun checkNoticeIsEnable() {
        if (activity != null) {
            if (PushNoticeUtil.isNotificationEnabled(activity)) {
                rl_push_notice.visibility = View.GONE
                tv_black.visibility = View.GONE
            } else {
                rl_push_notice.visibility = View.VISIBLE
                tv_black.visibility = View.VISIBLE
            }
            // Rebinds all rows after the banner visibility may have changed.
            vehicleNoticeAdapter.notifyDataSetChanged()
        }
    }

    val vehicleNoticeAdapter: VehicleNoticeAdapter by lazy {
        VehicleNoticeAdapter().apply {
            // Load the next page when the list is scrolled to its end
            setOnLoadMoreListener({
                // Advanced before the request; refreshData's onError steps it back so a retry asks
                // for the same page.
                page++
                refreshData(true)
            }, vehicle_notice_recycle_view)
            setOnItemChildClickListener { _, view, position ->
                showMenu(view, position)
            }
        }
    }

    internal fun refreshData(isLoadMore: Boolean) {
        if (!isLoadMore) {
            refresh_layout.isRefreshing = true
        }
        // Requests 20 items for the current page. bindUntilEvent(DESTROY) keeps results from being
        // delivered after the fragment is destroyed.
        app.client.messageService.vehicleNoticeMessage(20, page)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            if (!isLoadMore) {
                                // A fresh first page resets the red point control and stops the
                                // refresh spinner.
                                vehicleNoticeAdapter.redPointControl = false
                                refresh_layout.isRefreshing = false
                            }
                            if (!isLoadMore) {
                                // An empty first page shows the plain empty view rather than the
                                // error view.
                                if (it.isEmpty()) {
                                    showEmpty(false)
                                }
                                // Only first-page results are scanned; the first unread item sets
                                // the local red dot, and the loop stops there so it updates once.
                                for (item in it) {
                                    if (item.read == false) {
                                        app?.redDotManager?.updateLocalRedDotStatus("PAGE_VEHICLE_NOTICE_MESSAGE", true)
                                        break
                                    }
                                }
                                vehicleNoticeAdapter.setNewData(it)
                            } else {
                                vehicleNoticeAdapter.addData(it)
                            }
                            if (it.isEmpty()) {
                                // Only an empty page ends load-more; a short page does not. With
                                // 45 notices, pages 1–3 return 20, 20 and 5 items, so load-more
                                // stays enabled until page 4 returns nothing.
                                vehicleNoticeAdapter.loadMoreEnd(false)
                            } else {
                                vehicleNoticeAdapter.loadMoreComplete()
                                vehicleNoticeAdapter.setEnableLoadMore(true)
                            }
                        },
                        onError = {
                            if (!isLoadMore) {
                                refresh_layout.isRefreshing = false
                            } else {
                                // Undoes the increment from the load-more listener. For example,
                                // scrolling moves page from 2 to 3; if that request fails, page
                                // returns to 2.
                                page--
                            }
                            vehicleNoticeAdapter.loadMoreFail()
                            if (!isLoadMore) {
                                // A failed refresh clears the list and shows an error view whose
                                // retry restarts from page 1.
                                showEmpty(true)
                            }
                        }
                )
    }

    internal fun notifyMessageIncorrect(oid: String) {
        // Reports the notice identified by oid through the message service with
        // NotifyMessageIncorrectCallback.
        MessageService.notifyMessageError(context, oid, NotifyMessageIncorrectCallback)
    }

    internal fun showEmpty(isShowError: Boolean) {
        // Returns when detached, because inflating the empty views needs a live host.
        if(activity == null) return
        // The adapter only shows its empty view when its data is empty, so the list is cleared
        // first.
        vehicleNoticeAdapter.setNewData(ArrayList())
        if (isShowError) {
            val emptyView = layoutInflater.inflate(R.layout.pending_load_err, null)
            val errTv = emptyView.findViewById<TextView>(R.id.tv_reload_web)
            errTv.onClick {
                page = 1
                refreshData(false)
            }
            vehicleNoticeAdapter.setEmptyView(emptyView)
        } else {
            val emptyView = layoutInflater.inflate(R.layout.community_empty, null)
            emptyView.findViewById<TextView>(R.id.tv_community_empty_content).text = "暂时没有收到任何车辆提醒"
            vehicleNoticeAdapter.setEmptyView(emptyView)
        }
    }

    internal fun showMenu(view: View, position: Int) {
        AnalyzeApi.analyze("message", "carnotification-more", true)
        val menu = PopupMenu(context, view)
        // position comes from the adapter's child click, so it indexes the adapter's current data.
        val item = vehicleNoticeAdapter.data[position]
        val beans = item as VehicleNoticeMessageResponse
        // These five message types inflate menu_alarm_msg_type_normal; every other type gets
        // menu_alarm_msg.
        when (beans.messageType) {
            "RESTRICTION_LIMIT", "PLATE_NUMBER_LIMIT", "EVENT_FATIGUE_DRIVING", "EVENT_LOW_VOLTAGE", "LOW_VOLTAGE" ->
                menu.menuInflater.inflate(R.menu.menu_alarm_msg_type_normal, menu.menu)
            else -> menu.menuInflater.inflate(R.menu.menu_alarm_msg, menu.menu)
        }
        menu.setOnMenuItemClickListener { menuItem ->
            menu.dismiss()
            when (menuItem.itemId) {
                R.id.delete -> showDialog("确定删除这条提醒吗？", listOf(beans), position)
                // A notice without an oid cannot be reported, so nothing happens.
                R.id.incorrect -> beans.oid?.let { notifyMessageIncorrect(it) }
            }
            // Returning true marks the menu click as handled.
            true
        }
        menu.show()
    }

    /**
     * Confirmation for deleting the given notices; the work is left to
     * DeleteMessagesClickListener, which receives the fragment, the list and the row position.
     */
    internal fun showDialog(content: String, vehicleRemindBeans: List<VehicleNoticeMessageResponse>, position: Int) {
        val dialog = AlertDialog.Builder(activity)
                .setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("删除", DeleteMessagesClickListener(this, vehicleRemindBeans, position))
                .setNegativeButton("取消", null)
        dialog.show()
    }

    /**
     * Confirming deletes the vehicle notices on the server, then empties the list.
     */
    fun showDialog(content: String) {
        val dialog = AlertDialog.Builder(activity)
                .setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("清空", DeleteAllMessagesClickListener(this))
                .setNegativeButton("取消", null)
        dialog.show()
    }

    /**
     * Same dialog as showDialog(content), but confirming runs NotVipDeleteClickListener instead of
     * DeleteAllMessagesClickListener.
     */
    fun isNotVipShowDialog(content: String) {
        val dialog = AlertDialog.Builder(activity)
                .setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("清空", NotVipDeleteClickListener(this))
                .setNegativeButton("取消", null)
        dialog.show()
    }

    /**
     * Receives posted String events on the main thread; a vehicle fetch or a new vehicle message
     * resets the red point and reloads from page 1.
     */
    fun onEventMainThread(event: String) {
        when (event) {
            "ACTION_VEHICLES_GOT", NEW_VEHICLE_MESSAGE -> {
                vehicleNoticeAdapter.redPointControl = false
                page = 1
                refreshData(false)
            }
            "ACTION_REFRESH_MESSAGE_CIRCLE" -> {

            }
        }
    }

}
