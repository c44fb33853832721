/*
 * Drives one banner row of the main list that shows exactly one of four panels, common,
 * vip_extend, vip_overdue or good_start, or hides the whole row. refreshData writes the
 * service-day data and the goodStart flag into the shared Model and asks the adapter to rebind.
 * ViewHolder.bind then reads that Model and the account's VIP status and picks a panel by a fixed
 * priority. Only the expiring-soon panel has its texts filled in, through bindExpireSoonData.
 * Every panel's click handler is wired once when the holder is created, and each one opens a
 * navigation target.
 */
package com.brasaza.app.ui.maink7.helper

import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telmenex.constant.px
import com.telmenex.klicenservice.rest.model.VehicleEnsureDay
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.common.HandleAdapter
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.NaviUtil
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.TouchDelegateHelper
import kotlinx.android.synthetic.main.partial_main_banner.view.*
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor
import kotlin.math.abs

class BannerHandle : HandleAdapter.Handle<BannerHandle.ViewHolder>() {
    override val type: Int = 10
    /**
     * The view is inflated with attachToRoot false, which leaves attaching it to the list's
     * adapter.
     */
    override val viewHolderCreator: (ViewGroup?) -> ViewHolder
        get() = {
            ViewHolder(LayoutInflater.from(it?.context)
                .inflate(R.layout.partial_main_banner, it, false))
        }
    /**
     * One Model instance is created on first use and then mutated in place, so each bind reads
     * whatever refreshData stored last.
     */
    override val model: Model by lazy { Model() }
    /**
     * Both fields are overwritten on each call, so leaving out goodStart resets it to null, which
     * bind treats as false.
     */
    fun refreshData(data: VehicleEnsureDay?, goodStart: Boolean? = null) { model.data = data; model.goodStart = goodStart;notifyItemChanged() }
    class Model : HandleAdapter.IModel {
        var data: VehicleEnsureDay? = null;var goodStart: Boolean? = null
    }
    companion object {
        /**
         * Upper bound, in remaining days, for treating VIP service as about to expire.
         */
        const val SHOW_BANNER_UNTIL_REMAIN_DAY = 120L
    }
    class ViewHolder(itemView: View) : HandleAdapter.ViewHolder(itemView) {
        init {
            itemView.vip_extend.setOnClickListener { NaviUtil.navi2TelmenexInstructions(itemView.context) }
            // tv_2 sits inside vip_extend but gets its own listener with the same target, so taps
            // on it lead to the same screen as taps on the panel.
            TouchDelegateHelper.delegate(itemView.vip_extend.tv_2, itemView.vip_extend, 8.px)
            itemView.vip_extend.tv_2.setOnClickListener { NaviUtil.navi2TelmenexInstructions(itemView.context);
            }
            itemView.common.setOnClickListener { NaviUtil.navi2TelmenexInstructions(itemView.context) }
            itemView.vip_overdue.setOnClickListener { NaviUtil.navi2TelmenexInstructions(itemView.context) }
            itemView.good_start.setOnClickListener { NaviUtil.navi2GoodStart(itemView.context) }
        }

