/*
 * Shows the current month's driving report for the account's vehicle as a list item with three
 * tiles: time, mileage and average speed. refreshData requests the report from the first day of
 * the month up to now on an IO thread and receives it on the main thread. It then stores the
 * report in the shared Model and calls notifyItemChanged, so that the ViewHolder's bind redraws
 * the values. The holder's init writes the fixed unit and description labels once, and bind fills
 * in only the numbers.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.rest.model.ReportResponse
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.common.HandleAdapter
import com.brasaza.app.util.NumberUtil
import java.util.Date
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ReportHandle(private val context: Context) : HandleAdapter.Handle<ReportHandle.ViewHolder>() {

    companion object {
        private val TAG = ReportHandle::class.java.simpleName!!
    }

    /**
     * Each read returns a factory that inflates item_service_report into the parent without
     * attaching it, and wraps the view in a ViewHolder.
     */
    override val viewHolderCreator: (ViewGroup?) -> ViewHolder
        get() {
            return { parent ->
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_service_report, parent, false)
                ViewHolder(view)
            }
        }

    /**
     * Created on first access and then reused, so the report written by refreshData is the same
     * object that bind later reads.
     */
    override val model: Model by lazy {
        Model()
    }

    override val type: Int
        get() = 1

    class Model : HandleAdapter.IModel {
        var data: ReportResponse? = null
    }

    class ViewHolder(itemView: View) : HandleAdapter.ViewHolder(itemView) {
        /**
         * The three tiles share the same child ids, so each lookup first finds its container
         * (time, mileage, speed) and then searches only inside it; the labels never change, so
         * they are set once per holder rather than on every bind.
         */
        init {
            itemView.findViewById<View>(R.id.time).apply {
                findViewById<TextView>(R.id.tv_unit).text = "h"
                findViewById<TextView>(R.id.tv_desc).text = "本月驾驶时长"
            }
            itemView.findViewById<View>(R.id.mileage).apply {
                findViewById<TextView>(R.id.tv_unit).text = "km"
                findViewById<TextView>(R.id.tv_desc).text = "本月驾驶里程"
            }
            itemView.findViewById<View>(R.id.speed).apply {
                findViewById<TextView>(R.id.tv_unit).text = "km/h"
                findViewById<TextView>(R.id.tv_desc).text = "本月平均时速"
            }
        }

        override fun bind(data: HandleAdapter.IModel, payloads: MutableList<Any>?) {
            // The data must be this handle's Model or the cast throws; while no report has
            // arrived, data is null and the tiles keep whatever values they already show.
            super.bind(data, null)
            (data as Model).data?.let { info ->
                itemView.findViewById<View>(R.id.time).apply {
                    findViewById<TextView>(R.id.tv_value).text = NumberUtil.s2h(info.total_seconds.toLong())
                }

                // Zero is not in the one-decimal range, so a mileage of 0 goes through
                // s0pointCeil, while 0.45 goes through s1point.
                val dis = info.total_mileage
                itemView.findViewById<View>(R.id.mileage).apply {
                    // distances below 1 km keep one decimal, others are rounded up
                    findViewById<TextView>(R.id.tv_value).text = if (dis > 0 && dis < 1) NumberUtil.s1point(dis) else NumberUtil.s0pointCeil(dis)
                }

                val speed = NumberUtil.s0point2(info.average_speed)

                itemView.findViewById<View>(R.id.speed).apply {
                    // If the formatted speed reads NaN in any letter case, "0" is shown in its
                    // place.
                    findViewById<TextView>(R.id.tv_value).text = if ("NaN".equals(speed, true)) "0" else speed
                }
            }
        }


    }

    /**
     * Calling this fetches the report again and redraws the item; on error the failure is only
     * logged and the model keeps its previous report.
     */
    fun refreshData() {
        // Requires the application object to be App, otherwise the cast throws.
        val app = context.applicationContext as App
        val now = Date()
        // With no current vehicle, the method returns before any request is sent; the date range
        // is the first day of this month through today, as short date strings.
        app.client.vehicleService.getReport(app.account.vehicle?.id ?: return, DateUtil.date2short(DateUtil.getFirstDayInMonth(now)), DateUtil.date2short(now))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unwrap()
                .subscribeBy(
                        onNext = {
                            model.data = it
                            notifyItemChanged()
                        },
                        onError = {
                            Log.e(TAG, "refreshData ", it)
                        }
                )
    }

}
