/*
 * Shows the details of one coupon, passed in as a parcelable argument: price, validity, shop,
 * usage hint, a QR code and a reservation button. The entity is read lazily from the arguments.
 * onViewCreated wires the close and call buttons, then initData fills every view from that entity.
 * The QR bitmap is built on an IO thread and shown on the main thread, and each Rx subscription
 * stops when viewDestroyed fires in onDestroyView. A string action received through
 * onEventMainThread refetches status and used time into the same entity, then renders everything
 * again.
 */
package com.brasaza.app.ui.my4S.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.DateUtil
import com.telmenex.constant.px
import com.telmenex.klicenservice.Response.CouponDetailEntity
import com.telmenex.klicenservice.util.LogUtils
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.reservation.MyReservationActivity
import com.brasaza.app.reservation.ReservationActivity
import com.brasaza.app.ui.account.helper.ImHelper
import com.brasaza.app.ui.common.BaseDialogFragment
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.util.QRCodeUtils
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.f2d0

import kotlinx.android.synthetic.main.dialog_coupon_details.*

import org.jetbrains.anko.imageBitmap

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

/**
 * Build instances through newInstance so the coupon travels in the fragment arguments.
 */
class CouponDetailsDialogFragment : BaseDialogFragment() {
    companion object {
        val TAG = "CouponDetailsDialogFragment"
        /**
         * Stores the entity under EXTRA_DEFAULT, the same key that data reads back.
         */
        fun newInstance(couponDetails: CouponDetailEntity): CouponDetailsDialogFragment {
            return CouponDetailsDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("EXTRA_DEFAULT", couponDetails)
                }
            }
        }
    }
    /**
     * Resolved on first access, so it needs arguments already set. updateCouponDetails mutates
     * this same instance, and later initData calls render those changes.
     */
    private val data by lazy { arguments.getParcelable<CouponDetailEntity>("EXTRA_DEFAULT") }

    /**
     * Emits when the view is torn down. Every Rx chain here applies takeUntil on it, so no
     * callback runs against a destroyed view.
     */
    private val viewDestroyed = PublishSubject.create<Unit>()

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.dialog_coupon_details, container, false)
        // Binds through EventBusLifecycle; onEventMainThread below is the handler that receives
        // the posted actions.
        EventBusLifecycle.bind(this)
        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignViews();
        initData();
    }

    override fun onDestroyView() {
        // Signalled before super so pending subscriptions end before the views are released.
        viewDestroyed.onNext(Unit)
        super.onDestroyView()
    }

    private fun assignViews() {
        iv_close.setOnClickListener { dialog.dismiss() }
        btn_call.setOnClickListener { ImHelper.advisoryXinyuetu(btn_call.context) }
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
    }

    private fun initData() {
        // Status 4 is tested first, so a coupon with that status gets the greyed layout whatever
        // its type. Types 1 and 3 format the discount through f2d0, while type 2 shows the
        // discount string unchanged. Any other type with another status matches no branch and
        // leaves the price views as inflated.
        when {
            data.status == 4 -> {
                cl_coupon.setBackgroundResource(R.drawable.icon_card_type_invalid)
                tv_price.text =
                    data.let { if (it.type == 1) it.discount?.toFloatOrNull()?.f2d0() else if (it.type == 2) it.discount else if (it.type == 3) it.discount?.toFloatOrNull()?.f2d0() else "" }
                // A missing or unparseable amount counts as 0 and hides tv_all_price. For example,
                // "0" hides it and "50" shows it formatted through text_discount.
                if (0f < (data.amount?.toFloatOrNull() ?: 0f)) {
                    tv_all_price.visibility = View.VISIBLE
                    tv_all_price.text = String.format(context.getString(R.string.text_discount), data.amount?.toFloatOrNull()?.f2d0())
                    tv_all_price.setTextColor(Color.parseColor("#7f3a3e45"))
                } else {
                    tv_all_price.visibility = View.GONE
                }
                tv_price_type.text = context.getString(R.string.text_price_type_one)
                tv_price_type.setTextColor(Color.parseColor("#7f3a3e45"))
                tv_price.setTextColor(Color.parseColor("#7f3a3e45"))
                // Only this branch calls setCouponUsedUi, so the disabled views and iv_mark appear
                // only for status 4.
                setCouponUsedUi(true)
            }
            data.type == 1 -> {
                cl_coupon.setBackgroundResource(R.drawable.icon_card_type_one)
                tv_price.text = data.let { it.discount?.toFloatOrNull()?.f2d0() }
                if (0f < (data.amount?.toFloatOrNull() ?: 0f)) {
                    tv_all_price.visibility = View.VISIBLE
                    tv_all_price.text = String.format(context.getString(R.string.text_discount), data.amount?.toFloatOrNull()?.f2d0())
                    tv_all_price.setTextColor(Color.parseColor("#3D7CFA"))
                } else {
                    tv_all_price.visibility = View.GONE
                }
                tv_price_type.text = context.getString(R.string.text_price_type_one)
                tv_price_type.setTextColor(Color.parseColor("#3D7CFA"))
                tv_price.setTextColor(Color.parseColor("#3D7CFA"))
            }
            data.type == 2 -> {
                cl_coupon.setBackgroundResource(R.drawable.icon_card_type_two)
                tv_price.text = data.discount
                if (0f < (data.amount?.toFloatOrNull() ?: 0f)) {
                    tv_all_price.visibility = View.VISIBLE
                    tv_all_price.text = String.format(context.getString(R.string.text_discount), data.amount?.toFloatOrNull()?.f2d0())
                    tv_all_price.setTextColor(Color.parseColor("#3BC7A2"))
                } else {
                    tv_all_price.visibility = View.GONE
                }
                tv_price_type.text = context.getString(R.string.text_price_type_two)
                tv_price_type.setTextColor(Color.parseColor("#3BC7A2"))
                tv_price.setTextColor(Color.parseColor("#3BC7A2"))
            }
            data.type == 3 -> {
                cl_coupon.setBackgroundResource(R.drawable.icon_card_type_three)
                tv_price.text = data.discount?.toFloatOrNull()?.f2d0()
                if (0f < (data.amount?.toFloatOrNull() ?: 0f)) {
                    tv_all_price.visibility = View.VISIBLE
                    // Type 3 shows the amount as a struck-through store price instead of the
                    // discount format.
                    tv_all_price.text = SpanUtils().append(String.format(context.getString(R.string.text_store_price), data.amount?.toFloatOrNull()?.f2d0())).setStrikethrough().create()
                    tv_all_price.setTextColor(Color.parseColor("#EDA22F"))
                } else {
                    tv_all_price.visibility = View.GONE
                }
                tv_price_type.text = context.getString(R.string.text_price_type_three)
                tv_price_type.setTextColor(Color.parseColor("#EDA22F"))
                tv_price.setTextColor(Color.parseColor("#EDA22F"))
            }
        }
        tv_card_type.text = data.name
        tv_card_store.text = data.shopName
        tv_use_hint.text = data.instructions
        // useInvalidTime is converted from UTC to local time, then formatted as year-month-day.
        tv_card_date.text =
            String.format(context.getString(R.string.text_date_valid), DateUtil.date2str(DateUtil.utc2LocalDate(data.useInvalidTime), DateUtil.FORMAT_YMD))
        // A missing URL ends the stream through onError, which only logs, and the QR image stays
        // as inflated.
        Observable.create<String> {
            try {
                val qrCodeUrl = data.qrCodeUrl
                if (qrCodeUrl != null) {
                    it.onNext(qrCodeUrl)
                } else {
                    it.onError(Exception("CouponDetailsDialogFragment#initData data.qrCodeUrl is null"))
                }
                it.onCompleted()
            } catch (e: Exception) {
                it.onError(e)
            }
        }.map {
            // Encodes at 125 dp converted to pixels. A null result is turned into an error, so
            // onNext only ever receives a bitmap.
            QRCodeUtils.createQRCode(it, 125.px)
                    ?: throw Exception("CouponDetailsDialogFragment#initData QRCodeUtils.createQRCode Fail")
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(viewDestroyed)
                .subscribeBy(
                        onNext = {
                            iv_qrcode.imageBitmap = it
                            iv_qrcode.alpha = if (data.status == 4) 0.2f else 1f
                        },
                        onError = {
                            Log.e(TAG, "initData: 转换qrcode失败", it)
                        }
                )
        tv_qrcode_num.text = String.format(context.getString(R.string.text_coupon_num), data.couponNo)
        // The used-time row appears only for status 4, and the date is taken from usedTime.
        if (data.status == 4) { //是否使用
            tv_use_date.visibility = View.VISIBLE
            tv_use_date.text = String.format(context.getString(R.string.text_used_time), DateUtil.date2str(DateUtil.utc2LocalDate(data.usedTime), DateUtil.FORMAT_YMDH))
        } else {
            tv_use_date.visibility = View.GONE
        }
        // The call button becomes visible only when the shop account lookup for the current
        // vehicle succeeds. With no vehicle, it keeps its layout visibility.
        app.account.vehicle?.let { vehicle ->
            ImHelper.getShopAccount(context, vehicle.vehicle_shop_id).takeUntil(viewDestroyed).subscribeBy(
                    onNext = { btn_call.visibility = View.VISIBLE },
                    onError = { btn_call.visibility = View.GONE }
            )
        }

        // A null appointmentFlag counts as true, so only an explicit false switches to the
        // view-reservations action.
        if (data.appointmentFlag != false) {
            btn_order.setText(R.string.text_order)
            // If couponNo is null, the click does nothing.
            btn_order.setOnClickListener { btn_order.context.run { data.couponNo?.let { ReservationActivity.launch(this, "maintenance", it) } } }
        } else {
            btn_order.setText(R.string.text_check_order)
            btn_order.setOnClickListener { MyReservationActivity.launch(btn_order.context) }
        }

        // Posted so the height is read after layout. The hint area is capped at 60 dp; for
        // example, a measured 90 dp becomes 60 dp, while 40 dp is left alone.
        sv_use_hint.post {
            if (sv_use_hint.height > 60.px) {
                sv_use_hint.layoutParams = sv_use_hint.layoutParams.apply { height = 60.px }
            }
        }
    }

    /**
     * With used set to true, the listed text views are disabled and iv_mark is shown; with false,
     * they are enabled and the mark is hidden.
     */
    private fun setCouponUsedUi(used: Boolean) {
        listOf(
            tv_card_type,
            tv_card_date,
            tv_card_store,
            tv_price,
            tv_price_type,
            tv_all_price,
            tv_qrcode_num
        ).forEach { it.isEnabled = !used }
        iv_mark.visibility = when (used) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * Requests nothing unless both a couponId and a current vehicle exist. On success, only status
     * and usedTime are copied into data before everything is rendered again. A failure is only
     * logged.
     */
    private fun updateCouponDetails() {
        val couponService = app.client.couponService
        data.couponId?.let { couponId ->
            app.account.vehicle?.let { vehicle ->
                couponService
                    .requestCouponDetail(couponId, vehicle.id)
                    .unwrap()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .takeUntil(viewDestroyed)
                    .subscribeBy(onNext = {
                        data.status = it.status
                        data.usedTime = it.usedTime
                        reinitData()
                    },onError = {
                        LogUtils.e(it,"获取优惠卷详情失败")
                    })
            }
        }
    }

    /**
     * Re-runs the full render, including a new QR encode, the shop lookup and the button wiring.
     */
    private fun reinitData() {
        initData()
    }

    /**
     * Only the EVENT_XINYUETU_COUPON_USED action triggers a refresh; any other string is ignored.
     */
    fun onEventMainThread(action: String) {
        when(action){
            "EVENT_XINYUETU_COUPON_USED" -> updateCouponDetails()
        }
    }
}
