/*
 * Drives one card in a HandleAdapter list. The handle owns a single Model that each refresh method
 * fills from a network or IM call, and every successful write is followed by notifyItemChanged so
 * that ViewHolder.bind redraws the card from that Model. The holder wires its tiles and chat
 * button once at construction; bind sets only texts, visibility and the coupon list. The refresh
 * methods do not depend on one another, so the card fills in piece by piece as each answer
 * arrives.
 */
package com.brasaza.app.ui.maink7.helper

import android.content.Context
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.Response.CouponEntity
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.klicenservice.model.MyShopDetail
import com.telmenex.klicenservice.rest.model.AdInfo
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.ImHelper
import com.brasaza.app.ui.maink7.common.HandleAdapter
import com.brasaza.app.ui.message.adapters.MessageAdapter
import com.brasaza.app.ui.my4S.adapter.CouponAdapter
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.app
import com.netease.nimlib.sdk.msg.model.RecentContact

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Home card of the partner 4S shop (Xinyuetu): the shop, its service tiles (rescue, maintenance,
 * insurance, repair, audit: taps go to the callback), the shop's coupons, the advisory chat with
 * its unread count and the count of the user's pending orders.
 */
class XinyuetuHandle(
    private val fragmentManager: FragmentManager,
    val context: Context,
    private val xinyuetuHandleCallBack: XinyuetuHandleCallBack
) : HandleAdapter.Handle<XinyuetuHandle.ViewHolder>() {

    override val type: Int = 2

    /**
     * Created on first access and shared by all refresh methods, which write to it, and by bind,
     * which only reads it.
     */
    override val model: Model by lazy { Model() }

    /**
     * Each holder gets the fragment manager for its coupon adapter and the same callback for the
     * tiles. The row is inflated without attaching it to the parent.
     */
    override val viewHolderCreator: (ViewGroup?) -> ViewHolder
        get() = {
            ViewHolder(
                LayoutInflater.from(it?.context).inflate(R.layout.item_service_xinyuetu, it, false),
                fragmentManager,
                xinyuetuHandleCallBack
            )
        }

    /**
     * The shop detail, null until loadDetailFromService has answered.
     */
    val data: MyShopDetail?
        get() = model.data

    /**
     * The defaults draw an empty card: placeholder shop name, hidden chat, no badge, no order
     * line, no coupons and unmarked tiles.
     */
    class Model(
        var data: MyShopDetail? = null,
        var imVisible: Boolean = false,
        var unreadCount: Int = 0,
        var coupons: List<CouponEntity>? = null,
        var adInfos: List<AdInfo>? = null,
        var orderCount: Int = 0
    ) : HandleAdapter.IModel

    interface XinyuetuHandleCallBack {
        /**
         * type is one of "RESCUE", "repair", "insurance", "audit", "maintenance".
         */
        fun clickItem(type: String)
    }

    class ViewHolder(
        itemView: View,
        fragmentManager: FragmentManager,
        private val callBack: XinyuetuHandleCallBack
    ) : HandleAdapter.ViewHolder(itemView) {

        /**
         * Touched in init when the coupon list is set up, so it is effectively created with the
         * holder.
         */
        private val couponAdapter by lazy { CouponAdapter(fragmentManager) }

        init {
            itemView.findViewById<View>(R.id.rescue).setOnClickListener { callBack.clickItem("RESCUE") }
            itemView.findViewById<View>(R.id.repair).setOnClickListener { callBack.clickItem("repair") }
            itemView.findViewById<View>(R.id.insurance).setOnClickListener { callBack.clickItem("insurance") }
            itemView.findViewById<View>(R.id.audit).setOnClickListener { callBack.clickItem("audit") }
            itemView.findViewById<View>(R.id.maintenance).setOnClickListener { callBack.clickItem("maintenance") }
            itemView.findViewById<View>(R.id.tv_im).setOnClickListener {
                AnalyzeApi.analyze("index", "xyt-im", true)
                ImHelper.advisoryXinyuetu(itemView.context)
            }
            itemView.findViewById<RecyclerView>(R.id.rv_coupon).apply {
                // With nested scrolling off, the coupon rows scroll with the outer list instead of
                // on their own.
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(context)
                adapter = couponAdapter
            }
        }

        override fun bind(data: HandleAdapter.IModel, payloads: MutableList<Any>?) {
            super.bind(data, payloads)
            val model = data as Model
            // The placeholder name and an empty address show until loadDetailFromService has
            // answered.
            itemView.findViewById<TextView>(R.id.tv_shop_name).text = model.data?.name ?: "我的4S店"
            itemView.findViewById<TextView>(R.id.tv_shop_address).text = model.data?.address ?: ""

            itemView.findViewById<TextView>(R.id.tv_im).visibility = if (model.imVisible) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tv_badge).apply {
                // The badge needs both a visible chat button and a positive count; the text is
                // cleared when the count is 0, so an old number never lingers.
                visibility = if (model.imVisible && model.unreadCount > 0) View.VISIBLE else View.GONE
                text = if (model.unreadCount > 0) MessageAdapter.optimizeUnreadCount(model.unreadCount) else ""
            }
            itemView.findViewById<TextView>(R.id.tv_order_count).apply {
                // Hidden at 0; a count of 3 shows the line with 3 in it.
                visibility = if (model.orderCount > 0) View.VISIBLE else View.GONE
                text = "您有${model.orderCount}个预约订单"
            }

            // A tile whose shop ad (coupon) is running is marked.
            val keys = model.adInfos?.mapNotNull { it.position?.key } ?: emptyList()
            // Ads with no position or key are dropped before the check. If only AD_4S_REPAIR is
            // running, only the repair tile gets the marked label, and the other three show their
            // plain text.
            itemView.findViewById<TextView>(R.id.maintenance).text = if (AdInfo.AD_4S_MAINTAIN in keys) "保养 惠" else "保养"
            itemView.findViewById<TextView>(R.id.insurance).text = if (AdInfo.AD_4S_RENEW in keys) "续保 惠" else "续保"
            itemView.findViewById<TextView>(R.id.repair).text = if (AdInfo.AD_4S_REPAIR in keys) "维修 惠" else "维修"
            itemView.findViewById<TextView>(R.id.audit).text = if (AdInfo.AD_4S_EXAMINE in keys) "年审 惠" else "年审"

            // After a failed coupon load the Model holds null, which is handed straight to the
            // adapter.
            couponAdapter.setNewData(model.coupons)
        }
    }

    /**
     * The advisory chat shows only if the shop has an IM account.
     */
    fun refreshImVisibility() {
        // When logged out the method returns without touching imVisible, so the chat keeps its
        // last state.
        if (!AccountUtil.logged(context)) {
            return
        }
        // Any answer shows the chat and any error hides it; the account value itself is not used.
        ImHelper.getShopAccount(context)
            .subscribeBy(
                onNext = {
                    model.imVisible = true
                    notifyItemChanged()
                },
                onError = {
                    model.imVisible = false
                    notifyItemChanged()
                }
            )
    }

    fun refreshUnreadCount() {
        // Both logins are required; otherwise the count stays as it was and only a debug line is
        // written.
        if (!AccountUtil.logged(context) || !AccountUtil.imLogged(context)) {
            Log.d(TAG, "refreshUnreadCount: 还未登录 klc 或者 im")
            return
        }
        ImHelper.getUnreadCount(context)
            .subscribeBy(
                onNext = {
                    model.unreadCount = it
                    notifyItemChanged()
                },
                onError = { Log.e(TAG, "refreshUnreadCount: ", it) }
            )
    }

    /**
     * For changed recent contacts; ImHelper skips when none of them is the shop's.
     */
    fun refreshUnreadCount(recentContacts: List<RecentContact>) {
        if (!AccountUtil.logged(context) || !AccountUtil.imLogged(context)) {
            Log.d(TAG, "refreshUnreadCount: 还未登录 klc 或者 im")
            return
        }
        // Unlike the overload above, the query takes the changed contacts; results and errors are
        // handled the same way.
        ImHelper.getUnreadCountOrSkip(context, recentContacts)
            .subscribeBy(
                onNext = {
                    model.unreadCount = it
                    notifyItemChanged()
                },
                onError = { Log.e(TAG, "refreshUnreadCount: ", it) }
            )
    }

    fun refreshUnreadCountOnRemove(recentContact: RecentContact) {
        // No login check here. The count is reset to 0 only inside the block ImHelper runs for
        // this removed contact.
        ImHelper.doWhenRemovedContactIsCurrent(context, recentContact) {
            model.unreadCount = 0
            notifyItemChanged()
        }
    }

    /**
     * The shop's ads that mark a service tile, then the coupon list.
     */
    fun refreshCouponData() {
        val vehicleId = context.app.account.vehicle?.id ?: return
        // Runs on the io scheduler and answers on the main thread. A failure only logs, so the
        // last tile marks stay.
        mapToCoupon(context.app.client.adService.shopAd(vehicleId).unwrap())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    model.adInfos = it
                    notifyItemChanged()
                },
                onError = { Log.e(TAG, "refreshCouponData: ", it) }
            )
        // Requested right away, in parallel with the ad query rather than after it answers.
        refreshCouponListData()
    }

    fun refreshCouponListData() {
        val vehicleId = context.app.account.vehicle?.id ?: return
        context.app.client.couponService.get4sCoupons(vehicleId)
            .unwrap()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    model.coupons = it
                    notifyItemChanged()
                },
                onError = {
                    Log.e(TAG, "refreshCouponListData: ", it)
                    model.coupons = null
                    notifyItemChanged()
                }
            )
    }

    /**
     * The shop of the current vehicle.
     */
    fun loadDetailFromService() {
        val app = context.app
        // Reads app.vehicle, while the coupon queries read app.account.vehicle. It needs a
        // logged-in state as well as a vehicle.
        val vehicle = app.vehicle
        if (app.loginState != LoginState.Logged || vehicle == null) {
            return
        }
        // The shop is looked up by the vehicle's shop id, not by the vehicle id.
        app.client.my4SService.getStoreDetail(vehicle.vehicle_shop_id)
            .unwrap()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    model.data = it
                    notifyItemChanged()
                },
                onError = { Log.e(TAG, "loadDetailFromService: ", it) }
            )
    }

    /**
     * The number of the user's orders at the shop.
     */
    fun getUserOder() {
        val app = context.app
        val vehicle = app.vehicle
        if (app.loginState != LoginState.Logged || vehicle == null) {
            return
        }
        app.client.my4SService.getUserOrder(vehicle.id)
            .unwrap()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    model.orderCount = it.count ?: 0
                    notifyItemChanged()
                },
                onError = { Log.e(TAG, "getUserOder: ", it) }
            )
    }

    companion object {
        const val TAG = "XinyuetuHandle"

        /**
         * The same four keys that bind checks when marking the tiles; their order plays no part in
         * the filter.
         */
        private val COUPON_AD_KEYS = listOf(AdInfo.AD_4S_MAINTAIN, AdInfo.AD_4S_REPAIR, AdInfo.AD_4S_EXAMINE, AdInfo.AD_4S_RENEW)

        /**
         * Keeps the shop ads that stand for a service coupon (maintain, repair, examine, renew).
         */
        fun mapToCoupon(ads: Observable<List<AdInfo>>): Observable<List<AdInfo>> =
            ads.map { list -> list.filter { it.position?.key in COUPON_AD_KEYS } }
    }
}
