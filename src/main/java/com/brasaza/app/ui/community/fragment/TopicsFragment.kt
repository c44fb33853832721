/*
 * Shows a paged, pull-to-refresh list of forum topics fetched with an RxJava request, and opens a
 * topic's detail screen when a row is tapped. Once the view exists, onViewCreated wires the swipe
 * layout and the bottom-scroll listener, attaches the lazily built adapter, and starts a refresh.
 * refreshData resets the page and the load gate, then calls loadData, which runs at most one
 * request at a time. Each response either replaces or appends rows and uses the next link to
 * decide whether more pages may load. The page, the load gate and the subscription are shared by
 * these callbacks and reset on each refresh.
 */
package com.brasaza.app.ui.community.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.telmenex.constant.StringUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.model.Topic
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.ListResponse
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.common.ClickableAdapter
import com.brasaza.app.ui.common.OnRcvScrollListener
import com.brasaza.app.ui.topic.adapter.TopicAdapter
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity
import com.brasaza.app.widget.refresh.SwipeRefreshView

import retrofit2.adapter.rxjava.HttpException

import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 论坛中的话题Fragment
 */
class TopicsFragment: BaseFragment() {

    companion object {
        private val TAG = "TopicsFragment"

        fun newInstance(): TopicsFragment {
            return TopicsFragment()
        }

    }

    /**
     * Built on first access and needs the view to exist, so its first read is in initData after
     * onViewCreated; a row click casts the holder to TopicAdapter.ViewHolder and passes the topic
     * id as a string to the detail screen.
     */
    private val adapter: TopicAdapter by lazy {
        val adapter = TopicAdapter(activity, view!!.findViewById(R.id.recycler_view))
        adapter.setOnItemClickListener(object : ClickableAdapter.OnItemClickListener {
            override fun onItemClick(i: Int, holder: ClickableAdapter<*>.ClickableViewHolder?) {
                TopicDetailK7Activity.launch(activity, ((holder as TopicAdapter.ViewHolder).data as Topic).id.toString())
            }
        })
        adapter
    }

    /**
     * Next page to request; it is reset to 1 by refresh and raised only after a successful
     * response that has a next link.
     */
    private var page = 1 // 加载的页码
    /**
     * Works as a gate: false while a request is in flight or after the last page, so bottom-scroll
     * calls are ignored until a response, an error or a refresh opens it again.
     */
    private var isLoadMoreable = true  // 表示是否可以加载更多数据
    /**
     * Kept so that refresh and onDestroyView can cancel the running request.
     */
    private var subscription: Subscription? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_topics, container, false)
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away, because the callbacks read view!! and would fail
        // without a view.
        subscription?.unsubscribe()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignViews()
        initData()
        refreshData()
    }

    private fun assignViews() {
        view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout).setColorSchemeColors(ContextCompat.getColor(activity, R.color.car_data_daily_sharp_turn))
        view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout).setOnRefreshListener {
            refreshData()
        }

        // 监听滚动时，RecyclerView滚动到底部时，自动加载更多数据
        view!!.findViewById<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : OnRcvScrollListener() {
            override fun onScrollBottom() {
                loadData(true)
            }
        })
    }

    private fun initData() {
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    private fun refreshData() {
        // The pull gesture already shows the spinner, so it is only switched on here for other
        // refreshes; posting it lets it take effect after layout.
        if (!view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout).isRefreshing) {
            view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout).post {
                view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout).isRefreshing = true
            }
        }
        // Dropping the running request means its callbacks never run, so its closed gate is
        // reopened just below, letting the new load start.
        subscription?.unsubscribe()
        page = 1
        // 刷新之后可以加载更多数据
        isLoadMoreable = true
        loadData(false)
    }

    /**
     * isLoadMore true appends the results to the list; false replaces the whole list.
     */
    private fun loadData(isLoadMore: Boolean) {
        if (!isLoadMoreable) {
            return
        }
        // Closed before sending, so repeated bottom-scroll events during the request start no
        // second one.
        isLoadMoreable = false
        subscription = app.client.topicService.getTopic(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<ListResponse<Topic>>>() {
                    override fun onNext(baseResponse: BaseResponse<ListResponse<Topic>>) {
                        Log.d(TAG, "获取话题列表 onNext " + "baseResponse:" + baseResponse)
                        if (baseResponse.isSuccess) {
                            val topics = baseResponse.getData()
                            if (topics != null) {
                                // 判断返回的结果中是否还有更多数据，如果有，允许加载更多
                                if (!StringUtil.isEmpty(topics.getNext())) {
                                    isLoadMoreable = true
                                    page++
                                } else {
                                    isLoadMoreable = false
                                }
                                if (isLoadMore) {
                                    adapter.addItems(topics.getResults())
                                } else {
                                    adapter.replaceItems(topics.getResults())
                                }
                            } else {
                                // page is not advanced here, so reopening the gate lets the same
                                // page be retried.
                                ToastUtil.showLongToast(view!!.findViewById<RecyclerView>(R.id.recycler_view).context, "数据异常")
                                isLoadMoreable = true
                            }
                        } else {
                            // 请求失败，显示错误信息，允许加载更多
                            baseResponse.showErrorMsg(view!!.findViewById<RecyclerView>(R.id.recycler_view).context)
                            isLoadMoreable = true
                        }
                    }

                    override fun onCompleted() {
                        Log.d(TAG, "获取话题列表 onCompleted")
                        // The spinner is hidden both here and in onError, since only one of the
                        // two ends each request.
                        if (view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout) != null) {
                            view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout).post {
                                view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout).isRefreshing = false
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "获取话题列表 onError ", e)
                        if (view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout) != null) {
                            view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout).post {
                                view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout).isRefreshing = false
                            }
                        }
                        // For an HTTP failure the logged text also carries the response's status
                        // message.
                        if (e is HttpException) {
                            Log.e(TAG, "加载数据失败：" + e.message(), e)
                        } else {
                            Log.e(TAG, "加载数据失败：", e)
                        }
                        ToastUtil.showLongToast(activity, "加载数据失败")
                        // page was not advanced, so a later scroll or refresh requests the same
                        // page again.
                        isLoadMoreable = true
                    }
                })
    }


}
