/*
 * Shows a paged, pull-to-refresh list of car wash coupons. onCreate wires the swipe layout and
 * recycler adapter, then calls refreshData, which resets page to 1 and loads the first page. The
 * adapter's load-more callback calls loadData with loadMore set to true, which appends results
 * instead of replacing them. page is the state the two paths share, and it advances only when a
 * response reports another page. Each request is added to subscriptions, which are unsubscribed in
 * onDestroy so no callback runs after the activity is gone.
 */
package com.brasaza.app.ui.carwash

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.model.carwash.Coupon
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.carwash.adapter.CouponAdapter
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.util.ToolbarUtil
import kotlinx.android.synthetic.main.activity_car_wash_coupons.*
import kotlinx.android.synthetic.main.item_carwash_coupon_empty_view.view.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class CarWashCouponsActivity : BaseActivity() {
    companion object {
        private const val TAG = "CarWashCouponsActivity"
        fun launch(context: Context) {
            context.startActivity(Intent(context, CarWashCouponsActivity::class.java))
        }

        fun launch(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, CarWashCouponsActivity::class.java))
        }
    }

    /**
     * This is the next page to request. refreshData resets it to 1, and it grows only after a
     * response whose hasNext is true, so after pages 1 and 2 load with more remaining it is 3.
     */
    var page = 1
    private val subscriptions = CompositeSubscription()
    val adapter: CouponAdapter by lazy {
        CouponAdapter().apply {
            this.setOnItemClickListener { adapter, _/*view*/, i ->
                adapter.getItem(i)?.let { it as Coupon }
            }
            // Load-more starts disabled. It is enabled only once a response says a next page
            // exists, so the footer cannot request a page before the first one arrives.
            this.setOnLoadMoreListener({ loadData(loadMore = true);Unit }, recycler_view)
            this.setEnableLoadMore(false)
        }
    }

    /**
     * The empty-state view is inflated once, on first use. It is then reused as the adapter's
     * empty view for both empty results and errors.
     */
    val view: View by lazy {
        val view = LayoutInflater.from(this).inflate(R.layout.item_carwash_coupon_empty_view, null)
        view.empty_view.visibility = View.VISIBLE
        view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_wash_coupons)

        ToolbarUtil.initToolbar(this)

        assignViews()
        initData()
        refreshData()
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    private fun assignViews() {
        swipe_refresh_layout.run {
            setColorSchemeColors(ContextCompat.getColor(this@CarWashCouponsActivity, R.color.car_data_daily_sharp_turn))
            this.setOnRefreshListener {
                refreshData()
            }
        }
    }

    private fun initData() {
        recycler_view.adapter = adapter
    }

    private fun refreshData() {
        page = 1
        loadData()
    }

    /**
     * With loadMore false, the refresh spinner is shown and the adapter's data is replaced. With
     * true, no spinner is shown and results are appended, since the adapter's load-more footer
     * shows progress instead.
     */
    internal fun loadData(loadMore: Boolean = false) {
        if (!loadMore) {
            swipe_refresh_layout?.let {
                swipe_refresh_layout.isRefreshing = true
            }
        }
        // The request is subscribed on the IO scheduler and unwrapped before switching to the main
        // thread, so every callback below that touches views runs on the main thread.
        subscriptions.add(app.client.carWashService.getInsurance(page = page)
                .subscribeOn(Schedulers.io()).unwrap().observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = { response ->
                    if (loadMore) {
                        adapter.addData(response.results)
                    } else {
                        adapter.setNewData(response.results)
                    }
                    if (response.results.size == 0) {
                        adapter.emptyView = this.view
                    }
                    if (response.hasNext()) {
                        page += 1
                        adapter.setEnableLoadMore(true)
                    } else {
                        adapter.setEnableLoadMore(false)
                        // loadMoreEnd marks the list as having no further pages, so the footer
                        // stops asking for more.
                        adapter.loadMoreEnd()
                    }
                },
                        onError = {
                            Log.e(TAG, "loadData ", it)
                            swipe_refresh_layout?.let {
                                // On error the spinner is stopped, the pending load-more is marked
                                // failed and the empty view is set.
                                swipe_refresh_layout.isRefreshing = false
                            }
                            adapter.loadMoreFail()
                            adapter.emptyView = this.view
                        },
                        onCompleted = {
                            swipe_refresh_layout?.let {
                                // The spinner is cleared on completion rather than in onNext, so
                                // it stays visible until the stream finishes.
                                swipe_refresh_layout.isRefreshing = false
                            }
                            adapter.loadMoreComplete()
                        }))
    }


}
