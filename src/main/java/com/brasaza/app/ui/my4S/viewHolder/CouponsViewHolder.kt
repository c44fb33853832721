/*
 * Drives a coupon section: assignViews wires up the list and the expand toggle, initData attaches
 * the lazily built adapter, and refreshData loads coupons for the account's vehicle off the main
 * thread and shows them on it. The fetched list is kept in coupons. bindAdapterData feeds the
 * adapter either all of that list or only its first two entries, depending on expand. The whole
 * root is hidden when the request fails or returns nothing.
 */
package com.brasaza.app.ui.my4S.viewHolder

import android.support.constraint.ConstraintLayout
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.Response.CouponEntity
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.my4S.adapter.CouponAdapter
import com.brasaza.app.util.app
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CouponsViewHolder(private val activity:FragmentActivity, private val root:View) {
    companion object {
        private val TAG = "CouponsViewHolder"
    }

    private val adapter by lazy {
        CouponAdapter(
            activity.supportFragmentManager, R.layout.item_xinyuetu_store_coupon
        )
    }
    /**
     * False means collapsed, where at most two coupons are shown; only changeExpand flips it.
     */
    private var expand = false
    /**
     * Last non-empty result from refreshData; it stays null until one arrives and is read again on
     * every toggle.
     */
    private var coupons: List<CouponEntity>? = null
    fun assignViews() {

        root.findViewById<RecyclerView>(R.id.rv_coupon)
            .apply {
                isNestedScrollingEnabled = false
            }
        root.findViewById<ConstraintLayout>(R.id.cl_expand)
            .apply {
                setOnClickListener {
                    changeExpand()
                }
            }

    }

    private fun changeExpand() {
        expand = !expand
        root.findViewById<TextView>(R.id.tv_more).apply {
            text = if (!expand) "领取更多" else "收起"
            setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (!expand) R.drawable.ic_my_4s_coupon_expand else R.drawable.ic_my_4s_coupon_collapse, 0
            )
        }

        // Rebinds from the stored list, so toggling never needs a new request.
        bindAdapterData()
    }

    private fun bindAdapterData() {
        if (!expand) {
            adapter.setNewData(

                coupons?.run {
                    // With 5 coupons this passes subList(0, 2) and with 1 it passes subList(0, 1);
                    // if coupons is null the run block is skipped and null is set.
                    coupons?.subList(0, Math.min(2, coupons?.size?:0))
                }
            )
        } else {
            adapter.setNewData(coupons)
        }
    }


    fun initData() {
        root.findViewById<RecyclerView>(R.id.rv_coupon).apply {
            adapter = this@CouponsViewHolder.adapter
        }
    }

    fun refreshData() {
        root.app.run {
            // With no vehicle the method returns before any request, leaving the section as it
            // was.
            client.couponService.get4sCoupons(account.vehicle?.id ?: return)
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    Log.d(TAG, "refreshData: $it")
                    if (it.isNotEmpty()) {
                        //返回数据不为空
                        root.visibility = View.VISIBLE
                        // The toggle appears only with three or more coupons, because two or fewer
                        // already fit in the collapsed view.
                        root.findViewById<ConstraintLayout>(R.id.cl_expand).visibility =
                                if (it.size > 2) View.VISIBLE else View.GONE
                        coupons = it
                        bindAdapterData()
                    } else {
                        root.visibility = View.GONE
                        // Clears any list left from an earlier non-empty result.
                        adapter.setNewData(null)
                    }

                }, onError = {
                    Log.e(TAG, "refreshData: ",it )
                    root.visibility = View.GONE
                    adapter.setNewData(null)
                })
        }
    }
}
