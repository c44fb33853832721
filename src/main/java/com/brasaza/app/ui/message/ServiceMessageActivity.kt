/*
 * Shows a paged list of service messages in a pull-to-refresh RecyclerView and lets the user open,
 * delete one, or clear all of them. onCreate clears this page's red dot, wires the views through
 * assignView, then loads page 1 with refreshData. The swipe gesture and the error view's retry
 * button reset page to 1 and replace the list, while the adapter's load-more callback bumps page
 * and appends. Results are handled on the main thread and feed the adapter or, when empty or
 * failed, the empty view set by showEmpty. Deleting and clearing each go through a confirmation
 * dialog, a progress dialog and a MessageService call before the adapter is changed.
 */
package com.brasaza.app.ui.message

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.Util
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.klicenservice.MessageService
import com.telmenex.klicenservice.Response.ServiceMessageBean
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.reservation.ReservationActivity
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.message.adapters.ServiceMessageAdapter
import com.brasaza.app.ui.oil.ChargeDetailActivity
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.util.ToolbarUtil
import com.brasaza.app.widget.refresh.SwipeRefreshView

import de.greenrobot.event.EventBus

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ServiceMessageActivity : BaseActivity() {

    /**
     * 1-based page index sent with each request of 20 items, shared by refresh, load more and
     * retry; load more raises it before the request and onError lowers it again.
     */
    internal var page = 1

    /**
     * Built lazily on first access, which happens in assignView after setContentView, so the
     * findViewById passed as the load-more target finds the inflated RecyclerView.
     */
    val serviceMessageAdapter: ServiceMessageAdapter by lazy {
        ServiceMessageAdapter().apply {
            setHeaderAndEmpty(true)
            // Raises page and then requests with isLoadMore true, so the result is appended; on
            // failure refreshData lowers page again, so a failed page 2 leaves page at 1 and the
            // next scroll asks for 2 again.
            setOnLoadMoreListener( {
                page++
                refreshData(true)
            } , findViewById(R.id.recycle_service_message))
            // Wraps the single message in a list because showDialog deletes by a list of oids, and
            // passes its position so only that row is removed on success; returning true consumes
            // the long press.
            setOnItemLongClickListener { adapter, view, i ->
                val systemMessageBeens = ArrayList<ServiceMessageBean>()
                val systemMessageBean = adapter.data[i] as ServiceMessageBean
                systemMessageBeens.add(systemMessageBean)
                showDialog("确认删除本条消息？", systemMessageBeens, i)
                true
            }
            // Both when blocks below run in turn, first on messageType and then on jumpTo, and
            // values not listed do nothing; the two web cases return early without launching when
            // the message has no url.
            setOnItemClickListener { adapter, view, i ->
                when (data[i].messageType){
                    "SELF_DRIVE_REFUND_MESSAGE" -> data[i]?.let { TBSWebViewActivity.launchWithSharable(this@ServiceMessageActivity, it.url ?: return@setOnItemClickListener, "行程详情") }
                    "SELF_DRIVE_REMIND_MESSAGE" -> data[i]?.let { TBSWebViewActivity.launchWithSharable(this@ServiceMessageActivity, it.url ?: return@setOnItemClickListener, "行程详情") }
                    "JumpToRefuelDetails" -> ChargeDetailActivity.launch(this@ServiceMessageActivity)
                    "JumpToAppointment" -> ReservationActivity.launch(this@ServiceMessageActivity, true)
                }
                when (data[i].jumpTo){
                    "SELF_DRIVE_REFUND_MESSAGE" -> data[i]?.let { TBSWebViewActivity.launchWithSharable(this@ServiceMessageActivity, it.url ?: return@setOnItemClickListener, "行程详情") }
                    "SELF_DRIVE_REMIND_MESSAGE" -> data[i]?.let { TBSWebViewActivity.launchWithSharable(this@ServiceMessageActivity, it.url ?: return@setOnItemClickListener, "行程详情") }
                    "JumpToRefuelDetails" -> ChargeDetailActivity.launch(this@ServiceMessageActivity)
                    "JumpToAppointment" -> ReservationActivity.launch(this@ServiceMessageActivity, true)
                }

            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_message)
        // Marks this page's red dot as off as soon as the screen is created.
        app.redDotManager.updateRedDotStatus("PAGE_SERVICE_MESSAGE", false)
        assignView()
        // false means the first load shows the refresh spinner and replaces any adapter data.
        refreshData(false)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_clear, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when{
            item.itemId == R.id.action_clear -> {
                // Records the analytics event before any dialog, so it is counted even when the
                // list is empty and nothing is shown.
                AnalyzeApi.analyze("message", "serve-clear", true) // 统计
                clearMenuItemClick()
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun assignView() {
        // Posts an Intent with action "SERVICE_MESSAGE" to the default EventBus once per onCreate.
        EventBus.getDefault().post(Intent("SERVICE_MESSAGE"))
        ToolbarUtil.initToolbar(this, "服务消息")
        findViewById<RecyclerView>(R.id.recycle_service_message).apply {
            layoutManager = LinearLayoutManager(this@ServiceMessageActivity)
            adapter = serviceMessageAdapter

        }
        findViewById<SwipeRefreshView>(R.id.refresh_layout).apply {
            setColorSchemeColors(ContextCompat.getColor(this@ServiceMessageActivity, R.color.car_data_daily_sharp_turn))
            // Pull-to-refresh restarts from the first page with replace behaviour, so a list grown
            // by load more shrinks back to page 1.
            setOnRefreshListener {
                page = 1
                refreshData(false)
            }
        }
    }

    /**
     * Requests 20 messages for the current page; isLoadMore chooses append versus replace, and
     * only a non-load-more request drives the swipe spinner. On error the spinner stops, load more
     * is marked failed, and a load-more request rolls page back while a refresh shows the error
     * view with retry.
     */
    internal fun refreshData(isLoadMore:Boolean) {
        if (!isLoadMore) findViewById<SwipeRefreshView>(R.id.refresh_layout).isRefreshing = true
        // The request runs on the io scheduler and its callbacks on the main thread, because they
        // change views and adapter data.
        app.client.messageService.serviceMessage(20, page).unwrap()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {  serviceMessageArray ->
                    when{
                        isLoadMore -> serviceMessageAdapter.addData(serviceMessageArray)
                        else -> {
                            findViewById<SwipeRefreshView>(R.id.refresh_layout).isRefreshing = false
                            when {
                                serviceMessageArray.isEmpty() -> {
                                    showEmpty(false)
                                    // Returning here skips the load-more block below, so an empty
                                    // first page leaves the load-more state as it was and only the
                                    // empty view is shown.
                                    return@subscribeBy
                                }
                                else -> serviceMessageAdapter.setNewData(serviceMessageArray)
                            }
                        }
                    }
                    when{
                        // An empty page ends paging through loadMoreEnd; a non-empty page
                        // completes the current load and turns load more back on.
                        serviceMessageArray.isEmpty() -> serviceMessageAdapter.loadMoreEnd(false)
                        else -> {
                            serviceMessageAdapter.loadMoreComplete()
                            serviceMessageAdapter.setEnableLoadMore(true)
                        }
                    }
                }, onError = {
                    if (!isLoadMore) findViewById<SwipeRefreshView>(R.id.refresh_layout).isRefreshing = false
                    serviceMessageAdapter.loadMoreFail()
                    if (isLoadMore) page-- else showEmpty(true)
                })

    }

    /**
     * Clears the adapter data first so its empty view is shown; true picks the error layout whose
     * reload text restarts at page 1, false picks the empty layout with its message text.
     */
    private fun showEmpty(errService: Boolean) {
        var view: View
        serviceMessageAdapter.setNewData(ArrayList())
        when {
            errService ->{
                view = layoutInflater.inflate(R.layout.pending_load_err, null)
                view.findViewById<TextView>(R.id.tv_reload_web).onClick {
                    page = 1
                    refreshData(false)
                }
                serviceMessageAdapter.emptyView = view
            }
            else ->{
                view = layoutInflater.inflate(R.layout.community_empty, null)
                view.findViewById<TextView>(R.id.tv_community_empty_content).text = "暂时没有收到任何服务消息"
                serviceMessageAdapter.emptyView = view
            }
        }
    }

    /**
     * Collects the oids of the given messages into one delete request. On success, position -1
     * removes every row, otherwise only that row is removed and the empty view appears once the
     * last row is gone; a null or false result only shows a toast and leaves the list as it was.
     */
    internal fun showDialog(content: String, systemMessageBeens: List<ServiceMessageBean>, position: Int) {
        AlertDialog.Builder(this).setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("删除") { dialog, which ->
                    val oids = ArrayList<String?>()
                    for (i in systemMessageBeens.indices) {
                        oids.add(systemMessageBeens[i].oid)
                    }
                    // Declared with the same name as the click listener's dialog parameter, so the
                    // dismiss call in the callback closes this progress dialog.
                    val dialog = ProgressDialog(this)
                    dialog.setMessage("正在删除...")
                    dialog.show()
                    MessageService.deleteAlarmMessage(this, oids, object : OnRequestCompletedListener<Boolean> {
                        override fun onCompleted(success: Boolean?, error: String?) {
                            dialog.dismiss()
                            // success is a nullable Boolean, so a null result is handled as a
                            // failure.
                            if (success != null && success) {
                                if (position == -1) {
                                    serviceMessageAdapter.removeAll()
                                    showEmpty(false)
                                } else {
                                    serviceMessageAdapter.remove(position)
                                    if (Util.isNullOrEmpty(serviceMessageAdapter.data)) {
                                        showEmpty(false)
                                    }

                                }
                            } else {
                                Toast.makeText(this@ServiceMessageActivity, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
                .setNegativeButton("取消", null).show()
    }


    /**
     * Clear-all variant: calls the deleteAlarmMessage overload that takes 1002 instead of oids,
     * and on success empties the adapter and shows the empty view.
     */
    private fun showDialog(content: String) {
        AlertDialog.Builder(this).setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("清空") { dialog, which ->
                    val dialog = ProgressDialog(this)
                    dialog.setMessage("正在删除...")
                    dialog.show()
                    MessageService.deleteAlarmMessage(this, 1002, object : OnRequestCompletedListener<Boolean> {
                        override fun onCompleted(success: Boolean?, error: String?) {
                            dialog.dismiss()
                            if (success != null && success) {
                                serviceMessageAdapter.removeAll()
                                showEmpty(false)
                            } else {
                                Toast.makeText(this@ServiceMessageActivity, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
                .setNegativeButton("取消", null).show()
    }

    /**
     * Sends the same request and handles the result the same way as showDialog(String); only the
     * confirmation text supplied by the caller differs.
     */
    private fun isNotVipShowDialog(content: String) {
        AlertDialog.Builder(this).setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("清空") { dialog, which ->
                    val dialog = ProgressDialog(this)
                    dialog.setMessage("正在删除...")
                    dialog.show()
                    MessageService.deleteAlarmMessage(this, 1002, object : OnRequestCompletedListener<Boolean> {
                        override fun onCompleted(success: Boolean?, error: String?) {
                            dialog.dismiss()
                            if (success != null && success) {
                                serviceMessageAdapter.removeAll()
                                showEmpty(false)
                            } else {
                                Toast.makeText(this@ServiceMessageActivity, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
                .setNegativeButton("取消", null).show()
    }

    private fun clearMenuItemClick() {
        // With no rows there is nothing to clear, so neither a dialog nor a request is made.
        if (serviceMessageAdapter.data.isEmpty()) return
        else app.accountUser.let {
            when{
                // The account's isVip flag only selects which confirmation text is shown before
                // the same clear request.
                it.isVip -> showDialog("是否清空所有系统消息？")
                else -> isNotVipShowDialog("演示数据和车辆真实提醒数据将同时被清空，是否确认清空数据？")
            }
        }

    }

    companion object {

        private val TAG = "ServiceMessageActivity"

        fun launch(context: Context) {
            val intent = Intent(context, ServiceMessageActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Replaces the intent's flags with the given value, letting callers pass flags such as
         * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
         */
        fun launch(context: Context, flags: Int) {
            val intent = Intent(context, ServiceMessageActivity::class.java)
            intent.flags = flags
            context.startActivity(intent)
        }
    }



}
