/*
 * Shows a paged list of system notices and lets the user open one, delete one, or clear them all.
 * `onCreate` clears the page's red dot and wires the views, then `refreshData` loads page 1, 20
 * items per request. `refreshData` wraps each message as item type 1 when its content is blank and
 * type 0 otherwise, then either replaces the list or appends to it. The mutable `page` field is
 * shared by the load-more listener, pull-to-refresh, the retry button and `refreshData`. Deletions
 * go through `MessageService` and change the adapter only when the callback reports success.
 */
package com.brasaza.app.ui.message

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.DateUtil
import com.telmenex.constant.SystemUtil
import com.telmenex.constant.Util
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.klicenservice.MessageService
import com.telmenex.klicenservice.Response.TelmenexMessageBean
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.model.VehicleEnsureDay
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.account.MedalActivity
import com.brasaza.app.ui.account.MineActivity
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.data.DataActivity
import com.brasaza.app.ui.maink7.MainK7Activity
import com.brasaza.app.ui.maink7.helper.Callback
import com.brasaza.app.ui.maink7.helper.EnsureHelper
import com.brasaza.app.ui.message.adapters.TelmenexNoticeAdapter
import com.brasaza.app.ui.message.moulds.MultiItemSystemBean
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.NaviUtil
import com.brasaza.app.util.ToolbarUtil
import com.brasaza.app.widget.refresh.SwipeRefreshView

import de.greenrobot.event.EventBus

import java.util.ArrayList

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Screen that owns the notice adapter, the paging counter and the clear menu item.
 */