        override fun bind(data: HandleAdapter.IModel, payloads: MutableList<Any>?) {
            super.bind(data, payloads)
            val isVip = AccountUtil.isVip(itemView.context)
            // The expiry checks run only for VIP accounts; for everyone else both are false.
            val isExpireSoon = if (isVip) (data as Model).data.isExpireSoon() else false
            val isExpireAlready = if (isVip) (data as Model).data.isExpireAlready() else false
            val goodStart = (data as Model).goodStart ?: false
            val vipData = data.data
            // Order matters because any expired data also satisfies isExpireSoon. For example,
            // with VIP, serviceRemain 0 and serviceDayCount 30 the overdue panel wins even if
            // goodStart is true. VIP with remain 50 shows the extend panel unless goodStart is
            // true. VIP with remain 200 hides the row. A non-VIP account with goodStart true shows
            // good_start.
            when {
                isExpireAlready -> { setVisible(false, false, true, false); }
                goodStart -> { setVisible(false, false, false, true);  }
                isExpireSoon -> { setVisible(false, true, false, false); bindExpireSoonData(vipData); }
                isVip.not() -> setVisible(true, false, false, false)
                else -> setVisible(false, false, false, false)
            }
        }
        /**
         * 服务即将到期UI显示
         */
        private fun bindExpireSoonData(vehicleEnsureDay: VehicleEnsureDay?) {
            // A null remain hides the whole row, overriding the VISIBLE that setVisible has just
            // set.
            if (vehicleEnsureDay?.serviceRemain == null) { itemView.visibility = View.GONE; return }
            val remainingDays = vehicleEnsureDay.serviceRemain ?: 0
            // "--" is shown when the day count is unknown.
            val serviceDayCount = vehicleEnsureDay.serviceDayCount ?: "--"
            // Outside 1..120 the panel keeps whatever texts an earlier bind left in it.
            if (remainingDays.toLong() !in 1..SHOW_BANNER_UNTIL_REMAIN_DAY) { return }
            itemView.vip_extend.run {
                visibility = View.VISIBLE
                // Builds the guard text, with the day count placed between two fixed pieces and
                // colored after it is appended.
                tv_guard.text = SpanUtils()
                    .append("安途行已守护您")
                    .append((vehicleEnsureDay.serviceDayCount ?: serviceDayCount).toString())
                    .setForegroundColor(ContextCompat.getColor(context, R.color.k6_main_banner_guard_diff))
                    .append("天").create()
                // The remaining-day figure is passed through abs before it is shown.
                tv_expire.text = SpanUtils().run {
                    append("距服务到期还有"); append(abs(remainingDays).toString()); setForegroundColor(ContextCompat.getColor(context, R.color.k6_main_banner_extend_diff))
                    append("天")
                }.create()
                tv_2.run {
                    textColor = ContextCompat.getColor(context, R.color.k6_main_banner_extend_diff)
                    backgroundResource = R.drawable.bg_main_banner_extend
                }
            }
        }
        /**
         * When all four flags are false the row is hidden and the children keep their previous
         * visibility.
         */
        private fun setVisible(showCommon: Boolean, showExtend: Boolean, showOverDue: Boolean, showGoodStart: Boolean) {
            if (showCommon || showExtend || showOverDue || showGoodStart) {
                itemView.visibility = View.VISIBLE
                itemView.common.visibility = if (showCommon) View.VISIBLE else View.GONE
                itemView.vip_extend.visibility = if (showExtend) View.VISIBLE else View.GONE
                itemView.vip_overdue.visibility = if (showOverDue) View.VISIBLE else View.GONE
                itemView.good_start.visibility = if (showGoodStart) View.VISIBLE else View.GONE
            } else {
                itemView.visibility = View.GONE
            }
        }
        private fun VehicleEnsureDay?.isExpireSoon(): Boolean {
            this ?: return false
            // Example: remain 120 with count 5 gives true; remain null with count 0 counts as both
            // zero and gives false.
            return (serviceRemain ?: 0) <= BannerHandle.SHOW_BANNER_UNTIL_REMAIN_DAY && isBothZero().not()
        }
        private fun VehicleEnsureDay?.isExpireAlready(): Boolean {
            this ?: return false
            // A null remain counts as 0, so with a nonzero day count the service counts as
            // expired.
            return (serviceRemain ?: 0) <= 0 && isBothZero().not()
        }
        /**
         * A record whose two counts are both zero or null is treated as having no service data,
         * which keeps it out of both expiry states.
         */
        private fun VehicleEnsureDay.isBothZero() = (serviceDayCount ?: 0) == 0 && (serviceRemain ?: 0) == 0
    }
}
