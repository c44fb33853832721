/*
 * Binds used or expired coupons into item_coupon_invalid rows. The constructor's invalidType is
 * fixed for the whole adapter and picks one stamp icon for every row. Each item's own type, 1, 2
 * or 3, picks the label and how amount and discount are formatted. The amount and discount rules
 * match those of CouponGotAdapter, but this adapter sets no colors, backgrounds or expiry hint.
 */
package com.brasaza.app.ui.my4S.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.CouponEntity
import com.brasaza.app.R
import com.brasaza.app.util.f2d0
import com.brasaza.app.util.f2d2
import com.brasaza.app.util.SpanUtils

class CouponInvalidAdapter(private val invalidType: Int) : BaseQuickAdapter<CouponEntity, BaseViewHolder>(R.layout.item_coupon_invalid) {
    override fun convert(holder: BaseViewHolder, item: CouponEntity) {
        holder.setText(R.id.tv_coupon_title, item.name)
                .setText(R.id.tv_shop_name, item.shopName)

        val date = DateUtil.utc2LocalDate(item.useInvalidTime)
        val validDate = String.format(mContext.getString(R.string.text_date_valid), DateUtil.date2str(date, DateUtil.FORMAT_YMD))
        holder.setText(R.id.tv_coupon_validity, validDate)
        // Type 4 marks used coupons, everything else is shown as expired
        holder.setImageResource(R.id.icon_invalid, if (invalidType == 4) R.drawable.icon_already_use else R.drawable.icon_out_date)

        val tvAllPrice = holder.getView<TextView>(R.id.tv_allPrice)
        val tvMobileCoupon = holder.getView<TextView>(R.id.tv_mobile_coupon)
        val tvDiscount = holder.getView<TextView>(R.id.tv_discount)
        // amount supplies both the display text and the zero test; a null or non-numeric amount
        // counts as 0 and hides the amount line for types 1 and 2.
        val allPrice = item.amount?.toFloatOrNull()?.f2d0()
        val discount = item.amount?.toFloatOrNull() ?: 0f
        val priceOrDiscount = item.discount

        when (item.type) {
            1 -> {

                if (0f < discount) {
                    tvAllPrice.visibility = View.VISIBLE
                    tvAllPrice.text = String.format(mContext.getString(R.string.text_discount), allPrice)
                } else {
                    tvAllPrice.visibility = View.GONE
                }
                tvDiscount.text = priceOrDiscount?.toFloatOrNull()?.f2d0()
                tvMobileCoupon.text = mContext.getString(R.string.text_price_type_one)
            }

            2 -> {

                if (0f < discount) {
                    tvAllPrice.visibility = View.VISIBLE
                    tvAllPrice.text = String.format(mContext.getString(R.string.text_discount), allPrice)
                } else {
                    tvAllPrice.visibility = View.GONE
                }
                // Only type 2 formats its discount with f2d2; a null or unparsable discount leaves
                // the text empty.
                tvDiscount.text = priceOrDiscount?.toFloatOrNull()?.f2d2()
                tvMobileCoupon.text = mContext.getString(R.string.text_price_type_two)
            }

            3 -> {
                // Type 3 shows the store price struck through whatever the amount is.
                tvAllPrice.visibility = View.VISIBLE
                val content = String.format(mContext.getString(R.string.text_store_price), allPrice)
                val style = SpanUtils().append(content).setStrikethrough().create()
                tvAllPrice.text = style
                tvDiscount.text = priceOrDiscount?.toFloatOrNull()?.f2d0()
                tvMobileCoupon.text = mContext.getString(R.string.text_price_type_three)

            }
        }

    }
}
