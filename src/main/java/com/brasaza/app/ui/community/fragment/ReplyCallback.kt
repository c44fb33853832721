package com.brasaza.app.ui.community.fragment

import android.widget.Toast

import com.telmenex.klicenservice.rest.model.QuestionComment
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog

class ReplyCallback(private val owner: PraiseItemActions) : QuestionCommentDialog.Callback {
    /**
     * This only shows a toast. The returned comment is not added to any list, and nothing
     * is shown if detached.
     */
    override fun onSuccess(topicComment: QuestionComment) {
        val activity = owner.owner.owner.owner.activity ?: return
        Toast.makeText(activity, "回复成功", Toast.LENGTH_SHORT).show()
    }

    override fun onFail() {
        val activity = owner.owner.owner.owner.activity ?: return
        Toast.makeText(activity, "回复失败", Toast.LENGTH_SHORT).show()
    }
}
