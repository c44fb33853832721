/*
 * Shows a paged list of help tips fetched from the help service under the USE_TIPS category.
 * onViewCreated sets up the RecyclerView and its adapter, then loads the first page. When the list
 * scrolls to its end, the adapter calls refreshData(true), which appends the next page. Each
 * response updates servicePhone, which the host gets through useHelpCallback and which item taps
 * pass to the web view. Becoming visible again and being destroyed both store the current time in
 * Preferences.usrHelpTipsTime.
 */
package com.brasaza.app.ui.help.fragment

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telmenex.base.Preferences
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.Response.UseHelpListResponse
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.help.adapter.UseTipsAdapter
import com.brasaza.app.ui.web.TBSWebViewActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UseTipsFragment : BaseFragment() {
    companion object {
        val USE_TIPS = "USETIPS"
        /**
         * The getter builds a new fragment on every access.
         */
        val newInstance: UseTipsFragment
            get() = UseTipsFragment()
    }

    /**
     * Invoked on every successful response, with "000000" when the server sends no phone.
     */
    var useHelpCallback: ((String) -> Unit)? = null

    var isFirst = true //标志是第一次创建这个Fragment
    /**
     * Holds the 1-based number of the next page to request; it moves forward only when a response
     * reports a next page.
     */
    var page = 1
    private val pageSize = 20
    var date = ArrayList<UseHelpListResponse.ResultsBean>()
    var servicePhone: String = "000000"
    /**
     * Lazy, so that activity is read at first use, after the fragment is attached.
     */
    private val useTipsAdapter by lazy {
        UseTipsAdapter(activity as Context, date)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_use_tips, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        assignView()
        // A first load with loadMore false, so results replace the adapter's data rather than
        // being appended.
        refreshData(false)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the fragment is attached, so this is skipped while
        // activity is null.
        if (activity != null && isVisibleToUser) {
            useTipsAdapter.notifyDataSetChanged()
            // The first visible call only clears isFirst; later calls store the timestamp.
            if (!isFirst) {
                Preferences.usrHelpTipsTime.set(System.currentTimeMillis())
            }
            isFirst = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Preferences.usrHelpTipsTime.set(System.currentTimeMillis())
    }

    private fun assignView() {
        val linearLayoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recycle_view_use_tips).layoutManager = linearLayoutManager
        view!!.findViewById<RecyclerView>(R.id.recycle_view_use_tips).adapter = useTipsAdapter
        // Load-more stays off until a response reports a next page.
        useTipsAdapter.setEnableLoadMore(false)
        useTipsAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                refreshData(true)
            }
        }, view!!.findViewById<RecyclerView>(R.id.recycle_view_use_tips))
        useTipsAdapter.setOnItemClickListener { _, _, position ->
            AnalyzeApi.analyze("usinghelp", "item", true)
            // position indexes the adapter's current data, which includes appended pages.
            val result = useTipsAdapter.data[position] as UseHelpListResponse.ResultsBean
            // servicePhone is the value from the most recent response, or the default before any
            // response arrives.
            TBSWebViewActivity.start(activity as Context, "http://help.example/api/help/help_detail/?help_id=" + result.id, "使用小贴士", 0, servicePhone)
        }

    }

    private fun refreshData(loadMore: Boolean) {
        subscribeBy(
                app
                        .client
                        .askHelpService.useHelpList(
                        USE_TIPS,
                        page,
                        pageSize).subscribeOn(Schedulers.io())
                        .unwrap()
                        .observeOn(AndroidSchedulers.mainThread()),
                onSubscribe = {
                    showProgressDialog("数据加载中...")
                },
                onNext = { response ->
                    servicePhone = response.servicePhone ?: "000000"
                    useHelpCallback?.invoke(servicePhone)
                    if (!Util.isNullOrEmpty(response.results)) {
                        // An empty results list leaves the shown items untouched, even on a
                        // non-load-more refresh.
                        if (loadMore) {
                            useTipsAdapter.addData(response.results)
                        } else {
                            useTipsAdapter.setNewData(response.results)
                        }
                    }
                    if (!response.next.isNullOrEmpty()) {
                        // For example, page 1 with next set marks loading done and advances page
                        // to 2, so the next scroll to the end fetches page 2 and appends it.
                        useTipsAdapter.loadMoreComplete()
                        useTipsAdapter.setEnableLoadMore(true)
                        page += 1
                    } else {
                        // No next page: load-more is turned off and the adapter shows its end
                        // state.
                        useTipsAdapter.setEnableLoadMore(false)

                        useTipsAdapter.loadMoreEnd()
                    }
                },
                onError = {
                    if (it is BaseResponseFailException) {
                        // Only server-reported failures show a toast; loadMoreFail still lets the
                        // adapter offer a retry for any error.
                        activity?.let { a -> ToastUtil.showShortToast(a, it.message) }
                    }
                    useTipsAdapter.loadMoreFail()
                    dismissProgressDialog()
                },
                onComplete = {
                    dismissProgressDialog()
                }
        )
    }
}
