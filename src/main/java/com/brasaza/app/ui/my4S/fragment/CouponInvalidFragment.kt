/*
 * Lists the current vehicle's 4S-source coupons for one status, taken from the fragment's
 * arguments. The status is read once, lazily, and shared by the adapter, the request and the title
 * update, so all three agree. On view creation the coupons load on an IO thread. On the main
 * thread they replace the adapter's data, and the status and count go to CouponMineActivity when
 * that is the host.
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
import com.brasaza.app.ui.my4S.adapter.CouponInvalidAdapter
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * My coupons, "已使用" (type 4) or "已过期" (type 3) tab: the current vehicle's coupons of that
 * status.
 */
class CouponInvalidFragment : BaseFragment() {

    companion object {
        private const val ARG_TYPE = "ARG_TYPE"

        fun newInstance(type: Int) = CouponInvalidFragment().apply {
            arguments = Bundle().apply { putInt(ARG_TYPE, type) }
        }
    }

    /**
     * Falls back to 3 when the fragment has no arguments; instances made by newInstance carry the
     * type they were given.
     */
    private val type by lazy { arguments?.getInt(ARG_TYPE) ?: 3 }
    private val adapter by lazy { CouponInvalidAdapter(type) }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = this@CouponInvalidFragment.adapter
            }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a current vehicle no request is made and the list stays empty.
        val vehicleId = app.account.vehicle?.id ?: return
        app.client.couponService.requestCoupons(vehicleId, type, CouponGotFragment.COUPON_SOURCE_4S)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    adapter.setNewData(it)
                    (activity as? CouponMineActivity)?.updateTitle(type, it.size)
                }, onError = { e ->
                    activity?.let { Toast.makeText(it, e.message ?: e.toString(), Toast.LENGTH_SHORT).show() }
                })
                .autoDispose()
    }
}
