package com.brasaza.app.ui.topick7.detail

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Toast
import com.telmenex.klicenservice.model.TopicComments
import com.telmenex.klicenservice.rest.model.CommunitiesK7
import com.telmenex.klicenservice.rest.model.TopicComment
import com.brasaza.app.R
import com.brasaza.app.ui.maink7.fragment.TopicCommentDialog

/*
 * The parts TopicDetailK7Activity builds its screen from: the header (topic, vote and comment
 * order), the comment adapter, the comment-list observer and the dialogs.
 */

/**
 * The header shows above the comments; tapping the order that is not active switches between
 * default and time order.
 */
internal fun createHeaderViewHolder(activity: TopicDetailK7Activity): TopicDetailK7Activity.HeaderViewHolder {
    val holder = activity.HeaderViewHolder(activity) {
        activity.viewModel.order.value = activity.viewModel.order.value != true
    }
    activity.adapter.addHeaderView(holder.root)
    return holder
}

internal fun createRootView(context: Context): View = View.inflate(context, R.layout.header_topic_detail_k7, null)

/**
 * Replying to a comment opens the comment dialog for it; the reply is put at the top of the list.
 */
internal fun createAdapter(activity: TopicDetailK7Activity): TopicDetailK7Adapter {
    val topicId = activity.intent.getIntExtra("extra_topic_id", 0)
    return TopicDetailK7Adapter(activity.supportFragmentManager, topicId) { commentId, username ->
        TopicCommentDialog.popup(activity.supportFragmentManager, topicId, commentId, username, object : TopicCommentDialog.Callback {
            override fun onSuccess(comment: TopicComment) {
                Toast.makeText(activity, "回复成功", Toast.LENGTH_SHORT).show()
                activity.addDataFirst(comment)
            }

            override fun onFail() {}
        })
    }
}

/**
 * The first page replaces the comments, later pages are appended.
 */
internal fun dataObserver(viewModel: TopicDetailK7Activity.ViewModel, activity: TopicDetailK7Activity) = Observer<TopicComments> {
    if (viewModel.page == 1) {
        activity.adapter.setNewData(it)
    } else {
        activity.adapter.addData(it)
    }
}

internal fun showConfirmDialog(context: Context, content: String, halfScreen: Boolean = false, onOkClickListener: (DialogInterface) -> Unit) {
    AlertDialog.Builder(context)
            .setMessage(content)
            .setPositiveButton("确定") { dialog, _ -> onOkClickListener(dialog) }
            .setNegativeButton("取消", null)
            .show()
}

/**
 * A comment on the topic goes to the top of the list.
 */
internal fun TopicDetailK7Activity.showCommentDialog(topic: CommunitiesK7.Topic) {
    TopicCommentDialog.popup(supportFragmentManager, topic.id ?: return, object : TopicCommentDialog.Callback {
        override fun onSuccess(comment: TopicComment) {
            Toast.makeText(this@showCommentDialog, "评论成功", Toast.LENGTH_SHORT).show()
            addDataFirst(comment)
        }

        override fun onFail() {}
    })
}
