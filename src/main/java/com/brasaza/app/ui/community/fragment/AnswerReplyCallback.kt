/*
 * Dialog callback for replies that shows a success toast once a reply is posted, returning
 * silently if the fragment has no activity; failures are ignored.
 */
package com.brasaza.app.ui.community.fragment

import android.widget.Toast

import com.telmenex.klicenservice.rest.model.QuestionComment
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog

class AnswerReplyCallback(private val fragment: AnswerFragment) : QuestionCommentDialog.Callback {
    override fun onSuccess(topicComment: QuestionComment) {
        Toast.makeText(fragment.activity ?: return, "回复成功", Toast.LENGTH_SHORT).show()

    }

    override fun onFail() {

    }
}
