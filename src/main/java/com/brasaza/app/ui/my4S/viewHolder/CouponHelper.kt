/*
 * Builds the three coupon detail dialogs: one for a received coupon, one for a used coupon and one
 * for an expired coupon. Each public show method inflates its own layout and fills the shared
 * coupon fields through initGotView or initInvalidView. It then sizes the window to 300 dp wide
 * and centred, draws the coupon's QR code, wires the buttons, shows the dialog and returns it so
 * the caller keeps a handle. The received dialog adds navigation to reservation screens and a
 * contact button that appears only after an asynchronous shop-account lookup succeeds.
 */
package com.brasaza.app.ui.my4S.viewHolder

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.CouponDetailEntity
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.ImHelper
import com.brasaza.app.util.QRCodeUtils
import com.brasaza.app.util.ScreenUtils
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.app
import com.brasaza.app.util.f2d0
import com.brasaza.app.util.f2d2
import com.brasaza.app.widget.InvalidImageView
import com.brasaza.app.reservation.MyReservationActivity
import com.brasaza.app.reservation.ReservationActivity

/**
 * Every dialog layout here is inflated with a null root because no parent exists before
 * setContentView, which is the lint warning being suppressed.
 */
@SuppressLint("InflateParams")
object CouponHelper {

    /**
     * Builds, shows and returns the dialog for a coupon the user has received; the returned Dialog
     * is already visible, so callers only need it to dismiss it later.
     */
    fun showCouponGotDetail(context: Context, item: CouponDetailEntity): Dialog {
        val dialog = Dialog(context, R.style.ElectricDialog_Style)
        val itemView = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_got, null)
        val ivClose = itemView.findViewById(R.id.iv_close) as ImageView
        val ivQrCode = itemView.findViewById(R.id.iv_code_detail) as ImageView
        val btn_call = itemView.findViewById<Button>(R.id.btn_call)
        val btn_jump = itemView.findViewById(R.id.btn_jump) as Button

        // Fills the title, shop, price, date and coupon-number views and picks the background and
        // text colours from item.type before the dialog gets its window settings.
        initGotView(context, item, itemView)

        // Hidden first so the contact button stays invisible when there is no vehicle or the
        // shop-account lookup fails; only the success callback below makes it visible.
        btn_call.visibility = View.GONE
        dialog.window?.let {

            // Window padding and attributes are set before setContentView so the content fills a
            // fixed 300 dp width and wraps its height instead of using the theme's default size.
            it.decorView.setPadding(0, 0, 0, 0)
            val attributes = it.attributes
            attributes.width = ScreenUtils.dpToPx(context, 300)
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attributes
            it.setGravity(Gravity.CENTER)
        }
        // With both cancel paths off, back presses and outside touches do nothing; the dialog
        // closes only through the close, jump or call buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.setContentView(itemView)

        // A null qrCodeUrl is passed as an empty string, and the 125 dp size is converted to
        // pixels for the current screen density.
        ivQrCode.setImageBitmap(QRCodeUtils.createQRCode(item.qrCodeUrl ?: "", ScreenUtils.dpToPx(context, 125)))
        //关闭按钮
        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        //跳转到预约 或者 跳转到预约列表
        if (item.appointmentFlag != false) {
            btn_jump.setText(R.string.text_order)
            btn_jump.setOnClickListener {
                // The "maintenance" argument is passed to the reservation screen as given; the
                // dialog closes after the launch call.
                ReservationActivity.launch(btn_jump.context, "maintenance")
                dialog.dismiss()
            }

        } else {
            btn_jump.setText(R.string.text_check_order)
            btn_jump.setOnClickListener {
                MyReservationActivity.launch(btn_jump.context)
                dialog.dismiss()
            }
        }

