/*
 * Shows a short toast for the success or failure of a reply posted from the topic comment dialog.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.widget.Toast

import com.telmenex.klicenservice.rest.model.TopicComment
import com.brasaza.app.ui.maink7.fragment.TopicCommentDialog

internal class TopicCommentCallback(val parent: AnswerMenuItemClickListener) : TopicCommentDialog.Callback {
    override fun onSuccess(topicComment: TopicComment) {
        // Skipped when the activity reached through the parent chain is null.
        parent.parent.parent.parent.activity?.let {
            Toast.makeText(it, "回复成功", Toast.LENGTH_SHORT).show()

        }
    }

    override fun onFail() {
        parent.parent.parent.parent.activity?.let {
            Toast.makeText(it, "回复失败", Toast.LENGTH_SHORT).show()
        }
    }
}
