/*
 * Binds each PayListResponse into an oil_detail_item row: order number, status name, card number
 * in groups of four, amounts with a 元 suffix and payment time. It then colors the status text by
 * its numeric status code.
 */
package com.brasaza.app.ui.oil.adapter

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.klicenservice.Response.PayListResponse
import com.brasaza.app.R
import kotlinx.android.synthetic.main.oil_detail_item.view.*

class DetailAdapter : BaseQuickAdapter<PayListResponse, BaseViewHolder>(R.layout.oil_detail_item) {

    override fun convert(helper: BaseViewHolder?, item: PayListResponse?) {
        // Only a null holder stops binding; the ?: "" fallbacks let the text fields bind even for
        // a null item.
        with(helper?.itemView ?: return) {
            tv_serial_number_value.text = item?.orderNo ?: ""
            tv_status.text = item?.offlinePayStatusName ?: ""
            val cardNo = item?.cardNo ?: ""
            // 卡号每4位插入一个空格
            val s = StringBuilder(cardNo.take(1))
            for (i in 1 until cardNo.length) {
                if (i % 4 == 0) s.append(" ")
                s.append(cardNo[i].toString())
            }
            tv_car_number_value.text = s.toString()
            tv_charge_money_value.text = "${item?.originalAmount}元"
            tv_discount_money_value.text = "${item?.discountAmount}元"
            tv_order_time_value.text = "${item?.paySuccessTime}"
            // Status 0 gets its own color; 1 and every other value, including null, share the
            // second color.
            when (item?.offlinePayStatus) {
                0 -> tv_status.setTextColor(Color.parseColor("#FFFF8F00"))
                1 -> tv_status.setTextColor(Color.parseColor("#FF353535"))
                else -> tv_status.setTextColor(Color.parseColor("#FF353535"))
            }
        }

    }
}
