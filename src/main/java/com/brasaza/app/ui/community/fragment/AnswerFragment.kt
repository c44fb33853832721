/*
 * Shows the current user's answers in a paged, pull-to-refresh list and lets rows be deleted.
 * onInit wires the refresh view and the RecyclerView to the lazily built adapter. onLazyInit and
 * pull-to-refresh both call refreshData(false), which fetches one page on an IO thread and handles
 * the result on the main thread. The shared page counter chooses which page is requested. A full
 * reload replaces the adapter data, while a load-more appends to it. An empty or failed full
 * reload swaps in an empty view or a retry view through showEmpty, and deleteAnswer either blanks
 * a row's reply in place or removes the row.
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
import com.brasaza.app.ui.community.adapter.AnswerAdapter
import com.brasaza.app.widget.refresh.SwipeRefreshView

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class AnswerFragment : LazyFragment() {
    /**
     * Page number sent to getMyAnswers; it is reset to 1 before every full reload and decremented
     * when a load-more fails.
     */
    var page = 1
    /**
     * Built on first access, which happens when initView attaches it to the RecyclerView.
     */
    internal val answerAdapter by lazy(AnswerAdapterInit(this))
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
            inflater.inflate(R.layout.fragment_answer, container, false)

    override fun onInit(savedInstanceState: Bundle?) {
        initView()
    }

    override fun onLazyInit() {
        refreshData(false)
    }

    private fun initView() {
        view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_answer).apply {
            setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.car_data_daily_sharp_turn))
            setOnRefreshListener {
                // Pull-to-refresh restarts from the first page so the result replaces the whole
                // list.
                page = 1
                refreshData(false)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recycle_view_answer).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = answerAdapter
        }
    }

    fun refreshData(loadMore: Boolean) {
        // Only a full reload turns on the refresh spinner; a load-more leaves it off.
        if (!loadMore && view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_answer) != null) {
            view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_answer).isRefreshing = true
        }
        // Asks for 20 items per page; the same 20 is the full-page test below.
        app.client.qaService.getMyAnswers(page, 20)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = {
                    if (!loadMore && view?.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_answer) != null) {
                        view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_answer).isRefreshing = false
                    }
                    if (it.isEmpty()) {
                        // An empty load-more leaves the existing rows untouched; an empty full
                        // reload shows the no-answers view instead.
                        if (!loadMore) {
                            showEmpty(false)
                        }
                    } else {
                        if (loadMore) {
                            answerAdapter.addData(it)

                        } else {
                            answerAdapter.setNewData(it)
                        }
                    }
                    when {
                        // A full page of exactly 20 rows allows another load-more, while a shorter
                        // or empty page, for example 7 rows, ends paging with loadMoreEnd(false).
                        it.isNotEmpty() && it.size == 20 -> {
                            answerAdapter.loadMoreComplete()
                            answerAdapter.setEnableLoadMore(true)
                        }
                        else -> answerAdapter.loadMoreEnd(false)
                    }
                }, onError = {
                    if (view?.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_answer) != null) {
                        // A failed load-more keeps the rows and retries the same page; any other
                        // failure clears the list and shows the retry view.
                        view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_answer).isRefreshing = false
                    }
                    if (loadMore) {
                        page -= 1
                        answerAdapter.loadMoreFail()
                    } else {
                        showEmpty(true)
                    }

                })
    }

    /**
     * Clears the adapter data first so the adapter shows the given empty view; errService picks
     * the retry layout over the no-answers layout.
     */
    private fun showEmpty(errService: Boolean) {
        if (activity == null) return
        answerAdapter.setNewData(ArrayList())
        if (errService) {
            val emptyView = layoutInflater.inflate(R.layout.pending_load_err, null)
            val reload_web = emptyView.findViewById<TextView>(R.id.tv_reload_web)
            // The retry button restarts from page 1 as a full reload, which shows the spinner
            // again.
            reload_web.onClick {
                page = 1
                refreshData(false)
            }
            answerAdapter.setEmptyView(emptyView)

        } else {
            val emptyView = layoutInflater.inflate(R.layout.community_empty, null)
            val infoTextView = emptyView.findViewById<TextView>(R.id.tv_community_empty_content)
            // Empty-state message shown when the user has no answers.
            infoTextView.text = "暂时没有回答"
            answerAdapter.setEmptyView(emptyView)
        }

    }


    /**
     * 删除回答
     */
     fun deleteAnswer(position: Int, isComment: Boolean) {
        // isComment selects the row's reply id instead of the answer id; if the chosen id or the
        // reply is null, the method returns without sending a request.
        app.client.qaService.deleteAnswer(if (isComment) (answerAdapter.data[position]?.reply?.id ?: return).toString() else (answerAdapter.data[position].id ?: return).toString())
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = {
                    if (isComment) {
                        // A deleted reply keeps its row: its content is replaced with a
                        // deleted-content notice and active is set to 0, then only that row is
                        // rebound.
                        answerAdapter.data[position]?.reply?.content = "该条内容已删除"
                        answerAdapter.data[position]?.reply?.active = 0
                        answerAdapter.notifyItemChanged(position)

                    } else {
                        // Deleting the answer itself removes the whole row from the adapter.
                        answerAdapter.remove(position)
                    }
                    Toast.makeText(activity, "回答已删除", Toast.LENGTH_SHORT).show()
                }, onError = {
                    Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show()
                })
    }

    companion object {
        /**
         * Each access builds a new fragment with no arguments attached.
         */
        val newInstance: AnswerFragment get() = AnswerFragment()

    }
}
