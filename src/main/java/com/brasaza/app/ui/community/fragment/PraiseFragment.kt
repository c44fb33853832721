/*
 * Shows a swipe-refreshable list filled from qaService.getMyPraise in pages of 20. Each page is
 * fetched on the IO scheduler and applied to PraiseAdapter on the main thread. onInit wires the
 * refresh layout and RecyclerView, then onLazyInit triggers the first load. Swipe refresh and the
 * error view's reload share the page field and set it back to 1 before a full load. deleteAnswer
 * deletes by id, then either blanks a reply in place or removes the row.
 */
package com.brasaza.app.ui.community.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.community.adapter.PraiseAdapter
import com.brasaza.app.widget.refresh.SwipeRefreshView

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PraiseFragment : LazyFragment() {

    /**
     * Receives this fragment and is built on first access, by assignView or by a load callback.
     */
    private val praiseAdapter by lazy { PraiseAdapter(this) }
    /**
     * Page number sent to getMyPraise; swipe refresh and the error view's reload set it back to 1.
     */
    internal var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_praise, container, false)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        assignView()
    }

    private fun assignView() {
        val mSwipeRefresh = view!!.findViewById(R.id.swipe_refresh_layout) as SwipeRefreshView
        val mRecyclerView = view!!.findViewById(R.id.recycler_view) as RecyclerView
        mSwipeRefresh.setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.car_data_daily_sharp_turn))
        mSwipeRefresh.setOnRefreshListener { page = 1 ; refreshData(false)}
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = praiseAdapter
    }

    override fun onLazyInit() {
        refreshData(false)
    }

    /**
     * Rest
     */
    internal fun refreshData(isLoadMore: Boolean) {
        // Only a full refresh turns the spinner on, yet the error callback below turns it off in
        // both modes.
        if (!isLoadMore) {
            view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout)?.isRefreshing = true
        }
        app.client
            .qaService
            .getMyPraise(page, 20)
            .subscribeOn(Schedulers.io())
            .unwrap()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                view?.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout)?.isRefreshing = false
                if (isLoadMore) {
                    // A failed extra page keeps the rows already shown, while a failed refresh
                    // clears them and shows the reload view.
                    praiseAdapter.loadMoreFail()
                } else {
                    showEmpty(true)
                }
            }, onNext = {
                if (!isLoadMore) {
                    view?.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout)?.isRefreshing = false
                }
                if (it.isEmpty()) {
                    //空数据
                    if (!isLoadMore) {
                        // An empty first page shows the placeholder text, while an empty extra
                        // page only ends paging below.
                        showEmpty(false)
                    }
                } else {
                    if (isLoadMore) {
                        praiseAdapter.addData(it)
                    } else {
                        praiseAdapter.setNewData(it)
                    }
                }
                if (it.isNotEmpty() && it.size == 20) {
                    // Exactly 20 items, the requested page size, means more may follow, so paging
                    // stays enabled; 7 items, or an empty extra page, ends it.
                    praiseAdapter.loadMoreComplete()
                    praiseAdapter.setEnableLoadMore(true)
                } else {
                    praiseAdapter.loadMoreEnd(false)
                }
            })
    }

    private fun showEmpty(isLoadError: Boolean) {

        activity ?: return

        // Clears existing rows before the empty view is swapped in.
        praiseAdapter.setNewData(ArrayList())
        if (isLoadError) {
            val pendingLoadView = layoutInflater.inflate(R.layout.pending_load_err, null)
            val pendingContent = pendingLoadView.findViewById<TextView>(R.id.tv_reload_web)
            // Tapping the reload text starts over from page 1 as a full refresh, with the spinner
            // shown.
            pendingContent.onClick {
                page = 1
                refreshData(false)
            }
            praiseAdapter.emptyView = pendingLoadView
        } else {
            val emptyView = layoutInflater.inflate(R.layout.community_empty, null)
            val emptyContent = emptyView.findViewById<TextView>(R.id.tv_community_empty_content)
            emptyContent.text = "还没有赞过"
            praiseAdapter.emptyView = emptyView
        }
    }

    /**
     * 回复删除
     */
    internal fun deleteAnswer(position: Int,  isComment : Boolean) {
        // isComment picks the reply's id over the item's own id, and a null reply or id returns
        // before any request is sent.
        val deleteId =  if (isComment) {
            praiseAdapter.data[position]?.reply?.id?.toString() ?: return
        } else  {
            praiseAdapter.data[position].id?.toString() ?: return
        }
        app.client.qaService
            .deleteAnswer(deleteId)
            .subscribeOn(Schedulers.io())
            .unwrap()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                Toast.makeText(activity!!, "删除失败", Toast.LENGTH_SHORT).show()
            }, onNext = {
               if(isComment){
                 // A deleted reply stays in the list with placeholder content and isActive 0, and
                 // only that row is redrawn; in the other case the whole row is removed.
                 val praiseResponse = praiseAdapter.data[position]
                 praiseResponse?.reply?.content = "该条内容已删除"
                 praiseResponse?.reply?.isActive = 0
                 praiseAdapter.notifyItemChanged(position)
               }
                else {
                  praiseAdapter.remove(position)
               }

               Toast.makeText(activity!!, "回答已删除", Toast.LENGTH_SHORT).show()
            })
    }
}
