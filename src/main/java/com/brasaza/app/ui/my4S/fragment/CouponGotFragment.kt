/*
 * Shows the coupons of status 2 from the 4S source for the account's current vehicle, in a
 * RecyclerView built in code. When the view is created, it requests them on an IO thread and
 * unwraps the response. On the main thread it replaces the adapter's data and passes the status
 * and count to the hosting CouponMineActivity for its title. A failed request shows a toast with
 * the error's message, or its text when there is no message.
 */
package com.brasaza.app.ui.my4S.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.my4S.CouponMineActivity
import com.brasaza.app.ui.my4S.adapter.CouponGotAdapter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * My coupons, "已领取" tab: the coupons the current vehicle holds (status 2).
 */
class CouponGotFragment : BaseFragment() {

    companion object {
        /**
         * Sent as the request's status and also passed to updateTitle together with the count.
         */
        const val STATUS_GOT = 2
        /** the 4S store's coupons */
        const val COUPON_SOURCE_4S = 1

        /**
         * A getter, so every read builds a new fragment.
         */
        val newInstance: CouponGotFragment
            get() = CouponGotFragment()
    }

    /**
     * Lazy, so onCreateView and the response handler in onViewCreated share one adapter.
     */
    private val adapter by lazy { CouponGotAdapter() }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = this@CouponGotFragment.adapter
            }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a current vehicle nothing is requested, and the list stays empty with no title
        // update.
        val vehicleId = app.account.vehicle?.id ?: return
        app.client.couponService.requestCoupons(vehicleId, STATUS_GOT, COUPON_SOURCE_4S)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    adapter.setNewData(it)
                    (activity as? CouponMineActivity)?.updateTitle(STATUS_GOT, it.size)
                }, onError = {
                    Toast.makeText(activity, it.message ?: it.toString(), Toast.LENGTH_SHORT).show()
                })
                .autoDispose()
    }
}
