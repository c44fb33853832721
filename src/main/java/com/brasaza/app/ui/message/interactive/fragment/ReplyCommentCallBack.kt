package com.brasaza.app.ui.message.interactive.fragment

import com.telmenex.klicenservice.Response.ReceiveAnswerResponse
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity

/**
 * The buttons of a received reply's dialog: reply to it, report it, or open the question (target
 * type 1) or topic it was written on. Each closes the dialog first.
 */
class ReplyCommentCallBack(private val dialog: AnswerDialogFragment,
                           private val fragment: InteractiveReplyFragment,
                           private val item: ReceiveAnswerResponse) : CallBack {
    override fun reply() {
        dialog.dismiss()
        fragment.comment(item)
    }

    override fun report() {
        dialog.dismiss()
        fragment.reportComment(item)
    }

    override fun cancel() {
        dialog.dismiss()
    }

    override fun detail() {
        dialog.dismiss()
        val targetId = item.target?.id ?: return
        if (item.target?.type == 1) {
            QuestionDetailsK7Activity.launch(fragment.activity ?: return, targetId)
        } else {
            TopicDetailK7Activity.launch(fragment.activity ?: return, targetId)
        }
    }
}
