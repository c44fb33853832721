/*
 * Shows a paged list of replies the user has received, fetched 20 at a time from the topic service
 * into a RecyclerView with pull-to-refresh and load-more. onInit binds the fragment to the event
 * bus, posts an Intent with action "REPLY_COMMENT", clears a red-dot flag and wires the views,
 * while the first fetch waits for onLazyInit. The shared page counter is raised by load-more and
 * reset to 1 by refresh, reload and new-message events. Taps open an AnswerDialogFragment. Long
 * presses and the "DELETE_REPLY" bus string go through one confirm dialog to single or bulk
 * deletion.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.Response.ReceiveAnswerResponse
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.telmenex.klicenservice.rest.model.TopicComment
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.message.models.BaseMessage
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog
import com.brasaza.app.ui.maink7.fragment.TopicCommentDialog
import com.brasaza.app.ui.message.adapters.ReplyCommentAdapter
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.widget.refresh.SwipeRefreshView

import de.greenrobot.event.EventBus

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class InteractiveReplyFragment: LazyFragment() {

    /**
     * 1-based page number sent to getCommentRecord. Load-more raises it before the request, and a
     * failed load-more lowers it again, so it names the last page loaded or in flight.
     */
    private var page = 1
    /**
     * Gates the contentTv child click. The shown code only reads it, so it stays true.
     */
    private var clickEnable = true
    /**
     * Lazy, so activity!! is read on first use, which is in assignView during onInit. Touching the
     * adapter before the fragment is attached would throw. Its callback forwards the tapped item
     * to comment().
     */
    val replyCommentAdapter: ReplyCommentAdapter by lazy {
        ReplyCommentAdapter(activity!!, object : ReplyCommentAdapter.Callback {
            override fun onClick(item: ReceiveAnswerResponse) {
                comment(item)
            }
        })
    }


    companion object {
        /**
         * A getter, not a stored value, so every read builds a new fragment.
         */
        val newInstance: InteractiveReplyFragment
            get() = InteractiveReplyFragment()

        /**
         * simpleName can be null for anonymous classes, so the elvis keeps TAG non-null. It also
         * tags the AnswerDialogFragment shown in showReplyComment.
         */
        val TAG: String = InteractiveReplyFragment::class.java.simpleName ?: ""
    }

    /**
     * Inflates without attaching, because the caller attaches the returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.activity_reply_comment, container, false)
    }


    override fun onInit(savedInstanceState: Bundle?) {
        // The onEventMainThread handlers below depend on this binding to receive bus events.
        EventBusLifecycle.bind(this)

        // The Intent carries only an action and no extras.
        val intent = Intent("REPLY_COMMENT")
        EventBus.getDefault().post(intent)

        app.redDotManager.updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_REPLY", false)

        // assignView dereferences view!!, so this must run after onCreateView has produced the
        // view.
        assignView()
    }

    /**
     * page still holds its initial 1 here, so the first lazy load fetches the first page.
     */
    override fun onLazyInit() {
        refreshData(false)
    }

    /**
     * isLoadMore decides whether the result replaces the list or is appended to it. Callers that
     * replace set page to 1 first. The request runs on the io scheduler and results arrive on the
     * main thread.
     */
    private fun refreshData(isLoadMore: Boolean) {
        app.client.topicService
                .getCommentRecord(page, 20)
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<List<ReceiveAnswerResponse>>() {
                    // Only a full reload shows the progress dialog and spinner, because load-more
                    // has its own footer in the adapter.
                    override fun onStart() {
                        if (!isLoadMore) {
                            showProgressDialog("数据加载中...")
                            view!!.findViewById<SwipeRefreshView>(R.id.swipeRefreshLayout)?.isRefreshing = true
                        }
                    }

                    // Only follows a successful stream. onError repeats the same cleanup, so the
                    // dialog and spinner close either way.
                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                        if (!isLoadMore) {
                            dismissProgressDialog()
                            view?.findViewById<SwipeRefreshView>(R.id.swipeRefreshLayout)?.isRefreshing = false
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A failed first page swaps in the error empty view, whose reload button
                        // starts again from page 1. A failed load-more keeps the rows and steps
                        // the page back.
                        if (isLoadMore) {
                            page -= 1
                            replyCommentAdapter.loadMoreFail()
                        } else {
                            showEmpty(true)
                        }
                        if (!isLoadMore) {
                            dismissProgressDialog()
                            view?.findViewById<SwipeRefreshView>(R.id.swipeRefreshLayout)?.isRefreshing = false
                        }
                    }

                    // Example: if page 3 returns 20 rows, they are appended and load-more stays
                    // on. If it returns 0 rows, loadMoreEnd stops further paging. A short
                    // non-empty page, such as 7 rows, still re-enables load-more, so the end is
                    // only found by the next empty response.
                    override fun onNext(lists: List<ReceiveAnswerResponse>) {
                        if (isLoadMore) {
                            replyCommentAdapter.addData(lists)
                        } else {
                            replyCommentAdapter.setNewData(lists)
                        }
                        // An empty first page shows the plain "no replies" view, not the error
                        // view with its reload button.
                        if (Util.isNullOrEmpty(lists) && !isLoadMore) {
                            showEmpty(false)
                        }
                        if (lists.isNotEmpty()) {
                            replyCommentAdapter.loadMoreComplete()
                            // Load-more starts disabled in assignView and is switched on only
                            // after a non-empty page.
                            replyCommentAdapter.setEnableLoadMore(true)
                        } else {
                            replyCommentAdapter.loadMoreEnd(false)
                        }
                    }
                })

    }


    private fun assignView() {
        // Pull-to-refresh resets page to 1 so the reload replaces the list from the start.
        view!!.findViewById<SwipeRefreshView>(R.id.swipeRefreshLayout).apply {
            this.setColorSchemeColors(ContextCompat.getColor(activity, R.color.car_data_daily_sharp_turn))
            this.setOnRefreshListener {
                page = 1
                refreshData(false)
            }
        }

        replyCommentAdapter.apply {
            // Kept off until refreshData gets its first non-empty page, so no load-more fires on
            // an empty list.
            setEnableLoadMore(false)
            // The adapter's data is untyped, so each row is cast back to ReceiveAnswerResponse by
            // its position.
            setOnItemClickListener { adapter, _, position ->
                showReplyComment(replyCommentAdapter.data[position] as ReceiveAnswerResponse)
            }
            setOnItemLongClickListener { adapter, _, position ->
                showDialog("确认删除本条消息？", position)
                // Returning true consumes the long click.
                true
            }
            // Load-more is tied to the same RecyclerView that gets this adapter below.
            setOnLoadMoreListener({
                page += 1
                refreshData(true)
            }, this@InteractiveReplyFragment.view!!.findViewById<RecyclerView>(R.id.recyclerView))
            onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // Only taps on the content text open the reply dialog. Taps on other child
                    // views are ignored.
                    if (view.id == R.id.contentTv && clickEnable) {
                        showReplyComment(replyCommentAdapter.data[position] as ReceiveAnswerResponse)

                    }
                }
            }
        }

        // The adapter is attached last, after all its listeners and load-more settings are in
        // place.
        view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = replyCommentAdapter
        }


    }

    /**
     * Returns without a request when the id is null. It is internal rather than private, so other
     * code in the module can call it. Network errors are only logged. A server refusal shows the
     * server's msg, and only when there is one.
     */
    internal fun reportComment(commentRecordBean: ReceiveAnswerResponse) {
        val commentId = commentRecordBean.id ?: return

        app.client.topicService
                .report_comment(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Void>>() {

                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError ", e)
                    }

                    override fun onNext(response: BaseResponse<Void>) {
                        if (response.isSuccess) {
                            activity?.let {
                                Toast.makeText(it, "举报成功", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            activity?.let { context ->
                                response.msg?.let { msg ->
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

                    }
                })
    }


    /**
     * position is the index the user long-pressed. On success that row is removed locally without
     * a reload, and the empty view appears when the last row goes. A null id aborts before any
     * request.
     */
    private fun clearSingle(commentRecordBean: ReceiveAnswerResponse, position: Int) {
        val commentId = commentRecordBean.id ?: return

        app.client.topicService
                .clear_single_comement(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Void>>() {

                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError ", e)
                    }

                    override fun onNext(response: BaseResponse<Void>) {
                        if (response.isSuccess) {
                            activity?.let {
                                Toast.makeText(it, "删除成功", Toast.LENGTH_SHORT).show()
                            }

                            replyCommentAdapter.remove(position)

                            if (replyCommentAdapter.data.size == 0) {
                                showEmpty(false)
                            }
                        } else {
                            activity?.let { context ->
                                response.msg?.let { msg ->
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                                }
                            }
                        }

                    }
                })

    }


    /**
     * Clears the adapter's data so its empty view is what shows. true gives the error layout,
     * whose reload button restarts from page 1. false gives the plain empty layout with fixed
     * text. Does nothing while activity is null.
     */
    private fun showEmpty(errService: Boolean) {
        activity?.let {
            replyCommentAdapter.setNewData(ArrayList())
            if (errService) {
                val errorView = layoutInflater.inflate(R.layout.pending_load_err, null)
                errorView.findViewById<TextView>(R.id.tv_reload_web).onClick {
                    page = 1
                    refreshData(false)
                }

                replyCommentAdapter.setEmptyView(errorView)
            } else {
                val emptyView = layoutInflater.inflate(R.layout.community_empty, null)
                emptyView.findViewById<TextView>(R.id.tv_community_empty_content).text = "暂时没有收到任何回复"
                replyCommentAdapter.setEmptyView(emptyView)
            }
        }
    }

    /**
     * Success is judged by code < 100, not isSuccess as in the other calls. For example, code 0
     * removes every row and shows the empty view, while code 100 or above shows the server's msg
     * through ToastUtil.
     */
    private fun clearAll() {
        app.client.topicService
                .clear_all_comement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Any>>() {

                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError ", e)
                    }

                    override fun onNext(response: BaseResponse<Any>) {
                        if (response.code < 100) {
                            activity?.let {
                                Toast.makeText(it, "删除成功", Toast.LENGTH_SHORT).show()
                            }

                            replyCommentAdapter.removeAll()
                            showEmpty(false)
                        } else {
                            ToastUtil.showShortToast(activity, response.msg)
                        }
                    }
                })
    }


    /**
     * Does nothing unless the user is logged in. Both dialogs need the target id and the item's
     * own id, and a null in either returns silently. The username passed on may be null.
     */
    internal fun comment(item: ReceiveAnswerResponse?) {
        if (app.loginState != LoginState.Logged) {
            return
        }

        // Target type 1 opens the question dialog. Any other type, a null type or a null target
        // takes this branch, where a null target then fails the targetId check below.
        if (item?.target?.type == null || item.target!!.type != 1) {
            val targetId = item?.target?.id ?: return
            val commentId = item.id ?: return
            TopicCommentDialog.popup(childFragmentManager, targetId, commentId,
                    item.userInfo?.username, object : TopicCommentDialog.Callback {
                override fun onSuccess(topicComment: TopicComment) {
                    activity?.let {
                        Toast.makeText(it, "回复成功", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFail() {
                    activity?.let {
                        Toast.makeText(it, "回复失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            val targetId = item.target?.id ?: return
            val commentId = item.id ?: return
            QuestionCommentDialog.popup(childFragmentManager, targetId, commentId,
                    item.userInfo?.username, object : QuestionCommentDialog.Callback {
                override fun onSuccess(topicComment: QuestionComment) {
                    activity?.let {
                        Toast.makeText(it, "回复成功", Toast.LENGTH_SHORT).show()
                    }

                }

                override fun onFail() {
                    activity?.let {
                        Toast.makeText(it, "回复失败", Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }
    }

    /**
     * Reloads from page 1 only for "NEW_MESSAGE_COME" carrying a message of type 1004. Other
     * actions, including the "REPLY_COMMENT" Intent this fragment posts in onInit, fall into the
     * empty else branch.
     */
    fun onEventMainThread(intent: Intent) {
        Log.i(TAG, "onEventMainThread: ")
        when (intent.action) {
            "NEW_MESSAGE_COME" -> {
                val baseMessage = intent.getParcelableExtra<BaseMessage>("message")
                if (baseMessage.type == 1004) {
                    page = 1
                    refreshData(false)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Bus strings are handled separately from Intents. Only "DELETE_REPLY" has an effect.
     */
    fun onEventMainThread(intent: String) {
        when (intent) {
            "DELETE_REPLY" -> clearMenuItemClick()
            else -> {
            }
        }
    }

    /**
     * Asks for confirmation only when the list has rows. Position -1 makes the dialog call
     * clearAll.
     */
    private fun clearMenuItemClick() {
        val lists = replyCommentAdapter.data
        if (lists?.isNotEmpty()!!) {
            showDialog("是否清空所有消息？", -1)
        }
    }


    /**
     * A position of -1 clears all messages, otherwise only the item at that position is deleted.
     */
    private fun showDialog(content: String, position: Int) {
        AlertDialog.Builder(activity)
                .setTitle("询问")
                .setMessage(content)
                .setIcon(R.mipmap.ic_launcher)
                .setPositiveButton("删除") { _, _ ->

                    val mWeiboDialog = ProgressDialog(activity)
                            .setMessage("正在删除...")

                    // The -1 sentinel from clearMenuItemClick selects bulk deletion. Any other
                    // value indexes the adapter's current data.
                    if (position == -1) {
                        clearAll()
                    } else {
                        clearSingle(replyCommentAdapter.data[position] as ReceiveAnswerResponse, position)
                    }


                }
                .setNegativeButton("取消", null)
                .show()
    }


    /**
     * Picks the dialog's label with the same target-type rule as comment(): type 1 is a question
     * and anything else is a topic. The callback receives the dialog, this fragment and the item.
     */
    private fun showReplyComment(item: ReceiveAnswerResponse) {
        val answerDialogFragment = AnswerDialogFragment()
        if (item.target?.type == null || item.target!!.type != 1) {
            answerDialogFragment.setDeleteContent("查看话题")
        } else {
            answerDialogFragment.setDeleteContent("查看问题")
        }

        answerDialogFragment.callBack = ReplyCommentCallBack(answerDialogFragment, this@InteractiveReplyFragment, item)

        answerDialogFragment.show(childFragmentManager, TAG)
    }

}
