/*
 * Binds each obtained coupon into an item_coupon_got row of a BaseQuickAdapter list. convert fills
 * the title, the shop and a validity date, then counts calendar days from today to the expiry time
 * to show or hide an expiry hint. The item's type, 1, 2 or 3, picks the card background, the
 * label, the text colors and how amount and discount are formatted. The amount field also decides
 * whether the secondary price line shows.
 */
package com.brasaza.app.ui.my4S.adapter

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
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

import java.util.Calendar

class CouponGotAdapter : BaseQuickAdapter<CouponEntity, BaseViewHolder>(R.layout.item_coupon_got) {
    override fun convert(holder: BaseViewHolder, item: CouponEntity) {
        holder.setText(R.id.tv_coupon_title, item.name)
                .setText(R.id.tv_shop_name, item.shopName)

        val date = DateUtil.utc2LocalDate(item.useInvalidTime)
        val validDate = String.format(mContext.getString(R.string.text_date_valid), DateUtil.date2str(date, DateUtil.FORMAT_YMD))
        holder.setText(R.id.tv_coupon_validity, validDate)
        // Days of year are compared, with the lengths of the years between added in. Today on day
        // 100 with expiry on day 103 gives 3 and shows the hint; day 104 gives 4 and hides it. A
        // negative difference also shows it.
        val now = Calendar.getInstance()
        val nowDay = now.get(Calendar.DAY_OF_YEAR)
        val nowYear = now.get(Calendar.YEAR)
        // Today's day and year must be read first, since this line moves the shared Calendar to
        // the expiry date.
        now.time = date
        var outDateDay = now.get(Calendar.DAY_OF_YEAR)
        val outYear = now.get(Calendar.YEAR)
        // Expiry in a later year adds the length of each whole year from this year on: today on
        // day 364 of a 365-day year and expiry on day 2 of the next gives 367 minus 364, so 3.
        for (y in nowYear until outYear) {
            // Day 1 is set before the year so that a day 366 from a leap year cannot roll over
            // when a shorter year is set, which would make getActualMaximum measure the wrong
            // year.
            now.set(Calendar.DAY_OF_YEAR, 1)
            now.set(Calendar.YEAR, y)
            outDateDay += now.getActualMaximum(Calendar.DAY_OF_YEAR)
        }
        // An earlier expiry year subtracts the lengths instead, keeping the difference negative.
        for (y in outYear until nowYear) {
            now.set(Calendar.DAY_OF_YEAR, 1)
            now.set(Calendar.YEAR, y)
            outDateDay -= now.getActualMaximum(Calendar.DAY_OF_YEAR)
        }
        val tvOutDate = holder.getView<TextView>(R.id.tv_out_date)
        // Show the expiry hint when the coupon runs out within three days
        tvOutDate.visibility = (if (3 >= outDateDay - nowDay) View.VISIBLE else View.INVISIBLE)

        val tvAllPrice = holder.getView<TextView>(R.id.tv_allPrice)
        val tvDiscount = holder.getView<TextView>(R.id.tv_discount)
        val tvMobileCoupon = holder.getView<TextView>(R.id.tv_mobile_coupon)
        val layoutBg = holder.getView<ConstraintLayout>(R.id.layout_bg)
        // Both values come from amount: allPrice is its formatted text and discount its number, 0
        // when amount is null or not numeric, used only to decide visibility.
        val allPrice = item.amount?.toFloatOrNull()?.f2d0()
        val discount = item.amount?.toFloatOrNull() ?: 0f
        val priceOrDiscount = item.discount

        when (item.type) {
            1 -> {
                if (0f < discount) {
                    tvAllPrice.visibility = View.VISIBLE
                    tvAllPrice.text = String.format(mContext.getString(R.string.text_discount), allPrice)
                    tvAllPrice.setTextColor(Color.parseColor("#3D7CFA"))
                } else {
                    tvAllPrice.visibility = View.GONE
                }
                tvDiscount.text = priceOrDiscount?.toFloatOrNull()?.f2d0()
                layoutBg.background = ContextCompat.getDrawable(mContext, R.drawable.icon_card_type_one)
                tvMobileCoupon.text = mContext.getString(R.string.text_price_type_one)
                tvMobileCoupon.setTextColor(Color.parseColor("#3D7CFA"))
                tvDiscount.setTextColor(Color.parseColor("#3D7CFA"))
            }

            2 -> {
                if (0f < discount) {
                    tvAllPrice.visibility = View.VISIBLE
                    tvAllPrice.text = String.format(mContext.getString(R.string.text_discount), allPrice)
                    tvAllPrice.setTextColor(Color.parseColor("#3BC7A2"))
                } else {
                    tvAllPrice.visibility = View.GONE
                }
                // Only type 2 formats the discount with f2d2; a null or unparsable discount leaves
                // the text empty.
                tvDiscount.text = priceOrDiscount?.toFloatOrNull()?.f2d2()
                layoutBg.background = ContextCompat.getDrawable(mContext, R.drawable.icon_card_type_two)
                tvMobileCoupon.text = mContext.getString(R.string.text_price_type_two)
                tvMobileCoupon.setTextColor(Color.parseColor("#3BC7A2"))
                tvDiscount.setTextColor(Color.parseColor("#3BC7A2"))
            }

            3 -> {
                // Type 3 always shows the amount, struck through, without the zero check.
                tvAllPrice.visibility = View.VISIBLE
                val content = String.format(mContext.getString(R.string.text_store_price), allPrice)
                val style = SpanUtils().append(content).setStrikethrough().create()
                tvAllPrice.text = style
                tvAllPrice.setTextColor(Color.parseColor("#EDA22F"))
                tvDiscount.text = priceOrDiscount?.toFloatOrNull()?.f2d0()
                layoutBg.background = ContextCompat.getDrawable(mContext, R.drawable.icon_card_type_three)
                tvMobileCoupon.text = mContext.getString(R.string.text_price_type_three)
                tvMobileCoupon.setTextColor(Color.parseColor("#EDA22F"))
                tvDiscount.setTextColor(Color.parseColor("#EDA22F"))

            }
        }
    }
}