class TelmenexNoticeActivity : BaseActivity() {
    companion object {
        private val TAG = "TelmenexNoticeActivity"

        /**
         * Starts the screen with an Intent that carries no extra flags.
         */
        fun launch(context: Context) {
            val intent = Intent(context, TelmenexNoticeActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The given flags replace the Intent's whole flag set rather than being added to it.
         */
        fun launch(context: Context, flags: Int) {
            val intent = Intent(context, TelmenexNoticeActivity::class.java)
            intent.flags = flags
            context.startActivity(intent)
        }
    }

    /**
     * Stays null until `onCreateOptionsMenu` inflates the menu; `initTitleBar` dereferences it
     * with `!!`, so it must run after that inflation.
     */
    private var clearMenuItem: MenuItem? = null
    /**
     * Built on first access, which happens in `assignView`. Because the initializer calls
     * `findViewById`, that first access must come after `setContentView`.
     */
    private val adapter: TelmenexNoticeAdapter by lazy {
        TelmenexNoticeAdapter(ArrayList<MultiItemSystemBean>()).apply {
            this.setHeaderAndEmpty(true)
            this.setOnLoadMoreListener({
                // The page is advanced before loading, and refreshData reads it to pick the next
                // page. A failed load-more rolls it back.
                page++
                refreshData(true)
            }, findViewById<RecyclerView>(R.id.recycle_kailicen_notice))
            // Wraps the pressed message in a one-element list and passes its adapter index, so a
            // successful delete removes just that row. Returning true consumes the long press.
            this.setOnItemLongClickListener { adapter, _, position ->
                val list = ArrayList<TelmenexMessageBean>()
                val item = adapter.data[position] as MultiItemSystemBean
                list.add(item.telmenexMessageBean)
                showDialog("确认删除本条消息？", list, position)
                true
            }
            // Every click is logged first; the message is then routed by its `jumpTo` string, and
            // unknown values return without navigating.
            this.setOnItemClickListener { adapter, _, position ->
                AnalyzeApi.analyze("message", "system-detail", true)
                val item = adapter.data[position] as MultiItemSystemBean
                val bean = item.telmenexMessageBean
                // demo data items are not clickable
                if (bean.yanshiData == true) {
                    return@setOnItemClickListener
                }
                // Each known branch logs the click again with the message's `groupMessageId`
                // before navigating. "NoneJumpTo" only logs.
                when (bean.jumpTo) {
                    "JumpToDataPage" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        DataActivity.launch(this@TelmenexNoticeActivity)
                    }
                    "NoneJumpTo" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)

                    }
                    "JumpToRefuel" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        NaviUtil.naviToCarOil(this@TelmenexNoticeActivity)
                    }
                    "JumpToInsurance" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        NaviUtil.naviToCarWash(this@TelmenexNoticeActivity)
                    }

                    "JumpToBanner" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        TBSWebViewActivity.start(this@TelmenexNoticeActivity,
                                bean.url, bean.bannerTitle)
                    }
                    "JumpToTravel" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        // A null or blank URL falls back to the native tourism screen; any other
                        // URL opens in the web view with the message title.
                        val url = bean.url
                        if (url == null || url.isBlank()) {
                            NaviUtil.naviToCarTourism(this@TelmenexNoticeActivity)
                        } else {
                            TBSWebViewActivity.start(this@TelmenexNoticeActivity,
                                    bean.url, bean.title)
                        }
                    }

                    "JumpToVehicleShare" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        NaviUtil.navi2vehicleShare(this@TelmenexNoticeActivity)
                    }
                    "JumpToUrlChaining" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        jumpToWebView(bean)
                    }
                    "JumpToMedal" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        MedalActivity.launch(this@TelmenexNoticeActivity)
                    }
                    "JumpToTopic" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        // `childJumpTo` is handed to the topic screen as its string form.
                        TopicDetailK7Activity.launch(this@TelmenexNoticeActivity, bean.childJumpTo.toString())
                    }
                    "JumpToGrowthValue" -> {
                        AnalyzeApi.analyze("message", "system-detail", groupMessageId = bean.groupMessageId)
                        // Starts two activities in order, `MineActivity` and then `MainK7Activity`
                        // with the argument 5.
                        MineActivity.launch(this@TelmenexNoticeActivity)
                        MainK7Activity.launch(this@TelmenexNoticeActivity, 5)
                    }
                    else -> {
                        return@setOnItemClickListener
                    }
                }
            }
        }
    }
    /**
     * 1-based page number for the next `systemMessage` request. Pull-to-refresh and the retry
     * button reset it to 1.
     */
    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kailicen_notice)
        // Opening the screen clears the system-notice red dot and posts an Intent named
        // "KAILICEN_NOTICE" to EventBus subscribers.
        app.redDotManager.updateRedDotStatus("PAGE_SYSTEM_NOTICE_MESSAGE",false)
        EventBus.getDefault().post(Intent("KAILICEN_NOTICE"))
        // Must run before `refreshData`, because it attaches the adapter and the refresh layout
        // that the load touches.
        assignView()
        refreshData(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground and removes pending notifications of type 1003,
        // the same code the clear-all request sends.
        SystemUtil.clearSingleTypeNotifications(this, 1003)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_clear, menu)
        clearMenuItem = menu.findItem(R.id.action_clear)

        // Called here rather than in `onCreate` because it needs `clearMenuItem`, which exists
        // only after inflation.
        initTitleBar()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_clear -> {
                AnalyzeApi.analyze("message", "system-clear", true)
                clearMenuItemClick()
            }
        }
        // Every item, including the toolbar's home button, still falls through to the superclass.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Deletes the given messages by their oids after the user confirms. `position` is the adapter
     * index of a single row, or -1 to empty the whole list.
     */
    fun showDialog(content: String, telmenexMessageBeans: List<TelmenexMessageBean>, position: Int) {
        AlertDialog.Builder(this)
                .setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("删除") { dialog, which ->
                    val oids = arrayListOf<String>()
                    // `tpm` is the last index. An empty list gives -1, and `0..-1` is an empty
                    // range, so no oids are sent.
                    val tpm = telmenexMessageBeans.size - 1
                    for (i in 0..tpm) {
                        oids.add(telmenexMessageBeans[i].oid)
                    }
                    // The progress dialog stays up until the server callback arrives, which
                    // dismisses it before any other step.
                    var dialog = ProgressDialog(this)
                    dialog.setMessage("正在删除...")
                    dialog.show()
                    MessageService.deleteAlarmMessage(this, oids, object : OnRequestCompletedListener<Boolean> {
                        override fun onCompleted(isSuccess: Boolean?, response: String?) {
                            dialog.dismiss()
                            // A null or false result counts as a failure: a toast is shown and the
                            // list is left unchanged.
                            if (isSuccess != null && isSuccess) {
                                // position -1 means the whole list was deleted
                                if (position == -1) {
                                    adapter.setNewData(ArrayList<MultiItemSystemBean>())
                                    showEmpty(false)
                                } else {
                                    // Removing the last remaining row switches the screen to the
                                    // plain empty view.
                                    adapter.remove(position)
                                    if (Util.isNullOrEmpty(adapter.data))
                                        showEmpty(false)
                                }
                            } else {
                                Toast.makeText(this@TelmenexNoticeActivity, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
                .setNegativeButton("取消", null)
                .show()
    }
    /**
     * Clear-all path used for VIP accounts. It passes type code 1003 instead of a list of oids
     * and, on success, empties the list.
     */
    private fun showDialog(content: String) {
        AlertDialog.Builder(this)
                .setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("清空") { dialog, which ->
                    var dialog = ProgressDialog(this)
                    dialog.setMessage("正在删除...")
                    dialog.show()
                    MessageService.deleteAlarmMessage(this, 1003, object : OnRequestCompletedListener<Boolean> {
                        override fun onCompleted(isSuccess: Boolean?, response: String?) {
                            dialog.dismiss()
                            if (isSuccess != null && isSuccess) {
                                adapter.setNewData(ArrayList<MultiItemSystemBean>())
                                showEmpty(false)
                            } else {
                                Toast.makeText(this@TelmenexNoticeActivity, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * Clear-all path used for non-VIP accounts; the request and result handling match
     * `showDialog(String)`, and only the prompt text passed in differs.
     */
    private fun isNotVipShowDialog(content: String) {
        AlertDialog.Builder(this)
                .setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("清空") { dialog, which ->
                    var dialog = ProgressDialog(this)
                    dialog.setMessage("正在删除...")
                    dialog.show()
                    MessageService.deleteAlarmMessage(this, 1003, object : OnRequestCompletedListener<Boolean> {
                        override fun onCompleted(isSuccess: Boolean?, response: String?) {
                            dialog.dismiss()
                            if (isSuccess != null && isSuccess) {
                                adapter.setNewData(ArrayList<MultiItemSystemBean>())
                                showEmpty(false)
                            } else {
                                Toast.makeText(this@TelmenexNoticeActivity, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * With `isLoadMore` false, it shows the spinner and replaces the list; with true, it appends
     * to the list and leaves the spinner alone.
     */
    fun refreshData(isLoadMore: Boolean) {
        if (!isLoadMore)
            findViewById<SwipeRefreshView>(R.id.refresh_layout).isRefreshing = true

        // The request runs on the IO scheduler and delivers on the main thread, so every adapter
        // change below happens on the UI thread.
        app.client.messageService.systemMessage(20, page)
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    if (!isLoadMore)
                        findViewById<SwipeRefreshView>(R.id.refresh_layout).isRefreshing = false
                    if (isLoadMore) {
                        // Same item-type mapping as the refresh branch: type 1 for null or blank
                        // content, type 0 otherwise.
                        adapter.addData(it.map {
                            if (it.content.isNullOrBlank())
                                MultiItemSystemBean(1, it)
                            else
                                MultiItemSystemBean(0, it)
                        })
                    } else {
                        // An empty first page shows the plain empty view and returns before the
                        // load-more state below is touched.
                        if (it.isEmpty()) {
                            showEmpty(false)
                            return@subscribeBy
                        } else {
                            adapter.setNewData(
                                    it.map {
                                        if (it.content.isNullOrBlank())
                                            MultiItemSystemBean(1, it)
                                        else
                                            MultiItemSystemBean(0, it)
                                    }
                            )
                        }
                    }
                    if (it.isEmpty()) {
                        adapter.loadMoreEnd(false)
                    } else {
                        adapter.loadMoreComplete()
                        adapter.setEnableLoadMore(true)
                    }
                }, onError = {
                    if (!isLoadMore)
                        findViewById<SwipeRefreshView>(R.id.refresh_layout).isRefreshing = false
                    adapter.loadMoreFail()
                    if (isLoadMore) page-- else showEmpty(true)
                })
    }

    private fun clearMenuItemClick() {
        // Nothing happens without a logged-in account or when the list is already empty.
        if (app != null && app.accountUser != null && !adapter.data.isEmpty()) {
            // VIP and non-VIP users get different confirmation texts; both paths send the same
            // clear request.
            if (app.accountUser.isVip) {
                showDialog("是否清空所有云帆公告？")
            } else {
                isNotVipShowDialog("演示数据和车辆真实提醒数据将同时被清空，是否确认清空数据？")
            }
        }
    }

    private fun assignView() {
        ToolbarUtil.setToolbarWithHomeIcon(this, findViewById<Toolbar>(R.id.toolbar))
        // Attaching the adapter here is the first access to the lazy property, which builds it.
        findViewById<RecyclerView>(R.id.recycle_kailicen_notice).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Pull-to-refresh always restarts from the first page and replaces the list.
        findViewById<SwipeRefreshView>(R.id.refresh_layout).setOnRefreshListener {
            page = 1
            refreshData(false)
        }
    }


    /**
     * Renewal messages open the renewal page only for VIP accounts with a `vehicleId`; any other
     * message type opens its URL directly, with 0 as the last argument.
     */
    fun jumpToWebView(kailicenMessageBean: TelmenexMessageBean) {
        if (kailicenMessageBean.messageType == "RENEW_EXPIRE_MESSAGE" || kailicenMessageBean.messageType == "RENEW_EXPIRE_SOON_MESSAGE") {
            if (!AccountUtil.isVip(this)) {
                return
            }else{
                val vehicleId = kailicenMessageBean.vehicleId
                if(vehicleId == null){
                    return
                }
                // Fetches the vehicle's service-end date asynchronously; the decision happens in
                // the callback.
                EnsureHelper.enSureDay(app,vehicleId,object : Callback {
                    override fun onNext(vehicleEnsureDay: VehicleEnsureDay) {
                        // `!!` throws if `serviceEnd` cannot be parsed into a date.
                        val longTime = DateUtil.short2date(vehicleEnsureDay.serviceEnd)!!
                        // One is added to the day difference. Example: a difference of 0 gives day
                        // 1 and 89 gives 90, and both open the page; 90 gives 91 and -1 gives 0,
                        // and both show the toast.
                        var day = DateUtil.compare2TodayByDay(longTime) + 1
                        // renewal page only within 90 days of the service end
                        if(1>day || 90 < day){
                            Toast.makeText(this@TelmenexNoticeActivity,"您已完成续约",Toast.LENGTH_SHORT).show()
                        }else{
                            // `vehicleId` is read from the message again inside the callback and
                            // converted with `toInt` for the web view.
                            val vehicleId = kailicenMessageBean.vehicleId
                            if(vehicleId == null){
                                return
                            }
                            TBSWebViewActivity.start(this@TelmenexNoticeActivity,vehicleId.toInt(), kailicenMessageBean.url,kailicenMessageBean.title,1)
                        }
                    }

                    // Lookup errors are ignored, so the tap gives the user no feedback.
                    override fun onError() {

                    }

                })
            }


        }else{
            TBSWebViewActivity.start(this, kailicenMessageBean.url, kailicenMessageBean.title,0)
        }


    }




    private fun initTitleBar() {
        // Both `!!` calls need state set up earlier: the action bar from the toolbar wired in
        // `assignView`, and the menu item from `onCreateOptionsMenu`.
        supportActionBar!!.title = "系统消息"
        clearMenuItem!!.isVisible = true
        clearMenuItem!!.title = "清空"
    }

    /**
     * Clears the adapter data, then installs either the error view with a retry button
     * (`errService` true) or the plain "no messages" view.
     */
    fun showEmpty(errService: Boolean) {
        adapter.setNewData(ArrayList<MultiItemSystemBean>())
        if (errService) {
            val err = layoutInflater.inflate(R.layout.pending_load_err, null)
            val tvReloadWeb = err.findViewById<TextView>(R.id.tv_reload_web)
            // Retry resets `page` to 1 and reloads as a full refresh.
            tvReloadWeb.onClick {
                page=1
                refreshData(false)
            }
            adapter.setEmptyView(err)
        } else {
            val empty = layoutInflater.inflate(R.layout.community_empty, null)
            val info = empty.findViewById<TextView>(R.id.tv_community_empty_content)
            info.text="暂时没有收到任何系统消息"
            adapter.setEmptyView(empty)
        }
    }

    }
