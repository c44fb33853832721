/*
 * Drives a swipe-refresh view and the adapter's load-more footer from a paged view model's
 * refreshStatus. Loading states block load-more, finished states hide the spinner and tell the
 * adapter whether more pages remain, and a failure hides the spinner, shows a toast and flags a
 * failed load-more past page 1.
 */
package com.brasaza.app.ui.common

import android.arch.lifecycle.LifecycleOwner
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brasaza.app.util.observe
import com.brasaza.app.widget.refresh.SwipeRefreshView

object RefreshStatusHelper {
    fun <DATA, ITEM, ViewHolder : BaseViewHolder> bind(viewModel: LoadMoreableViewModel<DATA>, lifecycleOwner: LifecycleOwner, swipeRefreshLayout: SwipeRefreshView?, adapter: BaseQuickAdapter<ITEM, ViewHolder>) {
        viewModel.refreshStatus.observe(lifecycleOwner, {
            when (it) {
                LoadStatus.FirstLoading -> {
                    // Unlike Loading, the first load leaves the spinner untouched and only blocks
                    // load-more.
                    adapter.setEnableLoadMore(false)
                }
                LoadStatus.Loading -> {
                    adapter.setEnableLoadMore(false)
                    // Posting defers the change to the view's message queue rather than applying
                    // it inside this callback.
                    swipeRefreshLayout?.post {
                        swipeRefreshLayout?.isRefreshing = true
                    }
                }
                LoadStatus.Loaded -> {
                    // Page still at 1 here means the first page was also the last, since page only
                    // grows when hasNext is true.
                    if (viewModel.page == 1) {
                        adapter.setEnableLoadMore(true)
                    }
                    adapter.loadMoreEnd(false)
                    swipeRefreshLayout?.post {
                        swipeRefreshLayout?.isRefreshing = false
                    }
                }
                LoadStatus.LoadedHasMore -> {
                    if (viewModel.page == 1) {
                        adapter.setEnableLoadMore(true)
                    }
                    adapter.loadMoreComplete()
                    swipeRefreshLayout?.post {
                        swipeRefreshLayout?.isRefreshing = false
                    }
                }
                LoadStatus.LoadFail -> {
                    swipeRefreshLayout?.post {
                        swipeRefreshLayout?.isRefreshing = false
                    }
                    // The status carries no exception, so a server's own message is not shown.
                    Toast.makeText(viewModel.app, "加载失败", Toast.LENGTH_SHORT).show()

                    // A page past 1 means a load-more request failed, so the footer shows the
                    // failure. A first-page failure gets only the toast.
                    if (viewModel.page > 1) {
                        adapter.loadMoreFail()
                    }
                }
                null -> Unit
            }
        })
    }
}
