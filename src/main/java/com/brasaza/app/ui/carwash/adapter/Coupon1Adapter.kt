/*
 * Shows carwash Coupon items in a BaseQuickAdapter list using the item_carwash_coupon layout,
 * where each row (vehicle, city, validity, order_id, worth, exchange) holds a title and a value
 * view. The ViewHolder's init sets the titles and hides the order_id and worth rows once, when the
 * holder is created. After that, convert calls bind for every item shown, and bind fills only the
 * value views, so recycled holders keep their titles and hidden rows.
 */
package com.brasaza.app.ui.carwash.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.klicenservice.model.carwash.Coupon
import com.brasaza.app.R
import com.brasaza.app.ui.message.interactive.widget.Callback
import com.brasaza.app.ui.message.interactive.widget.ExpandTextView

class Coupon1Adapter : BaseQuickAdapter<Coupon, Coupon1Adapter.ViewHolder>(R.layout.item_carwash_coupon){

    override fun convert(helper: ViewHolder?, item: Coupon?) {
        helper?.bind(item)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

        init {
            itemView.findViewById<View>(R.id.vehicle).findViewById<TextView>(R.id.tv_title).text = "车辆"
            itemView.findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_title).text = "城市"
            itemView.findViewById<View>(R.id.validity).findViewById<TextView>(R.id.tv_title).text = "有效期"
            itemView.findViewById<View>(R.id.order_id).visibility = View.GONE
            itemView.findViewById<View>(R.id.worth).visibility = View.GONE
            itemView.findViewById<View>(R.id.exchange).findViewById<TextView>(R.id.tv_title).text = "兑换日期"
        }

        fun bind(data: Coupon?) {
            itemView.findViewById<View>(R.id.vehicle).findViewById<TextView>(R.id.tv_value).text = data?.plateNumber
            itemView.findViewById<View>(R.id.city).findViewById<TextView>(R.id.tv_value).text = data?.city
            // A "month" or "quarter" buy type shows a range, so startDate "S" and endDate "E" give
            // "S~E". Any other type, or a null coupon, shows startDate alone.
            if (data?.buyType == "month" || data?.buyType == "quarter") {
                itemView.findViewById<View>(R.id.validity).findViewById<TextView>(R.id.tv_value).text = "${data?.startDate}~${data?.endDate}"
            }else {
                itemView.findViewById<View>(R.id.validity).findViewById<TextView>(R.id.tv_value).text = data?.startDate
            }
            itemView.findViewById<View>(R.id.order_id).findViewById<TextView>(R.id.tv_value).text = data?.orderId
            itemView.findViewById<View>(R.id.worth).findViewById<TextView>(R.id.tv_value).text = data?.totalPrice
            itemView.findViewById<View>(R.id.exchange).findViewById<ExpandTextView>(R.id.etv_value).apply {
                maxLineCount = 1
                expandText = "展开"
                collapseEnable = true
                // Exchange dates are joined with "、", so ["d1","d2"] becomes "d1、d2", and a null
                // list gives "". The view shows one line with an expand label and can collapse
                // again. Only the expand and collapse clicks act, passing true or false to
                // setChanged.
                setText(data?.exchangeDate?.joinToString("、") ?: "", false, object : Callback {
                    override fun onCollapse() {

                    }

                    override fun onExpand() {

                    }

                    override fun onExpandClick() {
                        setChanged(true)
                    }

                    override fun onLoss() {

                    }

                    override fun onCollapseClick() {
                        setChanged(false)
                    }
                })
            }
            // Elvis binds tighter than ==, so a null coupon or status compares "" and gets the
            // expired drawable. Only "effective" picks the valid one.
            itemView.findViewById<ImageView>(R.id.img_status).setImageResource(
                if (data?.status ?: "" == "effective") R.drawable.bg_carwash_coupon_valid
                else R.drawable.bg_carwash_coupon_expired
            )
            // Asks for a new layout pass so the exchange view measures its new text on a recycled
            // row.
            itemView.findViewById<View>(R.id.exchange).findViewById<ExpandTextView>(R.id.etv_value).requestLayout()
        }
    }
}