        // When the account has no vehicle, no lookup is made and the contact button keeps the GONE
        // state set above.
        context.app.account.vehicle?.let {
            val vehicle_shop_id = it.vehicle_shop_id

            // The callbacks run after the dialog is already shown, so the contact button can
            // appear a moment after the dialog opens.
            ImHelper.getShopAccount(context, vehicle_shop_id).subscribeBy(onSuccess = {
                btn_call.setVisibility(View.VISIBLE)
            }, onError = {
                btn_call.setVisibility(View.GONE)
            })
        }
        // The listener is attached unconditionally, but it can only be tapped once the success
        // callback has made the button visible.
        btn_call.setOnClickListener {
            ImHelper.advisoryXinyuetu(context)
            dialog.dismiss()
        }

        dialog.show()

        return dialog

    }

    /**
     * Builds and shows the used-coupon dialog; it has no navigation or contact buttons, so its
     * only exit is the close icon.
     */
    fun showCouponUsedDetail(context: Context, item: CouponDetailEntity): Dialog {
        val dialog = Dialog(context, R.style.ElectricDialog_Style)
        val itemView = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_used, null)
        val ivClose = itemView.findViewById(R.id.iv_close) as ImageView
        val ivQrCode = itemView.findViewById(R.id.iv_code_detail) as InvalidImageView
        // Passes 4, which initInvalidView treats as the used case and which makes it also fill the
        // used-time text.
        initInvalidView(context, item, itemView, 4)//已使用
        dialog.window?.let {

            it.decorView.setPadding(0, 0, 0, 0)
            val attributes = it.attributes
            attributes.width = ScreenUtils.dpToPx(context, 300)
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attributes
            it.setGravity(Gravity.CENTER)
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.setContentView(itemView)

        ivQrCode.setImageBitmap(QRCodeUtils.createQRCode(item.qrCodeUrl ?: "", ScreenUtils.dpToPx(context, 125)))
        // Set in both the used and the expired dialog after the bitmap is assigned, so the QR
        // image view gets the same flag in both invalid states.
        ivQrCode.isUsed = true
        ivClose.setOnClickListener {
            dialog.dismiss()
        }


        dialog.show()
        return dialog
    }


    /**
     * Same structure as the used dialog but with the expired layout, and it passes 3 so no
     * used-time text is looked up.
     */
    fun showCouponOutdateDetail(context: Context, item: CouponDetailEntity): Dialog {
        val dialog = Dialog(context, R.style.ElectricDialog_Style)
        val itemView = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_outdate, null)

        val ivClose = itemView.findViewById(R.id.iv_close) as ImageView
        val ivQrCode = itemView.findViewById(R.id.iv_code_detail) as InvalidImageView
        initInvalidView(context, item, itemView, 3)//已过期

        dialog.window?.let {

            it.decorView.setPadding(0, 0, 0, 0)
            val attributes = it.attributes
            attributes.width = ScreenUtils.dpToPx(context, 300)
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attributes
            it.setGravity(Gravity.CENTER)
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.setContentView(itemView)

        ivQrCode.setImageBitmap(QRCodeUtils.createQRCode(item.qrCodeUrl ?: "", ScreenUtils.dpToPx(context, 125)))
        ivQrCode.isUsed = true
        ivClose.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
        return dialog
    }

    /**
     * 初始化已使用或已过期优惠券的视图
     */
    private fun initInvalidView(context: Context, item: CouponDetailEntity, itemView: View, mType: Int) {
        // Every view looked up here must exist in any layout passed in, because the lookups have
        // no null checks and setText on a missing view would throw.
        val tv_title = itemView.findViewById<TextView>(R.id.tv_title_coupon)
        val tv_date = itemView.findViewById<TextView>(R.id.tv_date_coupon)
        val tv_shop_name = itemView.findViewById<TextView>(R.id.tv_shop_name)
        val tv_allPrice = itemView.findViewById<TextView>(R.id.tv_allPrice)
        val tv_priceType = itemView.findViewById<TextView>(R.id.tv_priceType)
        val tv_shopPrice = itemView.findViewById<TextView>(R.id.tv_shopPrice)
        val tv_coupon_use_hint = itemView.findViewById<TextView>(R.id.tv_coupon_use_hint)
        val tv_QR_num = itemView.findViewById<TextView>(R.id.tv_QR_num)

        // tv_used_date is looked up only inside this branch, so a layout shown with type 3 does
        // not need that view.
        if (mType == 4) {//已使用
            val tv_used_date = itemView.findViewById<TextView>(R.id.tv_used_date)
            val usedTime = DateUtil.utc2LocalDate(item.usedTime)
            tv_used_date.setText(String.format(context.getString(R.string.text_used_time), DateUtil.date2str(usedTime, DateUtil.FORMAT_YMDH)))

        }

        tv_title.setText(item.name)
        tv_shop_name.setText(item.shopName)
        // The discount string is parsed twice; a null or non-numeric value such as "abc" leaves
        // the view with empty text rather than failing.
        tv_priceType.setText(if (item.discount?.toFloatOrNull() != null) item.discount?.toFloatOrNull()?.f2d0() else null)
        tv_coupon_use_hint.setText(item.instructions)

        tv_QR_num.setText(String.format(context.getString(R.string.text_coupon_num), item.couponNo))


        val useInvalidTime = DateUtil.utc2LocalDate(item.useInvalidTime)
        tv_date.setText(String.format(context.getString(R.string.text_date_valid), DateUtil.date2str(useInvalidTime, DateUtil.FORMAT_YMD)))

        // Types other than 1, 2 and 3 match no branch, so tv_allPrice keeps its layout visibility
        // and tv_shopPrice keeps its layout text.
        when (item.type) {
            1 -> {
                // A missing or unparsable amount counts as 0, so for "50" the amount line is
                // shown, while for null, "0" or "-5" it is hidden.
                if ((item.amount?.toFloatOrNull() ?: 0f) > 0f) {
                    tv_allPrice.visibility = View.VISIBLE

                    tv_allPrice.setText(String.format(context.getString(R.string.text_discount), item.amount?.toFloatOrNull()?.f2d0()))
                } else {
                    tv_allPrice.visibility = View.GONE
                }
                tv_shopPrice.setText(context.getString(R.string.text_price_type_one))
            }

            2 -> {
                if ((item.amount?.toFloatOrNull() ?: 0f) > 0f) {
                    tv_allPrice.visibility = View.VISIBLE

                    tv_allPrice.setText(String.format(context.getString(R.string.text_discount), item.amount?.toFloatOrNull()?.f2d0()))
                } else {
                    tv_allPrice.visibility = View.GONE
                }
                // Type 2 overwrites the whole-number discount set earlier with the f2d2 formatting
                // of the same value.
                tv_priceType.setText(if (item.discount?.toFloatOrNull() != null) item.discount?.toFloatOrNull()?.f2d2() else null)
                tv_shopPrice.setText(context.getString(R.string.text_price_type_two))
            }

            3 -> {
                // Unlike types 1 and 2, type 3 shows the amount line without checking that the
                // amount is positive, and renders it as struck-through text through SpanUtils.
                tv_allPrice.visibility = View.VISIBLE

                val span = SpanUtils()

                tv_allPrice.text = span.append(String.format(context.getString(R.string.text_store_price), item.amount?.toFloatOrNull()?.f2d0())).setStrikethrough().create()
                tv_shopPrice.setText(context.getString(R.string.text_price_type_three))

            }

        }


    }

    /**
     * 初始化已领取优惠券的视图
     */
    private fun initGotView(context: Context, item: CouponDetailEntity, itemView: View) {
        // Fills the same fields as initInvalidView, but also picks a background drawable and a
        // text colour for each coupon type; the used-time text is not set here.
        val bg_coupon = itemView.findViewById<ConstraintLayout>(R.id.bg_coupon)
        val tv_title = itemView.findViewById(R.id.tv_title_coupon) as TextView
        val tv_date = itemView.findViewById(R.id.tv_date_coupon) as TextView
        val tv_shop_name = itemView.findViewById(R.id.tv_shop_name) as TextView
        val tv_allPrice = itemView.findViewById(R.id.tv_allPrice) as TextView
        val tv_priceType = itemView.findViewById(R.id.tv_priceType) as TextView
        val tv_shopPrice = itemView.findViewById(R.id.tv_shopPrice) as TextView
        val tv_coupon_use_hint = itemView.findViewById(R.id.tv_coupon_use_hint) as TextView
        val tv_QR_num = itemView.findViewById(R.id.tv_QR_num) as TextView

        tv_title.setText(item.name)
        tv_shop_name.setText(item.shopName)
        // The whole-number discount set here stays for type 1 but is replaced for type 2 inside
        // the when below.
        tv_priceType.setText(if (item.discount?.toFloatOrNull() != null) item.discount?.toFloatOrNull()?.f2d0() else null)
        tv_coupon_use_hint.setText(item.instructions)

        tv_QR_num.setText(String.format(context.getString(R.string.text_coupon_num), item.couponNo))


        val useInvalidTime = DateUtil.utc2LocalDate(item.useInvalidTime)
        tv_date.setText(String.format(context.getString(R.string.text_date_valid), DateUtil.date2str(useInvalidTime, DateUtil.FORMAT_YMD)))

        when (item.type) {
            1 -> {
                // Same positivity rule as in initInvalidView: for example an amount of "20" shows
                // the line in the type-1 colour, and an empty amount hides it.
                if ((item.amount?.toFloatOrNull() ?: 0f) > 0f) {
                    tv_allPrice.visibility = View.VISIBLE

                    tv_allPrice.setText(String.format(context.getString(R.string.text_discount), item.amount?.toFloatOrNull()?.f2d0()))
                    tv_allPrice.setTextColor(Color.parseColor("#3D7CFA"))
                } else {
                    tv_allPrice.visibility = View.GONE
                }
                // The background is replaced for every one of the three types, so a type outside 1
                // to 3 keeps whatever background the layout gives bg_coupon.
                bg_coupon.background = ContextCompat.getDrawable(context, R.drawable.icon_card_type_one)
                tv_shopPrice.setText(context.getString(R.string.text_price_type_one))
                tv_shopPrice.setTextColor(Color.parseColor("#3D7CFA"))

                tv_priceType.setTextColor(Color.parseColor("#3D7CFA"))
            }
            2 -> {
                if ((item.amount?.toFloatOrNull() ?: 0f) > 0f) {
                    tv_allPrice.visibility = View.VISIBLE

                    tv_allPrice.setText(String.format(context.getString(R.string.text_discount), item.amount?.toFloatOrNull()?.f2d0()))
                    tv_allPrice.setTextColor(Color.parseColor("#3BC7A2"))
                } else {
                    tv_allPrice.visibility = View.GONE
                }
                // Replaces the value set before the when, so type 2 shows the f2d2 formatting of
                // the discount.
                tv_priceType.setText(if (item.discount?.toFloatOrNull() != null) item.discount?.toFloatOrNull()?.f2d2() else null)
                bg_coupon.background = ContextCompat.getDrawable(context, R.drawable.icon_card_type_two)
                tv_shopPrice.setText(context.getString(R.string.text_price_type_two))
                tv_shopPrice.setTextColor(Color.parseColor("#3BC7A2"))

                tv_priceType.setTextColor(Color.parseColor("#3BC7A2"))
            }
            3 -> {
                tv_allPrice.visibility = View.VISIBLE

                // The strike-through is added to the paint's existing flags. The span below also
                // applies strikethrough to the text.
                tv_allPrice.paint.flags = tv_allPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

                val span = SpanUtils()

                tv_allPrice.text = span.append(String.format(context.getString(R.string.text_store_price), item.amount?.toFloatOrNull()?.f2d0())).setStrikethrough().create()
                tv_allPrice.setTextColor(Color.parseColor("#EDA22F"))

                // Type 3 uses a single colour for the amount, shop-price and price-type text,
                // matched to its own card background.
                bg_coupon.background = ContextCompat.getDrawable(context, R.drawable.icon_card_type_three)
                tv_shopPrice.setText(context.getString(R.string.text_price_type_three))
                tv_shopPrice.setTextColor(Color.parseColor("#EDA22F"))

                tv_priceType.setTextColor(Color.parseColor("#EDA22F"))
            }

        }

    }



}
