/*
 * Loads the current user's questions from the qa service a page at a time and shows them in a
 * QuestionAdapter. refreshData does all the loading: with loadMore false it replaces the list or
 * shows an empty or error view, and with loadMore true it appends. The callbacks share the page
 * field: pull-to-refresh and the error view's reload set it to 1, load-more adds one before
 * loading, and a failed load-more takes it back. deleteQuestion runs only after the user confirms
 * in the dialog.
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
import com.brasaza.app.ui.community.adapter.QuestionAdapter
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.widget.refresh.SwipeRefreshView

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Lists the current user's questions, 20 a page. A title opens the question; the more button
 * offers to delete it.
 */
class QuestionFragment : LazyFragment() {
    var page = 1
    /**
     * Created on first use. It calls view!! to hook load-more to the RecyclerView, so its first
     * use must come after the view exists, as it does in onInit.
     */
    private val questionAdapter by lazy {
        QuestionAdapter().apply {
            setOnItemChildClickListener { _, view, position ->
                val question = data[position]
                when (view.id) {
                    // A null or non-numeric id makes the tap do nothing, because the code returns
                    // from the listener.
                    R.id.tv_title -> QuestionDetailsK7Activity.launch(view.context, question.id?.toIntOrNull() ?: return@setOnItemChildClickListener)
                    R.id.img_more -> {
                        val dialog = AnswerDialogFragment()
                        dialog.setDeleteContent("删除问题")
                        dialog.callBack = object : CallBack {
                            override fun detail() {
                                dialog.dismiss()
                            }

                            override fun delete() {
                                dialog.dismiss()
                                // The tapped position is kept and passed to deleteQuestion only if
                                // the user confirms.
                                DialogUtil.showDialog(activity, "提示", "确定要删除该问题吗？",
                                        { _, _ -> deleteQuestion(position) }, { di, _ -> di.dismiss() })
                            }

                            override fun cancel() {
                                dialog.dismiss()
                            }
                        }
                        dialog.show(childFragmentManager, "QuestionFragment")
                    }
                }
            }
            // Asks for the next page, and refreshData(true) appends it.
            setOnLoadMoreListener({
                page += 1
                refreshData(true)
            }, view!!.findViewById(R.id.recycle_view_question))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View =
            inflater.inflate(R.layout.fragment_question, container, false)

    override fun onInit(savedInstanceState: Bundle?) {
        view!!.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_question).apply {
            setColorSchemeColors(ContextCompat.getColor(activity!!, R.color.car_data_daily_sharp_turn))
            setOnRefreshListener {
                page = 1
                refreshData(false)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recycle_view_question).apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = questionAdapter
        }
    }

    override fun onLazyInit() {
        refreshData(false)
    }

    fun refreshData(loadMore: Boolean) {
        val refreshView = view?.findViewById<SwipeRefreshView>(R.id.swipe_refresh_layout_question)
        if (!loadMore) {
            // Only a full refresh shows the spinner; load-more relies on the adapter's own
            // load-more state.
            refreshView?.isRefreshing = true
        }
        // Pages hold 20 items, and the same size decides below whether load-more stays on.
        app.client.qaService.getMyQuestions(page, 20)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    refreshView?.isRefreshing = false
                    if (it.isEmpty()) {
                        // An empty page while loading more leaves the list as it is.
                        if (!loadMore) {
                            showEmpty(false)
                        }
                    } else if (loadMore) {
                        questionAdapter.addData(it)
                    } else {
                        questionAdapter.setNewData(it)
                    }
                    if (it.size == 20) {
                        // A full page of 20 may have more after it, so load-more stays on.
                        questionAdapter.loadMoreComplete()
                        questionAdapter.setEnableLoadMore(true)
                    } else {
                        // A shorter page, for example 7 items, is taken as the last one and ends
                        // load-more.
                        questionAdapter.loadMoreEnd(false)
                    }
                }, onError = {
                    refreshView?.isRefreshing = false
                    if (loadMore) {
                        // Undoes the listener's increment so that a retry asks for the same page.
                        page -= 1
                        questionAdapter.loadMoreFail()
                    } else {
                        // A failed full refresh clears the list and shows the error view with its
                        // reload button.
                        showEmpty(true)
                    }
                })
    }

    private fun showEmpty(errService: Boolean) {
        if (activity == null) return
        // The list is emptied so the adapter shows the empty view set below.
        questionAdapter.setNewData(ArrayList())
        if (errService) {
            val emptyView = layoutInflater.inflate(R.layout.pending_load_err, null)
            emptyView.findViewById<TextView>(R.id.tv_reload_web).onClick {
                page = 1
                refreshData(false)
            }
            questionAdapter.setEmptyView(emptyView)
        } else {
            val emptyView = layoutInflater.inflate(R.layout.community_empty, null)
            emptyView.findViewById<TextView>(R.id.tv_community_empty_content).text = "还没有提过问题"
            questionAdapter.setEmptyView(emptyView)
        }
    }

    /**
     * 删除问题
     */
    fun deleteQuestion(position: Int) {
        // A position no longer in the list, or a question without an id, ends here without a
        // request.
        val questionId = questionAdapter.data.getOrNull(position)?.id ?: return
        // On success the row at the kept position is removed locally; the list is not reloaded.
        app.client.qaService.deleteQuestion(questionId)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    questionAdapter.remove(position)
                    Toast.makeText(activity, "问题已删除", Toast.LENGTH_SHORT).show()
                }, onError = {
                    Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show()
                })
    }

    companion object {
        /**
         * Each read builds a new fragment.
         */
        val newInstance: QuestionFragment get() = QuestionFragment()
    }
}
