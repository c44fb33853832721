/*
 * Binds coupon entities into list rows, choosing each row's background, value, unit, expiry text,
 * action label and watermark from the coupon's type, status and receiveFlag. Item clicks go
 * through performClick, which claims a claimable coupon, opens details for a usable one, or shows
 * a sold-out toast. A successful claim sets the coupon's status to 2 locally, redraws the row and
 * then requests the detail dialog. Both network calls run only when the account has a vehicle and
 * the coupon has an id. The couponDetailDialog field is shared between requests, so a detail
 * response is dropped while an earlier dialog is still showing.
 */
package com.brasaza.app.ui.my4S.adapter

import android.support.annotation.LayoutRes
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.CouponEntity
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.util.LogUtils
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.my4S.fragment.CouponDetailsDialogFragment
import com.brasaza.app.util.f2d0
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 优惠券 适配器
 */
class CouponAdapter(private val fragmentManager: FragmentManager,
                    @LayoutRes layoutResId: Int = R.layout.item_xinyuetu_coupon)
    : BaseQuickAdapter<CouponEntity, BaseViewHolder>(layoutResId) {

    /**
     * Last detail dialog shown; popupDetail checks it so repeated taps do not stack dialogs.
     */
    private var couponDetailDialog: DialogFragment? = null

    init {
        // The safe cast skips rows whose data is not a CouponEntity instead of throwing.
        onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                (adapter.data[position] as? CouponEntity)?.apply { performClick(view, this, position) }
            }

        }
    }

    // 设置卡券背景（对应类型）
    override fun convert(helper: BaseViewHolder?, item: CouponEntity?) {
        helper?.itemView?.apply {
            // Status 1 with receiveFlag false means none are left to claim, and that overrides the
            // type-based background; a null or unknown type falls back to the reduction
            // background.
            setBackgroundResource(
                    if ((item?.receiveFlag == false) && (item?.status == 1)) R.drawable.bg_coupon_empty
                    else when (item?.type) {
                        1 -> R.drawable.bg_coupon_reduction
                        2 -> R.drawable.bg_coupon_off
                        3 -> R.drawable.bg_coupon_service
                        else->R.drawable.bg_coupon_reduction
                    }
            )
            findViewById<TextView>(R.id.tv_title).text=item?.name
            // Type 2 shows the discount string unchanged, while other types parse it as a float
            // and format it with f2d0, so a non-numeric discount leaves the text empty.
            findViewById<TextView>(R.id.tv_value).text = if (item?.type == 2) {
                item?.discount
            } else {
                item?.discount?.toFloatOrNull()?.f2d0()
            }
            findViewById<TextView>(R.id.tv_unit).text = when (item?.type) {
                1 -> "元"
                2 -> "折"
                3 -> "次"
                else -> "元"
            }
            // When date2str yields null the deadline text is empty; otherwise the date is prefixed
            // with the "valid until" label.
            findViewById<TextView>(R.id.tv_deadline).text = DateUtil.date2str(DateUtil.utc2LocalDate(item?.useInvalidTime), DateUtil.FORMAT_SHORT3)
                ?.let {
                    '有'.toString() + '效' + '期' + '至' + it
                } ?: ""
            // 立即使用，已领取。。
            // 状态：1 待领取，2 可使用，3 已过期，4 已使用
            findViewById<TextView>(R.id.tv_action).text = when (item?.status) {
                2 -> {
                    "立\n即\n使\n用"
                }
                3 -> {
                    "已\n过\n期"
                }
                4 -> {
                    "已\n使\n用"
                }
                1 -> {
                    "领\n取"
                }
                else -> null
            }

            // Status 2 is checked before receiveFlag, so a usable coupon shows the received
            // watermark even if its flag is false; the else branch hides the image so recycled
            // rows drop an old watermark.
            if (item?.status == 2) {
                findViewById<ImageView>(R.id.img_status).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_status).setImageResource(R.drawable.cover_watermark_received)
            } else if (item?.receiveFlag == false) {
                findViewById<ImageView>(R.id.img_status).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_status).setImageResource(R.drawable.cover_watermark_empty)
            } else {
                findViewById<ImageView>(R.id.img_status).visibility = View.GONE
            }
        }
    }

    /**
     * Branches are checked in order; status 1 with a null receiveFlag and statuses 3 and 4 match
     * none of them, so those taps do nothing.
     */
    private fun performClick(v: View, item: CouponEntity, position: Int) {
        if (item.receiveFlag == true && item.status == 1) {
            receive(item, position)
        } else if (item.status == 2) {
            use(item)
        } else if (item.receiveFlag == false && item.status == 1) {
            v.context.toast("券已抢光，试试领取其他券噢")
        }
    }

    private fun receive(item: CouponEntity, position: Int) {
        val telmenexApp = mContext.applicationContext as App
        val couponService = telmenexApp.client.couponService
        telmenexApp.account.vehicle?.run {
            // With no coupon id the claim is skipped without any message.
            val couponId = item.couponId ?: return@run
            // Sends the vehicle id and coupon id; on success the item is changed in place to
            // status 2 so convert redraws it as usable, using the position captured at click time.
            couponService.receiveCoupon(id, couponId)
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    mContext.toast("领取成功！")
                    // 立即使用
                    item.status = 2
                    notifyItemChanged(position, 0)
                    popupDetail(item)
                }, onError = {
                    when (it) {
                        is BaseResponseFailException -> it.baseResponse.showErrorMsg(mContext)
                        else -> mContext.toast("服务开小差啦，请重新领取或刷新页面试下噢")
                    }

                })
        }
    }

    private fun use(item: CouponEntity) {
        popupDetail(item)
    }

    /**
     * Unlike receive, the detail request passes the coupon id first and the vehicle id second.
     */
    private fun popupDetail(item: CouponEntity) {
        val telmenexApp = mContext.applicationContext as App
        val couponService = telmenexApp.client.couponService
        item.couponId?.run {
            telmenexApp.account.vehicle?.let {
                couponService.requestCouponDetail(this, it.id)
                    .subscribeOn(Schedulers.io())
                    .unwrap()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        if (couponDetailDialog?.dialog?.isShowing == true) {
                            // A dialog is still open, so this response is dropped rather than
                            // shown on top of it.
                            return@subscribeBy
                        }
                        couponDetailDialog = CouponDetailsDialogFragment.newInstance(it)
                        couponDetailDialog?.show(fragmentManager, CouponDetailsDialogFragment.TAG)
                    }, onError = {
                        LogUtils.e(it, "获取优惠卷详情失败")
                        when (it) {
                            is BaseResponseFailException -> it.baseResponse.showErrorMsg(mContext)
                            else -> mContext.toast("查看优惠券详情失败")
                        }
                    })

            }
        }
    }
}
