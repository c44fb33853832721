/*
 * Screen listing the user's charge records. onCreate sets the layout, binds a lazily created
 * DetailAdapter to the recycler view, then requests the pay list once. The request runs on the io
 * scheduler, is unwrapped, and passes through rcCache under a fixed key scoped to the user id.
 * Results are delivered on the main thread. A non-empty list fills the adapter. An empty list or
 * an error shows the shared empty view with a no-records message, and an error also shows a toast.
 */
package com.brasaza.app.ui.oil

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dravonex.rxcache.rcCache
import com.google.gson.reflect.TypeToken
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.Response.PayListResponse
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.oil.adapter.DetailAdapter
import com.brasaza.app.util.ToolbarUtil
import kotlinx.android.synthetic.main.activity_charge_detail.*
import rx.android.schedulers.AndroidSchedulers

class ChargeDetailActivity : BaseActivity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, ChargeDetailActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Works like launch(context), but first replaces the intent's flags with the given value.
         */
        fun launch(context: Context, flags: Int) {
            val intent = Intent(context, ChargeDetailActivity::class.java)
            intent.flags = flags
            context.startActivity(intent)
        }
    }

    private val adapter: DetailAdapter by lazy { DetailAdapter() }

    /**
     * Inflated once with no parent, and reused by both the empty-result and the error branches.
     */
    private val emptyView: View by lazy { layoutInflater.inflate(R.layout.view_empty, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_detail)

        assignView()
        refreshData()
    }

    private fun assignView() {
        ToolbarUtil.initToolbar(this, "充值明细")

        recycle_view.layoutManager = LinearLayoutManager(this)
        recycle_view.adapter = adapter
    }

    private fun refreshData() {
        // When no account user is present, user id 0 is used as the cache scope.
        app.client.oilService.payList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unwrap()
                .rcCache("detail_oil_charge", object : TypeToken<List<PayListResponse>>() {}.type, app.accountUser?.user_id ?: 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        {},
                        {
                            // Only a non-empty result replaces the adapter data; otherwise the
                            // previous contents are left alone and the empty view is set.
                            if (it.isNotEmpty()) {
                                adapter.setNewData(it)
                            } else {
                                adapter.setEmptyView(emptyView)
                                // The label is looked up inside emptyView itself, so its text is
                                // set whether or not the adapter is showing it yet.
                                val textView = emptyView.findViewById<TextView>(R.id.tv_community_empty_content)
                                textView.text = "暂无充值记录"
                            }
                        },
                        {
                            val toast = Toast.makeText(this, "“充值明细获取失败，请稍后重试”", Toast.LENGTH_SHORT)
                            toast.show()
                            adapter.setEmptyView(emptyView)
                            val textView = emptyView.findViewById<TextView>(R.id.tv_community_empty_content)
                            textView.text = "暂无充值记录"
                        },
                        {}
                )
    }
}
