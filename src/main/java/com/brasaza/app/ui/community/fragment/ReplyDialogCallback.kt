package com.brasaza.app.ui.community.fragment

import android.widget.Toast
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog

/**
 * The result of a reply written from the praise row's menu; only a toast tells of it.
 */
class ReplyDialogCallback(private val owner: PraiseMenuItemListener) : QuestionCommentDialog.Callback {
    override fun onSuccess(comment: QuestionComment) {
        Toast.makeText(owner.outer.outer.fragment.activity ?: return, "回复成功", Toast.LENGTH_SHORT).show()
    }

    override fun onFail() {
        Toast.makeText(owner.outer.outer.fragment.activity ?: return, "回复失败", Toast.LENGTH_SHORT).show()
    }
}
