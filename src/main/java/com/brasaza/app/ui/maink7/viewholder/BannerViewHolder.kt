/*
 * Shows or hides a home banner that switches between three panels (common, vip_extend and
 * vip_overdue) from the account's VIP status and the vehicle's service dates. refreshData settles
 * the non-VIP case directly. For a VIP with a vehicle, it asks EnsureHelper for the service days
 * and hands the answer to bindData through the callback. bindData derives the days until service
 * end and since service start, then makes at most one panel visible or hides the whole root.
 */
package com.brasaza.app.ui.maink7.viewholder

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.rest.model.VehicleEnsureDay
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.fragment.HomeFragment
import com.brasaza.app.ui.maink7.helper.Callback
import com.brasaza.app.ui.maink7.helper.EnsureHelper
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.getApp
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

@Deprecated(message = "这个没地方调")
class BannerViewHolder(private val homeFragment: HomeFragment, val root: View) {

    companion object {

        val TAG = BannerViewHolder::class.java.simpleName!!
    }

    fun refreshData() {
        // Non-VIP accounts see only the common panel, with no service lookup.
        if (!AccountUtil.isVip(root.context))  {
            root.visibility = VISIBLE

            val vipExtend = root.findViewById<View>(R.id.vip_extend)
            vipExtend.visibility = GONE

            val common = root.findViewById<View>(R.id.common)
            common.visibility = VISIBLE

            val vipOverdue = root.findViewById<View>(R.id.vip_overdue)
            vipOverdue.visibility = GONE
        } else {
            val account = root.getApp().account
            // For a VIP the result arrives asynchronously, and a failed lookup is bound as null,
            // which hides the root.
            account.vehicle?.let {
                EnsureHelper.enSureDay(homeFragment.app,it.id,object :Callback{
                    override fun onNext(vehicleEnsureDay: VehicleEnsureDay) {
                        bindData(vehicleEnsureDay)
                    }

                    override fun onError() {
                        bindData(null)
                    }
                })
            } ?: run {
                root.visibility = GONE
                return
            }
        }
    }


    private fun bindData(vehicleEnsureDay: VehicleEnsureDay?) {
        vehicleEnsureDay?.let {
            // When short2date yields null for the end date, the banner is hidden and no panel
            // changes.
            val toServiceEnd = DateUtil.short2date(it.serviceEnd) ?: run {
                root.visibility = GONE
                return
            }
            // The +1 makes the count include today: if compare2TodayByDay returns 89 the value is
            // 90 and the renewal panel shows, while 90 gives 91 and hides the root.
            val toServiceEndDuration = DateUtil.compare2TodayByDay(toServiceEnd) + 1
            val start = DateUtil.short2date(it.serviceStart)
            var fromServiceBeginDuration = "--"
            start?.let {
                // If compare2TodayByDay returns -30 the text becomes 30, while a negated value of
                // zero or less keeps the placeholder --.
                val compare2Today = -DateUtil.compare2TodayByDay(it)
                if (compare2Today > 0) {
                    fromServiceBeginDuration = compare2Today.toString()
                }
            }

            // The banner shows only when service ends within 90 days: 1 to 90 picks the renewal
            // panel, and 0 or less picks the overdue panel.
            if (toServiceEndDuration <= 90) {
                if (toServiceEndDuration > 0) {//续费
                    root.visibility = VISIBLE

                    //包含banner extend
                    val vipExtend = root.findViewById<View>(R.id.vip_extend)
                    vipExtend.visibility = VISIBLE

                    val tvGuard = vipExtend.findViewById<TextView>(R.id.tv_guard)
                    // serviceDayCount takes precedence, and the computed days since start are used
                    // only when it is null.
                    tvGuard.text = SpanUtils().append("安途已守护您").append((it.serviceDayCount?:fromServiceBeginDuration).toString())
                            .setForegroundColor(ContextCompat.getColor(vipExtend.context, R.color.k6_main_banner_guard_diff)).append("天").create()

                    val tvExpire = vipExtend.findViewById<TextView>(R.id.tv_expire)
                    tvExpire.text = SpanUtils().append("距服务到期还有").append(Math.abs(toServiceEndDuration).toString())
                            .setForegroundColor(ContextCompat.getColor(vipExtend.context, R.color.k6_main_banner_extend_diff)).append("天").create()
                    val tv2 = vipExtend.findViewById<TextView>(R.id.tv_2)
                    tv2.textColor = ContextCompat.getColor(tv2.context, R.color.k6_main_banner_extend_diff)
                    tv2.backgroundResource = R.drawable.bg_main_banner_extend

                    val common = root.findViewById<View>(R.id.common)
                    common.visibility = GONE
                    val vipOverdue = root.findViewById<View>(R.id.vip_overdue)
                    vipOverdue.visibility = GONE
                } else {//过期
                    root.visibility = VISIBLE
                    val vipOverdue = root.findViewById<View>(R.id.vip_overdue)
                    vipOverdue.visibility = VISIBLE

                    val common = root.findViewById<View>(R.id.common)
                    common.visibility = GONE
                    val vipExtend = root.findViewById<View>(R.id.vip_extend)
                    vipExtend.visibility = GONE
                }
            } else {
                root.visibility = View.GONE
            }
        } ?: let {
            root.visibility = View.GONE
        }
    }
}
