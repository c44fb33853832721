/*
 * Shows a vehicle's violation history grouped by year, for the ViolationVehicle passed through
 * launch(). onCreate first sets up the toolbar, list and adapter, then asks peccancyService for
 * the history. The response is flattened into year header rows, each followed by its record rows.
 * Tapping a record row opens ViolationLocationActivity with that record's time and location. An
 * empty result or a BaseResponseFailException shows the empty layout, and any other error shows a
 * toast.
 */
package com.brasaza.app.ui.violation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.Response.ViolationResponse
import com.telmenex.klicenservice.model.ViolationVehicle
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.ViolationRecord
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.violation.adapter.QueryHistoryAdapter
import com.brasaza.app.ui.violation.bean.QueryHistorySection
import com.brasaza.app.util.ToolbarUtil
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ViolationHistoryActivity : BaseActivity() {

    /**
     * Starts as the adapter's empty backing list; refreshData hands the adapter a new list, so
     * this field is not updated afterwards.
     */
    private var data = ArrayList<QueryHistorySection>()
    /**
     * Created on first use in assignView, wrapping the initial empty list.
     */
    private val queryHistoryAdapter: QueryHistoryAdapter by lazy {
        QueryHistoryAdapter(data)
    }

    /**
     * Read on first access from the extra that launch() stores under EXTRA_VIOLATION.
     */
    private val violationVehicle: ViolationVehicle by lazy { intent.getParcelableExtra<ViolationVehicle>(EXTRA_VIOLATION) }

    companion object {
        private val EXTRA_VIOLATION: String = "EXTRA_VIOLATION"
        /**
         * The vehicle travels as a Parcelable extra and is read back lazily by violationVehicle.
         */
        fun launch(context: Context, violation: ViolationVehicle) {
            val intent = Intent(context, ViolationHistoryActivity::class.java)
            intent.putExtra(EXTRA_VIOLATION, violation)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_violation_history)
        // The adapter must be attached before refreshData, since the response handlers set data or
        // an empty view on it.
        assignView()
        refreshData()
    }

    private fun assignView() {
        ToolbarUtil.initToolbar(this, "违章历史")
        val recycleViewViolationHistory = findViewById<RecyclerView>(R.id.recycle_view_violation_history)
        recycleViewViolationHistory.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        recycleViewViolationHistory.setAdapter(queryHistoryAdapter)
        queryHistoryAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Header rows ignore taps; for any other row the section's t is cast to
                // RecordsBean.
                if (!(queryHistoryAdapter.data[position] as QueryHistorySection).isHeader) {
                    // Only time and location are copied into the ViolationRecord sent to the
                    // location screen.
                    val violationRecord = ViolationRecord()
                    violationRecord.time = ((queryHistoryAdapter.data[position] as QueryHistorySection).t as ViolationResponse.ResultBean.RecordsBean).time
                    violationRecord.location = ((queryHistoryAdapter.data[position] as QueryHistorySection).t as ViolationResponse.ResultBean.RecordsBean).location
                    ViolationLocationActivity.launch(this@ViolationHistoryActivity, violationVehicle, violationRecord)
                }
            }
        })
    }

    private fun refreshData() {
        // A null motor flag counts as false: null or false gives "AUTO", true gives "MOTORCYCLE".
        val vehicleType = if (if (violationVehicle.motor == null) false else violationVehicle.motor!!) "MOTORCYCLE" else "AUTO"
        // Queries by plate number, VIN and engine number, with null for the fourth argument, on
        // the io scheduler; the unwrapped result is handled on the main thread.
        app.client.peccancyService
                .queryHistory(violationVehicle.plateNumber, violationVehicle.vin, violationVehicle.engineNumber, null, vehicleType)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                        onNext = { violationResponse ->
                            if (!violationResponse.result.isEmpty()) {
                                // For example, years 2019 with two records and 2018 with one
                                // become [2019 header (isFirst), record, record, 2018 header,
                                // record].
                                val data = ArrayList<QueryHistorySection>()
                                for (i in 0..violationResponse.result.size - 1) {
                                    val violationData = violationResponse.result[i]
                                    data.add(QueryHistorySection(true, violationData.year).apply {
                                        // Only the first year header is flagged isFirst.
                                        if (i == 0) {
                                            this.isFirst = true
                                        }
                                    })

                                    for (item in violationResponse.result[i].records) {
                                        data.add(QueryHistorySection(item))
                                    }
                                }
                                queryHistoryAdapter.setNewData(data)
                            } else {
                                // With an empty result the adapter's data is left as it was and
                                // the empty layout is shown.
                                queryHistoryAdapter.setEmptyView(R.layout.query_history_empty, findViewById<RecyclerView>(R.id.recycle_view_violation_history))
                            }
                        },
                        onError = {
                            if (it is BaseResponseFailException) {
                                // A BaseResponseFailException is shown the same way as an empty
                                // history, not as a network error.
                                queryHistoryAdapter.setEmptyView(R.layout.query_history_empty, findViewById<RecyclerView>(R.id.recycle_view_violation_history))
                            } else {
                                // Any other error is reported as a poor network connection.
                                ToastUtil.showShortToast(this, "您的网络不给力，请稍后再试")
                            }
                        }
                )

    }
}
