/*
 * Shows a list card that summarises the current vehicle's traffic violations and lets the user run
 * a new query or go fill in missing vehicle details. ViolationHandle owns one Model and fills it
 * from a synchronous cache read in refreshData. ViewHolder renders that Model on each bind, in a
 * fixed order: query time, plate, error state, then violation data. It also runs queries from its
 * buttons and writes the outcome back into the same Model before asking the adapter to rebind. The
 * Model is shared state: queryFailException, when set, takes priority over violationVehicle in
 * every rendering path.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.dravonex.rxcache.RcObservable
import com.dravonex.rxcache.RxCache
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding.view.RxView
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.DateUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.ViolationVehicle
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.ViolationRecord
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.common.HandleAdapter
import com.brasaza.app.ui.violation.exception.NotSupportCityException
import com.brasaza.app.util.NaviUtil
import com.brasaza.app.util.SpanUtils
import java.util.Date
import java.util.concurrent.TimeUnit

class ViolationHandle(val context: Context) : HandleAdapter.Handle<ViolationHandle.ViewHolder>() {

    /**
     * Created once on first access, so refreshData and every ViewHolder reading data see and
     * mutate the same instance.
     */
    override val model by lazy { Model() }

    override val type = 3

    /**
     * Inflates with attachToRoot false so the adapter can attach the row itself; a null parent
     * leaves the inflater's context null through the safe call.
     */
    override val viewHolderCreator: (parent: ViewGroup?) -> ViewHolder
        get() = {
            ViewHolder(LayoutInflater.from(it?.context).inflate(R.layout.item_service_violation, it, false))
        }


    fun initData() {

    }

    /**
     * Reloads the cached violation summary for the current vehicle and clears any previous
     * failure, so the card falls back to showing cached data or the not-yet-queried prompt.
     */
    fun refreshData() {
        val app = context.applicationContext as App
        val vehicle = app.account.vehicle
        // With no vehicle on the account the Model gets null, and bindViolationVehicleData then
        // shows the holder with the not-yet-queried hint and a query button.
        val violationVehicle = if (vehicle != null) {
            val type = object : TypeToken<ViolationVehicle>() {}.type
            // The cache key pairs the user id with the vehicle id, so each vehicle of each user
            // keeps its own cached summary; the read is synchronous on the calling thread.
            RxCache.syncLoad("Vehicle_VioLation_Info", type, app.accountUser.user_id, app.account.vehicle.id) as ViolationVehicle?
        } else null
        // Cleared before notifying so a stale error does not hide the freshly loaded data, because
        // bindViolationVehicleData returns early whenever an exception is present.
        model.queryFailException = null
        model.violationVehicle = violationVehicle
        notifyItemChanged()
    }



    /**
     * Holds two alternative layouts: "info" shows counts and the latest record, and "holder" shows
     * a hint with one action button. Every bind path makes exactly one of them visible.
     */
    class ViewHolder(itemView: View) : HandleAdapter.ViewHolder(itemView) {


        /**
         * Static labels and button listeners are set once per view here, so bind only has to write
         * values and visibility.
         */
        init {
            itemView.findViewById<View>(R.id.info).apply {
                findViewById<View>(R.id.service).apply {
                    findViewById<TextView>(R.id.tv_unit).text = "次"
                    findViewById<TextView>(R.id.tv_desc).text = "违章次数"
                }
                findViewById<View>(R.id.rescue).apply {
                    findViewById<TextView>(R.id.tv_unit).text = "元"
                    findViewById<TextView>(R.id.tv_desc).text = "罚款金额"
                }
                findViewById<View>(R.id.order).apply {
                    findViewById<TextView>(R.id.tv_unit).text = "分"
                    findViewById<TextView>(R.id.tv_desc).text = "扣分"
                }

                findViewById<LinearLayout>(R.id.ll_violation_last_info).apply {
                    findViewById<View>(R.id.location).apply { findViewById<TextView>(R.id.tv_title).text = "违章地点：" }
                    findViewById<View>(R.id.reason).apply { findViewById<TextView>(R.id.tv_title).text = "违章原因：" }
                }

                // Both the info button and the holder button share one click handler, so their
                // routing rules stay identical.
                val btnQuery = findViewById<Button>(R.id.btn_query)
                setActionButtonBehavior(btnQuery)
            }

            itemView.findViewById<View>(R.id.holder).apply {
                val btnQuery = findViewById<Button>(R.id.btn_action)
                setActionButtonBehavior(btnQuery)
            }
        }

        /**
         * Payloads are ignored, so the partial notify issued from query's onError still runs this
         * full rebind.
         */
        override fun bind(data: HandleAdapter.IModel, payloads: MutableList<Any>?) {
            super.bind(data, null)
            //绑定刷新时间
            bindQueryTimeData()
            //绑定目前选中的车
            bindCurrentVehicle()
            // The error is bound before the data, and the data step returns early when an error
            // exists, so the error layout is never overwritten in the same pass.
            with(data as Model) {
                //绑定错误状态
                bindErrorData(queryFailException)
                //绑定违章数据
                bindViolationVehicleData(data)
            }
        }

        /**
         * Clicks are throttled to the first one per second so that a double tap does not start two
         * queries.
         */
        private fun setActionButtonBehavior(btnQuery: Button) {
            RxView.clicks(btnQuery).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // The failure is read at click time from the model bound to this holder, not when
                // the listener is created, so it reflects the latest query.
                val queryFailException = (data as? Model)?.queryFailException
                val baseResponse = (queryFailException as? BaseResponseFailException)?.baseResponse
                //如果请求返回10说明车辆信息残缺需要补全，跳转到车辆管理
                //如果车牌号格式不正确或者找不到车牌，跳转到车辆管理
                if (queryFailException is BaseResponseFailException && baseResponse?.code == 10
                        || queryFailException is ViolationHelper.CarNumberFormatException
                        || btnQuery.text == "补全信息"
                        || queryFailException is ViolationHelper.CarNumberNotFoundException) {
                    complementInfo()
                } else {
                    // The click is reported for analytics before the query starts.
                    AnalyzeApi.analyze("index", "penalty-check", true)
                    query(btnQuery)
                }
            }
        }


        /**
         * Shows when the last query happened and enables or disables the query buttons on that
         * basis.
         */
        private fun bindQueryTimeData() {
            val app = itemView.context.applicationContext as App
            val typeToken = object : TypeToken<Long>() {}.type
            // The elvis returns sit inside the argument list, so with no vehicle or user the
            // method exits before subscribing and the views keep their previous state.
            RcObservable.load<Long>("initQueryStatusData", typeToken, app.account?.vehicle?.id ?: return, app.account?.user?.user_id ?: return)
                    .startWith(0L)
                    .subscribeBy(onNext = { timestamp ->
                        if (timestamp != 0L) {
                            val date = Date(timestamp)
                            itemView.findViewById<LinearLayout>(R.id.ll_query_time_container).apply {
                                visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_query_time).apply {
                                    visibility = View.VISIBLE
                                    text = DateUtil.date2short(date)
                                }
                                findViewById<ProgressBar>(R.id.pb_query_time).apply {
                                    visibility = View.INVISIBLE
                                }
                            }
                            // A query that already ran today disables both buttons; a timestamp
                            // from yesterday leaves them enabled with the label set by the first 0
                            // emission.
                            if (DateUtil.isToday(date)) {
                                itemView.findViewById<View>(R.id.info).apply {
                                    arrayOf(
                                            findViewById<Button>(R.id.btn_query),
                                            itemView.findViewById<View>(R.id.holder).findViewById<Button>(R.id.btn_action)
                                    ).forEach {
                                        // Both the info button and the holder button are updated
                                        // together, so whichever layout is visible shows the same
                                        // state.
                                        it.isEnabled = false
                                        it.text = "今日已更新"
                                    }
                                }
                            }
                        } else {
                            itemView.findViewById<LinearLayout>(R.id.ll_query_time_container).apply {
                                visibility = View.INVISIBLE
                            }
                            itemView.findViewById<View>(R.id.info).apply {
                                arrayOf(
                                        findViewById<Button>(R.id.btn_query),
                                        itemView.findViewById<View>(R.id.holder).findViewById<Button>(R.id.btn_action)
                                ).forEach {
                                    it.isEnabled = true
                                    it.text = "立即查询"
                                }
                            }
                        }
                    }, onError = {
                        Log.e(TAG, "bindQueryTimeData: ", it)
                    })
        }

        /**
         * Builds the caption with the plate in bold. It falls back to the vehicle brand and then
         * to a fixed word when the account has no vehicle or plate, and uppercases the result.
         */
        private fun bindCurrentVehicle() {
            val app = itemView.context.applicationContext as App
            val currentPlateNumber = app.account.vehicle?.plateNumber ?: app.account.vehicle?.vehicleType?.brand ?: "车辆"
            itemView.findViewById<View>(R.id.info).apply {
                findViewById<TextView>(R.id.tv_vehicle_hint).text = SpanUtils()
                        .append("上次查询到 ")
                        .append(currentPlateNumber.toUpperCase()).setBold()
                        .append(" 的违章信息：")
                        .create()
            }
        }

        /**
         * Only the four known exception types change the layout; any other non-null failure leaves
         * the views as they were, and data binding is still skipped.
         */
        private fun bindErrorData(queryFailException: Throwable?) {
            if (queryFailException != null) {
                if (queryFailException is BaseResponseFailException) {
                    itemView.findViewById<View>(R.id.info).visibility = View.GONE
                    itemView.findViewById<View>(R.id.holder).apply {
                        visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_hint).text = "当前车辆信息不全，请补全后再进行查询"
                        findViewById<Button>(R.id.btn_action).visibility = View.VISIBLE
                        // Code 101 gets the fill-in label, which the click handler routes to
                        // vehicle management. Code 103 swaps in the never-queried hint. Every
                        // other code keeps the incomplete-info hint but offers a plain query.
                        if (queryFailException.baseResponse.code == 101) {
                            findViewById<Button>(R.id.btn_action).text = "补全信息"
                        } else if (queryFailException.baseResponse.code == 103) {
                            findViewById<TextView>(R.id.tv_hint).text = "当前车辆尚未查询过违章记录哦"
                            findViewById<Button>(R.id.btn_action).text = "立即查询"
                        } else {
                            findViewById<Button>(R.id.btn_action).text = "立即查询"
                        }
                    }
                } else if (queryFailException is ViolationHelper.CarNumberFormatException) {
                    itemView.findViewById<View>(R.id.info).visibility = View.GONE
                    itemView.findViewById<View>(R.id.holder).apply {
                        visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_hint).text = "当前车辆信息不全，请补全后再进行查询"
                        findViewById<Button>(R.id.btn_action).apply {
                            text = "补全信息"
                        }
                    }
                } else if (queryFailException is ViolationHelper.CarNumberNotFoundException) {
                    itemView.findViewById<View>(R.id.info).visibility = View.GONE
                    itemView.findViewById<View>(R.id.holder).apply {
                        visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_hint).text = "当前车辆信息不全，请补全后再进行查询"
                        findViewById<Button>(R.id.btn_action).apply {
                            text = "补全信息"
                        }
                    }
                } else if (queryFailException is NotSupportCityException) {
                    itemView.findViewById<View>(R.id.info).visibility = View.GONE
                    itemView.findViewById<View>(R.id.holder).apply {
                        visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_hint).text = "当前车辆所属城市的违章查询尚在接通中\n敬请期待！"
                        findViewById<Button>(R.id.btn_action).apply {
                            visibility = View.GONE
                        }
                    }
                }
            }
        }

        private fun bindViolationVehicleData(data: Model) {
            // Rendering is owned by bindErrorData whenever a failure is recorded.
            if (data.queryFailException != null) return
            val app = itemView.context.applicationContext as App
            data.violationVehicle.let {
                when (it) {
                    null -> {
                        itemView.findViewById<View>(R.id.info).visibility = View.GONE
                        itemView.findViewById<View>(R.id.holder).apply {
                            visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_hint).text = "当前车辆尚未查询过违章记录哦"
                            findViewById<Button>(R.id.btn_action).apply {
                                visibility = View.VISIBLE
                                text = "立即查询"
                            }
                        }
                    }
                    else ->
                        if (it.violation == 0) {
                            itemView.findViewById<View>(R.id.info).visibility = View.GONE
                            itemView.findViewById<View>(R.id.holder).apply {
                                visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_hint).text = "恭喜！当前车辆暂无违章，请继续保持！"
                            }
                        } else {
                            itemView.findViewById<View>(R.id.info).apply {
                                visibility = View.VISIBLE
                                findViewById<View>(R.id.service).apply {
                                    // The three tiles show the violation count, the fine total and
                                    // the points deducted, each written with toString.
                                    findViewById<TextView>(R.id.tv_value).text = it.violation.toString()
                                }
                                findViewById<View>(R.id.rescue).apply {
                                    findViewById<TextView>(R.id.tv_value).text = it.fine.toString()
                                }
                                findViewById<View>(R.id.order).apply {
                                    findViewById<TextView>(R.id.tv_value).text = it.deduction.toString()
                                }

                                findViewById<LinearLayout>(R.id.ll_violation_last_info).apply {

                                    val typeToken = object : TypeToken<ArrayList<ViolationRecord>>() {}.type
                                    // The record list is cached per user and per summary id. Only
                                    // its first element is used, so an empty list leaves the
                                    // location and reason rows as they were.
                                    RcObservable.load<ArrayList<ViolationRecord>>("List<ViolationRecord>", typeToken, app.account.user.user_id, it.id)
                                            .subscribeBy(
                                                    onError = {
                                                        Log.e(TAG, "bindViolationVehicleData ", it)
                                                    },
                                                    onNext = { violationRecords ->
                                                        Log.d(TAG, "bindViolationVehicleData ")
                                                        violationRecords.firstOrNull()?.apply {
                                                            findViewById<View>(R.id.location).apply {
                                                                // Null parts become empty strings, so a record with
                                                                // only a location name shows just that name.
                                                                findViewById<TextView>(R.id.tv_value).text = "${locationName ?: ""}${location ?: ""}"
                                                            }
                                                            findViewById<View>(R.id.reason).apply {
                                                                findViewById<TextView>(R.id.tv_value).text = reason
                                                            }
                                                        }
                                                    },
                                                    onCompleted = {
                                                        Log.d(TAG, "bindViolationVehicleData ")
                                                    },
                                                    onStart = {
                                                        Log.d(TAG, "bindViolationVehicleData ")
                                                    }
                                            )

                                }
                            }

                            // Hidden last so the counts layout is the only one visible in this
                            // branch.
                            itemView.findViewById<View>(R.id.holder).visibility = View.GONE
                        }
                }
            }


        }

        /**
         * Used for every failure that needs the user to fix vehicle data instead of retrying.
         */
        private fun complementInfo() {
            NaviUtil.naviToVehicle(itemView.context)
        }

        /**
         * Runs a fresh query through ViolationHelper and drives the button and time-row progress
         * state across its callbacks; a null button or context does nothing.
         */
        private fun query(btnQuery: Button?) {
            btnQuery?.context?.let {
                ViolationHelper.query(it)
                        .subscribeBy(
                                onStart = {
                                    btnQuery.isEnabled = false
                                    btnQuery.text = "查询中..."
                                    itemView.findViewById<View>(R.id.ll_query_time_container).apply {
                                        // The progress bar replaces the time text while the
                                        // request is in flight.
                                        findViewById<TextView>(R.id.tv_query_time).visibility = View.INVISIBLE
                                        findViewById<ProgressBar>(R.id.pb_query_time).visibility = View.VISIBLE
                                    }
                                },
                                onError = {
                                    Log.e(TAG, "query ", it)
                                    itemView.findViewById<View>(R.id.ll_query_time_container).apply {
                                        findViewById<TextView>(R.id.tv_query_time).visibility = View.VISIBLE
                                        findViewById<ProgressBar>(R.id.pb_query_time).visibility = View.INVISIBLE
                                    }
                                    btnQuery.isEnabled = true
                                    btnQuery.text = "立即查询"

                                    (data as Model).queryFailException = it

                                    when (it) {
                                        is BaseResponseFailException -> {
                                            // The toast text comes from the server response, not
                                            // from this class.
                                            ToastUtil.showShortToast(itemView.context, it.baseResponse.msg)
                                        }
                                        is ViolationHelper.CarNumberFormatException -> ToastUtil.showShortToast(itemView.context, "车牌号格式不正确")
                                        is ViolationHelper.CarNumberNotFoundException -> ToastUtil.showShortToast(itemView.context, "未取得车牌号")
                                        else -> {
                                        }
                                    }
                                    adapter?.notifyItemChanged(adapterPosition, 1)
                                },
                                onNext = {
                                    Log.d(TAG, "query ")
                                    (data as Model).queryFailException = null
                                    (data as Model).violationVehicle = it
                                    adapter?.notifyItemChanged(adapterPosition)
                                },
                                onCompleted = {
                                    itemView.findViewById<View>(R.id.ll_query_time_container).apply {
                                        // The time text and progress bar are restored here after
                                        // success; on failure the same restore happens in onError
                                        // instead.
                                        findViewById<TextView>(R.id.tv_query_time).visibility = View.VISIBLE
                                        findViewById<ProgressBar>(R.id.pb_query_time).visibility = View.INVISIBLE
                                    }
                                    btnQuery.isEnabled = true
                                    btnQuery.text = "今日已更新"
                                }
                        )
            }
        }
    }

    /**
     * Mutable state shared between the handle and its holder, where a non-null failure takes
     * priority over the vehicle summary when rendering.
     */
    class Model : HandleAdapter.IModel {
        var violationVehicle: ViolationVehicle? = null
        var queryFailException : Throwable? = null
    }

    companion object {
        /**
         * Log tag used by every log call in the holder.
         */
        private val TAG = "ViolationHandle"
    }
}
