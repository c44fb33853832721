/*
 * Binds EvaluationRecord items into list rows. onCreateViewHolder inflates item_evaluation, and
 * ViewHolder.bind fills four texts from one record: the name, the creation time, a
 * city/registration/mileage line and a price range. Missing optional fields become empty text or a
 * 0.0 price bound instead of failing the bind.
 */
package com.brasaza.app.ui.evaluation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.rest.model.EvaluationRecord
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.v2.ListAdapter

import java.text.DecimalFormat

class EvaluationRecordAdapter() :
    ListAdapter<EvaluationRecordAdapter.ViewHolder, EvaluationRecord>() {
    class ViewHolder(itemView: View) :
        ListAdapter.ViewHolder<EvaluationRecord>(itemView) {
        override fun bind(data: EvaluationRecord) {
            super.bind(data)

            // A null brand or serial becomes an empty string, so the spaces between the parts stay
            // even when parts are missing.
            val title = "${data.brand ?: ""} ${data.serial ?: ""} ${data.vehicleType}"
            itemView.findViewById<TextView>(R.id.tv_name).text = title
            itemView.findViewById<TextView>(R.id.tv_create_time).text = data.createTime

            // Keeps at most two decimals and drops trailing zeros, so 3.456 becomes 3.46 and 5.0
            // becomes 5.
            val mileageFormat = DecimalFormat("#.##")
            // Built by a lambda that runs at once; a null city, or a null result from the date
            // conversion, becomes empty text.
            val miles = {
                val mile = mileageFormat.format(data.miles)
                val regDate = data.regDate
                val regDateFormat = DateUtil.date2str(DateUtil.short2date(regDate), DateUtil.FORMAT_CN_YM2) ?: ""
                "${data.city ?: ""} / ${regDateFormat}上牌 / ${mile}万公里"
            }()
            itemView.findViewById<TextView>(R.id.tv_info).text = miles


            val priceText = {
                val f = DecimalFormat("#.#")
                var goodPrice = "0.0"
                try {
                    // The lower bound is the smaller of the two bad prices. If priceDetail or
                    // either price is null, the !! throws, the catch logs it and the bound stays
                    // 0.0. With one decimal, 8.44 and 9.1 give 8.4.
                    goodPrice = f.format(Math.min(data.priceDetail?.badPurchasePrice?.toFloat()!!, data.priceDetail?.badRetailPrice?.toFloat()!!))
                } catch (e: Exception) {
                    Log.e(TAG, "goodPrice ", e)
                }
                var badPrice = "0.0"
                try {
                    // The upper bound is the larger of the two good prices, with the same 0.0
                    // fallback.
                    badPrice = f.format(Math.max(data.priceDetail?.goodPurchasePrice?.toFloat()!!, data.priceDetail?.goodRetailPrice?.toFloat()!!))
                } catch (e: Exception) {
                    Log.e(TAG, "goodPrice ", e)
                }
                "$goodPrice-${badPrice}万"
            }()
            itemView.findViewById<TextView>(R.id.tv_price).text = priceText

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_evaluation, parent, false)
        return ViewHolder(view)
    }

    companion object {
        private val TAG = EvaluationRecordAdapter::class.java.simpleName
    }
}
