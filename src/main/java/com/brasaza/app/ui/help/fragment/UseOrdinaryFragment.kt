/*
 * Shows a paged list of common help questions, fetching 20 per page from the help service and
 * opening a web view for the tapped item. onViewCreated sets up the RecyclerView and adapter, then
 * requests the first page. After that, the adapter's load-more callback requests each following
 * page. The page counter and load-more state change only inside the response handler, which uses
 * the response's next field. The latest service phone is kept so item taps can pass it on, and
 * becoming visible or being destroyed stores a timestamp in preferences.
 */
package com.brasaza.app.ui.help.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telmenex.base.Preferences
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.Response.UseHelpListResponse
import com.telmenex.klicenservice.Response.UseHelpListResponse.ResultsBean
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.help.adapter.UseOrdinaryAdapter
import com.brasaza.app.ui.web.TBSWebViewActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class UseOrdinaryFragment : BaseFragment() {
    /**
     * Stays true until the first visible call with an attached activity, so that first call skips
     * writing the timestamp.
     */
    var isFirst = true
    companion object {
        val COMMON_QUESTION = "COMMON_QUESTION"
        val newInstance: UseOrdinaryFragment
            get() = UseOrdinaryFragment()
    }
    /**
     * One-based page index of the next request; it rises only after a response that reports a next
     * page.
     */
    var page = 1
    private val pageSize = 20
    /**
     * The adapter is built around this list, so pages that are added or replaced show up through
     * it.
     */
    var date: ArrayList<ResultsBean> = arrayListOf()
    /**
     * Lazy creation needs an attached activity; the first access is in assignView or
     * setUserVisibleHint.
     */
    private val useOrdinaryAdapter by lazy { UseOrdinaryAdapter(activity!!, date) }
    /**
     * Fallback number, used again whenever a response carries no service phone.
     */
    private var servicePhone = "555000"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_use_ordinary, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignView()
        refreshData(false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The adapter is lazy and needs the activity, so visibility hints that arrive before
        // attach are ignored.
        if(null != activity){
            if (isVisibleToUser){
                useOrdinaryAdapter.notifyDataSetChanged()
                // Example: the first visible call only clears isFirst, and later visible calls
                // store the current time.
                if (!isFirst)Preferences.usrHelpOrdinaryTime.set(System.currentTimeMillis())
                isFirst = false
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        Preferences.usrHelpOrdinaryTime.set(System.currentTimeMillis())
    }

    private fun assignView() {
        view!!.findViewById<RecyclerView>(R.id.recycle_view_use_ordinary).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.recycle_view_use_ordinary).adapter = useOrdinaryAdapter
        // Load-more requests append pages instead of replacing the list.
        useOrdinaryAdapter.setOnLoadMoreListener({ refreshData(true) }, view!!.findViewById(R.id.recycle_view_use_ordinary))
        // Stays off until a response reports a next page.
        useOrdinaryAdapter.setEnableLoadMore(false)
        useOrdinaryAdapter.setOnItemClickListener { _, _, position ->
            AnalyzeApi.analyze("usinghelp", "item", true)
            // Position indexes the adapter's full data, including pages appended later.
            val notice = useOrdinaryAdapter.data[position] as ResultsBean
            TBSWebViewActivity.start(activity,
                    "http://help.example/api/help/help_detail/?help_id=" + notice.id,
                    notice.contentType.verbose, 0,servicePhone)
        }
    }

    private fun refreshData(isLoadMore: Boolean) {
        // The request runs on the IO scheduler and is unwrapped, and its result is handled on the
        // main thread.
        app.client.askHelpService
                .useHelpList(COMMON_QUESTION, page, pageSize)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onSubscribe = { showProgressDialog("数据加载中...") },
                        onNext = { response: UseHelpListResponse ->
                            response.servicePhone?.let { servicePhone = it }?: run { servicePhone = "555000" }
                            if (!Util.isNullOrEmpty(response.results))
                                if (isLoadMore)useOrdinaryAdapter.addData(response.results)
                                else useOrdinaryAdapter.setNewData(response.results)
                            if(response.next.isNullOrEmpty()){
                                // No next page, so load-more is switched off and the adapter shows
                                // its end state.
                                useOrdinaryAdapter.setEnableLoadMore(false)
                                useOrdinaryAdapter.loadMoreEnd()
                            }else{
                                // Example: a page 1 response that has a next value moves page to 2
                                // for the following load-more.
                                ++page
                                useOrdinaryAdapter.loadMoreComplete()
                                useOrdinaryAdapter.setEnableLoadMore(true)
                            }
                        },
                        onError = {
                            if(it is BaseResponseFailException) activity?.let { a -> ToastUtil.showShortToast(a, it.message) }
                            useOrdinaryAdapter.loadMoreFail()
                            dismissProgressDialog()
                        },
                        onComplete = {
                            dismissProgressDialog()
                        }
                )
    }

}
