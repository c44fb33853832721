/*
 * Shows the replies under one comment as rows inside a LinearLayoutCompat, reusing row views
 * through a small pool instead of inflating each time. `bind` picks the reply bodies out of the
 * shared `map`, which is keyed by the reply id as a string. When there are more than four replies
 * and the list is not expanded, it shows the first three, an expand row and the last reply. Each
 * row opens a popup menu on click for delete or report, copy, reply and praise. Those actions
 * change the shared `Comment` objects in place and call the topic or question service chosen by
 * `type`. Network results come back on the main thread.
 */
package com.brasaza.app.ui.topick7.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.constraint.Group
import android.support.v4.app.FragmentManager
import android.support.v4.util.Pools
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.PopupMenu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.dinuscxj.ellipsize.EllipsizeTextView
import com.dravonex.obedienttextview.ObedientTextView
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.model.TopicComments
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.telmenex.klicenservice.rest.model.TopicComment
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.community.helper.QaPraiseHelper
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog
import com.brasaza.app.ui.maink7.fragment.TopicCommentDialog
import com.brasaza.app.ui.maink7.helper.PostPraiseHelper
import com.brasaza.app.ui.topick7.util.setExpandableText
import com.brasaza.app.util.getApp
import com.brasaza.app.util.getRxClicks
import com.brasaza.app.util.getStabilizer

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SubCommentsHelper(private val fragmentManager: FragmentManager,
                        private val mainId: Int,
                        private val map: HashMap<String, TopicComments.Comment>,
                        private val type: Int,
                        private val onReplyTopicCommentSuccess: ((TopicComment) -> Unit)? = null,
                        private val onReplyQuestionCommentSuccess: ((QuestionComment) -> Unit)? = null) {

    /**
     * Holds rows taken out of any bound layout so later binds can reuse them. The pool keeps at
     * most 12 views, so rows released beyond that are not kept.
     */
    private val subCommentPool by lazy { Pools.SimplePool<View>(12) }

    fun bind(root: LinearLayoutCompat?,
             commentId: TopicComments.CommentId?,
             expanded: Boolean = false,
             onReplyScroll: (Int) -> Unit) {
        root?.apply {
            // Throws IllegalArgumentException if any reply id is null. Ids with no body in map are
            // left out, so rows stay in step with the ids shown.
            val replyIds = commentId?.replyIdList?.requireNoNulls()?.filter { map.containsKey(it.toString()) }
            visibility = when {
                replyIds?.isNotEmpty() == true -> View.VISIBLE
                else -> View.GONE
            }
            // Five or more replies go to the collapsed branch unless `expanded` is true; four or
            // fewer are always shown in full.
            if ((replyIds?.size ?: 0) <= 4 || expanded) {
                replyIds?.forEachIndexed { index, replyId ->
                    val replyComment = map[replyId.toString()] ?: return@forEachIndexed
                    val childView = getChildViewAt(index)
                    // The delete callback rebinds this same row with the same comment object, so
                    // the row redraws after `deleteReply` changes `isActive`.
                    bindCommentClickBehaviour(childView, replyId, replyIds!!, { bindData(childView, replyComment, index) }, onReplyScroll)
                    bindData(childView, replyComment, index)
                }
                // Rows left over from an earlier, longer list are handed back to the pool. For
                // example, 6 existing children and 3 replies releases children 3 to 5.
                val itemCount = replyIds?.size ?: 0
                if (itemCount < childCount) {
                    releaseViews(this, itemCount, childCount - itemCount)
                }
            } else {
                // For seven replies, `collapsedList` gives ids 0, 1, 2 and 6, so at most four rows
                // are bound here.
                replyIds?.collapsedList()?.forEachIndexed { index, replyId ->
                    val replyCommentBean = map[replyId.toString()] ?: return@forEachIndexed
                    val childView = getChildViewAt(index)
                    // A click on any collapsed row binds the whole list again in expanded mode;
                    // these rows get no popup menu.
                    childView.getRxClicks().getStabilizer().subscribe {
                        // 展开
                        bind(root, commentId, true, onReplyScroll)
                    }
                    when {
                        index < 2 -> {
                            bindData(childView, replyCommentBean, index)
                        }
                        // The fourth row shows the last reply in the list.
                        index > 2 -> {
                            bindData(childView, replyCommentBean, replyIds.size - 1)
                        }
                        else -> {
                            // The third row gets no comment, which turns it into the expand
                            // placeholder.
                            bindData(childView, null, index)
                        }
                    }
                }
                // Collapsed mode always uses exactly four rows, so any children after the fourth
                // go back to the pool.
                if (4 < childCount) {
                    releaseViews(this, 4, childCount - 4)
                }
            }
        }
    }

    /**
     * Sets the row to one of three states: the expand placeholder when `comment` is null, the
     * deleted notice when `isDeleted` is true, or the full reply. In each state exactly one of the
     * three view groups is visible.
     */
    fun bindData(view: View, comment: TopicComments.Comment?, index: Int) {
        when {
            comment == null -> {
                view.findViewById<Group>(R.id.group_info).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_expand).visibility = View.VISIBLE
                view.findViewById<Group>(R.id.group_delete).visibility = View.GONE
            }
            comment.isDeleted -> {
                view.findViewById<Group>(R.id.group_info).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_expand).visibility = View.GONE
                view.findViewById<Group>(R.id.group_delete).visibility = View.VISIBLE
            }
            else -> {
                view.findViewById<Group>(R.id.group_info).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_expand).visibility = View.GONE
                view.findViewById<Group>(R.id.group_delete).visibility = View.GONE
                // name
                view.findViewById<TextView>(R.id.tv_name).text = comment.userInfo?.username
                // brand
                view.findViewById<ObedientTextView>(R.id.tv_brand).apply {
                    visibility = when {
                        comment.userInfo?.brand.isNullOrEmpty() -> View.GONE
                        else -> View.VISIBLE
                    }
                    // Brand and serial are joined with no separator, and a null part becomes empty
                    // text.
                    findViewById<ObedientTextView>(R.id.tv_brand).text = "${comment.userInfo?.brand ?: ""}" +
                            "${comment.userInfo?.serial ?: ""}"
                }
                // etv
                view.findViewById<EllipsizeTextView>(R.id.etv_sub_content)
                    .setExpandableText(comment.content, comment.media?.firstOrNull())
            }
        }
    }

    /**
     * Detaches every row under `root` and puts it in the pool, so the next `bind` can pick them up
     * again.
     */
    fun recycle(root: LinearLayoutCompat?) {
        if (root != null && root.childCount > 0) {
            releaseViews(root, 0, root.childCount - 0)
        }
    }

    /**
     * 点击行为
     */
    private fun bindCommentClickBehaviour(view: View,
                                          replyId: Int,
                                          replyIds: List<Int>,
                                          onDelete: () -> Unit,
                                          onReplyScroll: (Int) -> Unit
    ) {
        // The comment is read from the map once, when the click handler is set up. Later menu
        // actions change this same object.
        val comment = map[replyId.toString()] ?: return
        view.getRxClicks().getStabilizer().subscribe {
            // A deleted reply opens no menu at all.
            if (comment.isDeleted) {
                return@subscribe
            }
            // The row stays selected while the menu is open, and the dismiss listener clears it
            // again.
            view.isSelected = true
            PopupMenu(view.context, view).apply {
                menuInflater.inflate(R.menu.menu_community_tiem_self_answer, menu)
                // A reply with a null user id never counts as the user's own.
                val isSelfComment = map[replyId.toString()]?.userInfo?.id.let { it != null && it == view.getApp()?.accountUser?.user_id }
                // For the user's own reply the report item is relabelled as delete, and the same
                // item id then leads to `deleteReply` below.
                if (isSelfComment) {
                    menu.findItem(R.id.action_report).title = "删除"
                }
                if (map[replyId.toString()]?.iLike == true) {
                    menu.findItem(R.id.action_praise).title = "取消赞"
                }
                setOnMenuItemClickListener { item ->
                    when (item?.itemId) {
                        R.id.action_report -> {
                            if (isSelfComment) {
                                deleteReply(view.context, replyId) {
                                    comment.isActive = 0
                                    onDelete()
                                }
                            } else {
                                reportReply(view.context, replyId)
                            }
                        }
                        R.id.action_copy -> {
                            view.getApp()?.getSystemService(Context.CLIPBOARD_SERVICE)?.let {
                                (it as? ClipboardManager)
                            }?.setPrimaryClip(ClipData.newPlainText("text", "${comment.userInfo?.username ?: ""}：${comment.content
                                    ?: ""}"))
                            Toast.makeText(view.context, "复制成功", Toast.LENGTH_SHORT).show()
                        }
                        R.id.action_reply -> {
                            // Passes the negated top offset of the row to the caller before the
                            // reply dialog opens.
                            onReplyScroll(-view.top)
                            if (type == TYPE_TOPIC) {
                                TopicCommentDialog.popup(fragmentManager, mainId, replyId, comment.userInfo?.username,
                                        object : TopicCommentDialog.Callback {
                                            override fun onSuccess(topicComment: TopicComment) {
                                                Toast.makeText(view.context, "回复成功", Toast.LENGTH_SHORT).show()
                                                onReplyTopicCommentSuccess?.invoke(topicComment)
                                            }

                                            override fun onFail() {}
                                        })
                            } else if (type == TYPE_QUESTION) {
                                QuestionCommentDialog.popup(fragmentManager, mainId, replyId, comment.userInfo?.username,
                                        object : QuestionCommentDialog.Callback {
                                            override fun onSuccess(comment: QuestionComment) {
                                                Toast.makeText(view.context, "回复成功", Toast.LENGTH_SHORT).show()
                                                onReplyQuestionCommentSuccess?.invoke(comment)
                                            }

                                            override fun onFail() {}
                                        })
                            }
                        }
                        R.id.action_praise -> {
                            // A null iLike counts as false, so the first toggle sets it to true.
                            // The local flag flips before the request is sent.
                            comment.iLike = !(comment.iLike == true)
                            if (type == TYPE_TOPIC) {
                                comment.id?.toString()?.let {
                                    PostPraiseHelper.praise(view.context, it, comment.iLike == true)
                                }
                            } else if (type == TYPE_QUESTION) {
                                comment.id?.toString()?.let {
                                    QaPraiseHelper.postPraise(view.context, it, comment.iLike == true)
                                }
                            }
                        }
                    }
                    // Returning false tells PopupMenu the click was not consumed.
                    false
                }
                setOnDismissListener {
                    view.isSelected = false
                }
                show()
            }
        }
    }

    /**
     * Deletes the reply through the topic or question service, depending on `type`. An unknown
     * `type` throws at once, before any request is made. `onSuccess` runs on the main thread only
     * after the request succeeds.
     */
    private fun deleteReply(context: Context, replyId: Int, onSuccess: () -> Unit) {
        val app = context.applicationContext as App
        when (type) {
            TYPE_TOPIC -> app.client.topicService.deleteComment(replyId).unwrap()
            TYPE_QUESTION -> app.client.qaService.deleteAnswer(replyId.toString()).unwrap()
            else -> throw Exception("deleteReply error type")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(onNext = {
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
            onSuccess()
        }, onError = {
            when (it) {
                is BaseResponseFailException -> {
                    // Server-side failures show the message from the response; any other error
                    // shows a generic failure toast.
                    it.baseResponse.showErrorMsg(context)
                }
                else -> {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Reports the reply using the same pattern as `deleteReply`, but it only shows a toast and
     * changes no local state.
     */
    private fun reportReply(context: Context, replyId: Int) {
        val app = context.applicationContext as App
        when (type) {
            TYPE_TOPIC -> app.client.topicService.report_comment(replyId).unwrap()
            TYPE_QUESTION -> app.client.qaService.reportAnswer(replyId.toString()).unwrap()
            else -> throw Exception("reportReply error type")
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeBy(onNext = {
            Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show()
        }, onError = {
            when (it) {
                is BaseResponseFailException -> {
                    it.baseResponse.showErrorMsg(context)
                }
                else -> {
                    Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    // 当前child数量不足时，生成childView
    private fun ViewGroup.getChildViewAt(index: Int): View {
        // Reuses the child already at `index`. Otherwise it takes a row from the pool or inflates
        // a new one and appends it. Because `bind` walks the indices upward from 0, the appended
        // view lands at `index`.
        return getChildAt(index) ?: acquireChildView(context)
                .apply { addView(this) }
    }

    private fun acquireChildView(context: Context): View {
        return subCommentPool.acquire() ?: View.inflate(context, R.layout.item_community_sub_comment, null)
    }

    // 多余的childView放入pool中缓存
    private fun releaseViews(parent: ViewGroup, start: Int, count: Int) {
        // Walks from the last position back to `start` and puts each view into the pool before
        // `removeViews` detaches them. For `start` 4 and `count` 2, children 5 and then 4 are
        // released.
        for (i in start + count - 1 downTo start) {
            parent.getChildAt(i).let { subCommentPool.release(it) }
        }
        parent.removeViews(start, count)
    }

    companion object {
        const val TYPE_TOPIC = 0
        const val TYPE_QUESTION = 1
    }

    private fun <E> List<E>.collapsedList(): List<E>? {
        // Lists of four or fewer come back unchanged. A list of six gives items 0, 1, 2 and 5,
        // which is always four entries.
        if (size <= 4) return this
        return subList(0, 3) + last()
    }
}
