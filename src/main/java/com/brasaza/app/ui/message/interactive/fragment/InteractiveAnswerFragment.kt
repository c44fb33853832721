/*
 * Shows a paged list of received answers in a RecyclerView with swipe-to-refresh, loading pages of
 * 20 from the QA service. onInit binds the event bus, clears a red dot and wires the views, then
 * the lazy first load and every refresh go through refreshData, which replaces, appends to or
 * empties the adapter. deleteAnswer either marks a reply as deleted in place or removes an answer
 * row once the server confirms, and a "DELETE_ANSWER" event asks for confirmation before clearing
 * the whole list. Every request runs on the io scheduler and delivers its result on the main
 * thread.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.content.Context
import android.content.DialogInterface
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
import com.brasaza.app.ui.message.interactive.adapter.InteractiveAnswerAdapter
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.widget.refresh.SwipeRefreshView

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class InteractiveAnswerFragment : LazyFragment() {

    var clickable = true
    /**
     * One-based page number sent with each list request; refreshes reset it to 1 and a failed
     * load-more steps it back by one.
     */
    var page: Int = 1 //分页时以此为参数


    /**
     * Built on first access, so the view setup, requests and event handler all share this one
     * adapter instance.
     */
    private val interactiveAnswerAdapter: InteractiveAnswerAdapter by lazy(InteractiveAnswerAdapterProvider(this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.fragment_interactive_answer, container, false)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        EventBusLifecycle.bind(this)
        // Sets the red-dot status for this page's key to false as soon as the fragment
        // initializes.
        app.redDotManager.updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_ANSWER", false)
        assignView()
    }

    override fun onLazyInit() = refreshData(false)
    private fun assignView() {

        view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_receive_answer).let {
            it.setColorSchemeColors(ContextCompat.getColor(activity as Context, R.color.car_data_daily_sharp_turn))
            // A pull-to-refresh goes back to page 1 so the list is replaced rather than appended
            // to.
            it.setOnRefreshListener {
                page = 1
                refreshData(false)
            }
        }

        view!!.findViewById<RecyclerView>(R.id.recycle_view_interactive_answer).let {
            it.layoutManager = LinearLayoutManager(activity as Context)
            it.adapter = interactiveAnswerAdapter
        }
    }

    companion object {
        val newInstance: InteractiveAnswerFragment get() = InteractiveAnswerFragment()
    }

    /**
     * isComment用于区分当前对象是回复还是回复的Answer,
     * 若为真，则是回复
     */
    fun deleteAnswer(position: Int, isComment: Boolean) {
        // With isComment true the reply's id is deleted, otherwise the answer's own id; a null id
        // ends the call without any request.
        val answerId =
                if (isComment) {
                    interactiveAnswerAdapter.data[position]?.reply?.id?.toString() ?: return
                }
                else {
                    interactiveAnswerAdapter.data[position].id?.toString() ?: return
                }
        // The row is kept by reference so the success callback can find it again by identity,
        // since a refresh during the request may shift or replace the rows.
        val item = interactiveAnswerAdapter.data[position]
        app.client.qaService.deleteAnswer(answerId)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                            activity?.let { Toast.makeText(it, "删除失败", Toast.LENGTH_SHORT).show() }
                        },
                        onNext = {
                            val index = interactiveAnswerAdapter.data.indexOfFirst { a -> a === item }
                            if (index < 0) {
                                // The row has left the list, so there is nothing to redraw.
                            } else if (isComment) {
                                // The reply stays in its row with placeholder text and isActive
                                // set to 0 instead of being removed.
                                interactiveAnswerAdapter.data[index]?.reply?.content = "该条内容已删除"
                                interactiveAnswerAdapter.data[index]?.reply?.isActive = 0
                                interactiveAnswerAdapter.notifyItemChanged(index)
                            } else {
                                // Deleting the answer itself takes its whole row out of the list.
                                interactiveAnswerAdapter.remove(index)
                            }

                            activity?.let { Toast.makeText(it, "回答已删除", Toast.LENGTH_SHORT).show() }
                        })
    }

    /**
     * With loadMore false the spinner is shown and the result replaces the list; with true the
     * result is appended to it.
     */
    fun refreshData(loadMore: Boolean) {
        if (!loadMore) {
            view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_receive_answer)?.isRefreshing = true
        }
        app.client.getQaService().getReceiveAnswers(page, 20)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    if (loadMore) {
                        // Stepping the page back means the next load-more retries the same page.
                        page--
                        interactiveAnswerAdapter.loadMoreFail()
                    } else {
                        view?.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_receive_answer)?.isRefreshing = false
                        // A failed first-page load clears the list and shows the error view with
                        // its reload button.
                        showEmpty(true)
                    }
                },
                        onNext = {
                            if (!loadMore) view?.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_receive_answer)?.isRefreshing = false

                            if (it.isEmpty()) {
                                // An empty first page shows the "no answers" view, while an empty
                                // load-more page leaves the existing rows alone.
                                if (!loadMore) showEmpty(false)
                            } else {
                                if (loadMore)
                                    interactiveAnswerAdapter.addData(it)
                                else
                                    interactiveAnswerAdapter.setNewData(it)
                            }
                            // 刷新数据后需要更改状态，注意若it为空数据集，需要通知没有更多数据了
                            if (it.isNotEmpty()) {
                                // A non-empty page ends the load-more state and keeps loading more
                                // enabled for the next scroll.
                                interactiveAnswerAdapter.loadMoreComplete()
                                interactiveAnswerAdapter.setEnableLoadMore(true)
                            } else {
                                // An empty page, on refresh or load-more, ends further loading.
                                interactiveAnswerAdapter.loadMoreEnd(false)
                            }
                        })
    }

    /**
     * 清空所有收到的回答
     */
    private fun deleteAllAnswer() {
        // Reached only from the confirmation dialog in onEventMainThread; on success the list is
        // emptied locally and the "no answers" view is shown.
        app.client.getQaService().deleteReceiveAnswers()
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    activity?.apply {
                        Toast.makeText(this, "清除失败", Toast.LENGTH_SHORT).show()
                    }

                },
                        onNext = {
                            interactiveAnswerAdapter.setNewData(ArrayList())
                            showEmpty(false)
                            activity?.apply {
                                Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show()
                            }
                        })
    }

    /**
     * With errService true it shows a retry view whose button reloads from page 1, otherwise the
     * "no answers" message; nothing happens while the fragment has no activity.
     */
    private fun showEmpty(errService: Boolean) {
        if (activity == null)
            return
        // The rows are cleared first so the adapter displays the empty view that is set next.
        interactiveAnswerAdapter.setNewData(ArrayList())//清空原有数据
        if (errService) {
            val v = layoutInflater.inflate(R.layout.pending_load_err, null)
            v.findViewById<TextView>(R.id.tv_reload_web).onClick {
                page = 1
                refreshData(false)
            }
            interactiveAnswerAdapter.emptyView = v
        } else {
            val v = layoutInflater.inflate(R.layout.community_empty, null)
            v.findViewById<TextView>(R.id.tv_community_empty_content).text = "暂时没有收到任何回答"
            interactiveAnswerAdapter.emptyView = v
        }

    }

    // EventBus 事件：列表非空时确认后清空所有收到的回答
    fun onEventMainThread(action: String) {
        // Only the "DELETE_ANSWER" string is handled; any other event is ignored.
        when (action) {
            "DELETE_ANSWER" -> {
                val adapterData = interactiveAnswerAdapter.data
                if (adapterData.isNotEmpty()) {
                    // The confirmation is shown only when the list has rows, and deleteAllAnswer
                    // runs only after the clear button is pressed.
                    DialogUtil.showDialog(activity as Context, "提示", "你确定要清空本列表中的所有消息记录吗？记录被清空后无法找回", "清空", DialogInterface.OnClickListener { _, _ ->
                        deleteAllAnswer()
                    }, "取消")
                }
            }
        }
    }
}
