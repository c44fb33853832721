/*
 * Shows the vehicle reminder messages in a list and lets the user open, delete or clear them.
 * onCreate clears the page's red dot, posts a VEHICLE_REMIND event and attaches the adapter.
 * refreshData then loads message records of type 1001, fills vehicleRemindBeanList and hands it to
 * the adapter. Once loaded, every listed message id is reported to the server as read. A long
 * press deletes one message after confirmation, the clear menu item deletes all type-1001
 * messages, and tapping a location-bearing event opens TriggerLocationActivity with converted
 * coordinates. Successful deletions update the adapter and show the empty view once nothing is
 * left.
 */
package com.brasaza.app.ui.message

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.app.ProgressDialog
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.base.util.GsonUtil
import com.telmenex.constant.SystemUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.MessageService
import com.telmenex.klicenservice.Response.VehicleremindBean
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.util.ExceptionUtil
import com.telmenex.klcservice.util.CoordinateHelper
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.message.adapters.VehicleRemindAdapter
import com.brasaza.app.util.ScreenUtils
import com.brasaza.app.util.ToolbarUtil

import de.greenrobot.event.EventBus

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class VehicleremindActivity : BaseActivity() {

    /**
     * Holds the beans parsed by refreshData. Long-click bounds checks, the read report and the
     * clear-menu emptiness check read it. Only a full refresh or a successful clear-all empties
     * it.
     */
    private val vehicleRemindBeanList: MutableList<VehicleremindBean> by lazy { ArrayList<VehicleremindBean>() }

    /**
     * Built lazily on first access, which happens in assignView, so both click listeners are
     * installed before the RecyclerView ever shows a row.
     */
    internal val vehicleRemindAdapter: VehicleRemindAdapter by lazy {
        VehicleRemindAdapter(this).apply {
            setOnItemLongClickListener(object : com.chad.library.adapter.base.BaseQuickAdapter.OnItemLongClickListener {
                override fun onItemLongClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, itemView: View, position: Int): Boolean {
                    // Wraps the single bean in a list because the delete dialog sends a list of
                    // ids to the server.
                    val removeBeanList = mutableListOf<VehicleremindBean>()
                    // Guards against a position beyond the parsed list; in that case only an error
                    // is logged and no dialog opens.
                    if (vehicleRemindBeanList.size > position) {
                        val vehicleremindBean = vehicleRemindBeanList[position]
                        removeBeanList.add(vehicleremindBean)
                        // Passes the real position, so a successful delete removes just that row
                        // rather than taking the position == -1 clear-all path.
                        showDialog("确认删除本条消息？", removeBeanList, position)
                    } else {
                        Log.e(TAG, "onItemLongClick 数据越界")
                    }
                    // Returning true consumes the long press, so no item click follows.
                    return true

                }
            })

            // Only the five listed event types react to a tap. Any other messageType falls through
            // the when and does nothing.
            setOnItemClickListener { _, _, position ->
                val vehicleRemindBean = (data[position] as VehicleremindBean)
                vehicleRemindBean.run {
                    when(this.messageType) {
                        "FENCE_EVENT_LEAVE", "FENCE_EVENT_ENTER","EVENT_DEFENCE", "EVENT_STARTING", "EVENT_SHAKE"-> {
                            AnalyzeApi.analyze("message", "carnotification-location", true)
                            // stored coordinates are WGS-84, the map expects GCJ-02
                            val cor = CoordinateHelper.gps84_To_Gcj02(this.latitude ?: 0.0, this.longitude ?: 0.0)
                            // Launches with a copy of the bean, so the bean held in the list keeps
                            // its original coordinates. A null conversion result falls back to
                            // 0.0, 0.0.
                            TriggerLocationActivity.launch(this@VehicleremindActivity, this.copy(latitude = cor?.latitude ?: 0.0, longitude = cor?.longitude ?: 0.0))
                        }
                    }
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicleremind)
        // Marks this page's red dot as seen as soon as the screen opens.
        app.redDotManager.updateRedDotStatus("PAGE_VEHICLE_NOTICE_MESSAGE", false)
        // Broadcasts a VEHICLE_REMIND event for any EventBus subscribers.
        EventBus.getDefault().post(Intent("VEHICLE_REMIND"))
        // Views are set up before loading, so the adapter is attached when refreshData's callback
        // fills it.
        assignView()
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, removing system notifications of type 1001, the
        // same type this page lists.
        SystemUtil.clearSingleTypeNotifications(this, 1001)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Adds the clear action handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.menu_clear, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the clear action as handled. Other items go to the base class.
            R.id.action_clear -> {
                AnalyzeApi.analyze("message", "carnotification-clear", true)
                clearMenuItemClick()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun assignView() {
        ToolbarUtil.initToolbar(this, "车辆提醒")
        findViewById<RecyclerView>(R.id.recycle_vehicleremind).run {
            layoutManager = LinearLayoutManager(this@VehicleremindActivity)
            adapter = vehicleRemindAdapter
            // Adds an 8 dp top offset to every row except the first, so the gap appears only
            // between items and not above the list.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
                    val pos = parent.getChildLayoutPosition(view)
                    if (pos != 0) {
                        outRect.top = ScreenUtils.dpToPx(this@VehicleremindActivity, 8)
                    }
                }
            })
        }
    }

    private fun refreshData() {
        // Requests page 1 of records of type "1001". The result arrives as a raw JSON string.
        MessageService.getMessageRecords(this, 1, "1001", object : OnRequestCompletedListener<String> {
            override fun onCompleted(s: String?, errorMessage: String?) {
                // An empty or null response, including a failed request, shows the empty view and
                // leaves the current list untouched.
                if (Util.isNullOrEmpty(s)) {
                    findViewById<LinearLayout>(R.id.view_empty).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.view_empty).visibility = View.GONE
                    // Clears the old beans before parsing, so the list never mixes old and new
                    // results.
                    vehicleRemindBeanList.clear()
                    try {
                        val jsonArray = JSONArray(s)
                        val arrayLenght = jsonArray.length()
                        for (i in 0 until arrayLenght) {
                            // Each element must be a JSON object. A non-array response or a
                            // malformed element throws JSONException, which skips setNewData and
                            // the read report.
                            val vehicleremindBean = GsonUtil.obj((jsonArray.get(i) as JSONObject).toString(), VehicleremindBean::class.java)
                            vehicleRemindBeanList.add(vehicleremindBean)
                        }
                        vehicleRemindAdapter.setNewData(vehicleRemindBeanList)
                        // Runs only after a full parse, so the read report covers exactly the
                        // messages now shown.
                        notifyAllMsgRecord()
                    } catch (e: JSONException) {
                        Log.e(TAG, "车辆提醒数据解析", e)
                    }
                }
            }
        })
    }

    /**
     * Deletes the messages given in vehicleRemindBeans by their oid. When position is -1, success
     * clears the whole adapter; otherwise it removes only that row and shows the empty view if the
     * adapter's data is then empty. On failure the server's error message is shown in a toast and
     * the list is not changed.
     */
    internal fun showDialog(content: String, vehicleRemindBeans: List<VehicleremindBean>, position: Int) {
        AlertDialog.Builder(this).setTitle("询问")
                .setMessage(content).setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("删除", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        val ids = ArrayList<String>()
                        for (i in vehicleRemindBeans.indices) {
                            ids.add(vehicleRemindBeans[i].oid)
                        }
                        // The progress dialog stays up until the delete callback dismisses it,
                        // whether the delete succeeds or fails.
                        val dialog = ProgressDialog(this@VehicleremindActivity)
                        dialog.setMessage("正在删除...")
                        dialog.show()
                        MessageService.deleteAlarmMessage(this@VehicleremindActivity, ids, object : OnRequestCompletedListener<Boolean> {
                            override fun onCompleted(success: Boolean?, errorMessage: String?) {
                                dialog.dismiss()
                                if (success != null && success) {
                                    if (position == -1) {
                                        vehicleRemindAdapter.removeAll()
                                        showViewEmpty()
                                    } else {
                                        vehicleRemindAdapter.remove(position)

                                        if (Util.isNullOrEmpty(vehicleRemindAdapter.data)) {
                                            showViewEmpty()
                                        }
                                    }

                                } else {
                                    ToastUtil.showShortToast(this@VehicleremindActivity, errorMessage)
                                }
                            }
                        })
                    }
                })
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * Clear-all confirmation. It deletes all messages of type 1001 on the server and, on success,
     * empties both the local list and the adapter.
     */
    private fun showDialog(content: String) {
        AlertDialog.Builder(this).setTitle("询问")
                .setMessage(content).setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("清空", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        val dialog = ProgressDialog(this@VehicleremindActivity)
                        dialog.setMessage("正在删除...")
                        dialog.show()
                        MessageService.deleteAlarmMessage(this@VehicleremindActivity, 1001, object : OnRequestCompletedListener<Boolean> {
                            override fun onCompleted(success: Boolean?, errorMessage: String?) {
                                dialog.dismiss()
                                if (success != null && success) {
                                    // Clears the local list as well as the adapter, so a later
                                    // clear-menu tap hits the emptiness check and returns early.
                                    vehicleRemindBeanList.clear()
                                    vehicleRemindAdapter.removeAll()
                                    showViewEmpty()
                                } else {
                                    ToastUtil.showShortToast(this@VehicleremindActivity, errorMessage)
                                }
                            }
                        })
                    }
                })
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * Clear-all confirmation used when the account is not VIP. Only the message passed in differs;
     * the deletion and success handling match showDialog(content).
     */
    private fun isNotVipShowDialog(content: String) {
        AlertDialog.Builder(this).setTitle("询问")
                .setMessage(content).setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("清空", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        val dialog = ProgressDialog(this@VehicleremindActivity)
                        dialog.setMessage("正在删除...")
                        dialog.show()
                        MessageService.deleteAlarmMessage(this@VehicleremindActivity, 1001, object : OnRequestCompletedListener<Boolean> {
                            override fun onCompleted(success: Boolean?, errorMessage: String?) {
                                dialog.dismiss()
                                if (success != null && success) {
                                    vehicleRemindBeanList.clear()
                                    vehicleRemindAdapter.removeAll()
                                    showViewEmpty()
                                } else {
                                    ToastUtil.showShortToast(this@VehicleremindActivity, errorMessage)
                                }
                            }
                        })
                    }
                })
                .setNegativeButton("取消", null)
                .show()
    }

    /**
     * The empty view becomes visible 500 ms after this call, not at once. The view is looked up
     * again when the delayed action runs.
     */
    internal fun showViewEmpty() {
        findViewById<LinearLayout>(R.id.view_empty).postDelayed({
            findViewById<LinearLayout>(R.id.view_empty)!!.visibility = View.VISIBLE
        }, 500)
    }

    /**
     * Sends the oid of every loaded message to notifyAllMessages under the key msg_ids, marking
     * them as read. The request runs on the IO scheduler and results are observed on the main
     * thread. Errors are only logged and never reach the user.
     */
    private fun notifyAllMsgRecord(){
        val alertIds = ArrayList<String>()
        for(vehicleremindBean in vehicleRemindBeanList){
            alertIds.add(vehicleremindBean.oid)
        }
        // With no messages there is nothing to report, so no request is sent.
        if (alertIds.size == 0){
            return
        }
        val map = HashMap<String, Any>()
        map["msg_ids"] = alertIds
        val retrofitApplication = applicationContext as RetrofitApplication
        val service = retrofitApplication.client.messageService
        service.notifyAllMessages(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Any>>() {
                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        Log.d(TAG, ExceptionUtil.getErrorString(e, TAG, "标记消息已读"))
                    }

                    override fun onNext(response: BaseResponse<Any>) {
                        Log.d(TAG, "onNext: " + "response")
                    }

                })
    }

    private fun clearMenuItemClick() {
        // Does nothing when there is no app or logged-in user, or when the list is already empty,
        // so no confirmation is shown for an empty page.
        if (app == null || app.accountUser == null || Util.isNullOrEmpty<VehicleremindBean>(vehicleRemindBeanList)) {
            return
        }
        // VIP status only picks the confirmation text; both paths perform the same type-1001
        // deletion.
        if (app.accountUser.isVip) {
            showDialog("确定清空所有报警提醒消息？")
        } else {
            isNotVipShowDialog("演示数据和车辆真实提醒数据将同时被清空，是否确认清空数据？")
        }
    }

    companion object {
        private val TAG = "VehicleremindActivity"

        /**
         * Starts the screen with a plain intent.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, VehicleremindActivity::class.java))
        }

        /**
         * The given flags replace the intent's flags entirely instead of being added to them.
         */
        fun launch(context: Context, flags: Int) {
            val intent = Intent(context, VehicleremindActivity::class.java)
            intent.flags = flags
            context.startActivity(intent)
        }
    }
}
