/*
 * Handles clicks in an answer row's popup menu by reading the row at position from the adapter
 * data. Praise toggles the like flag and posts it. Copy fills the clipboard. Reply opens a
 * question or topic comment dialog. Report either confirms deletion of the user's own answer or
 * sends a report, with results going to the sibling callback classes.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.widget.Toast

import com.telmenex.base.util.subscribeBy
import com.brasaza.app.R
import com.brasaza.app.ui.community.helper.QaPraiseHelper
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog
import com.brasaza.app.ui.maink7.fragment.TopicCommentDialog
import com.brasaza.app.util.DialogUtil

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

internal class AnswerMenuItemClickListener(val parent: AnswerItemActions, val position: Int) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_praise -> {
                // A missing row or reply counts as not liked, so the toggle sets it true. The flag
                // flips locally before the request, and the posted value is the new state.
                val iLike = parent.adapter.data[position]?.reply?.iLike ?: false
                parent.adapter.data[position]?.reply?.iLike = !iLike
                QaPraiseHelper.postPraise(parent.parent.parent.context, parent.adapter.data[position]?.reply?.id.toString(), parent.adapter.data[position]?.reply?.iLike == true)
            }
            R.id.action_copy -> {
                // A null username or content becomes an empty string, so a null username with
                // content "hi" copies "：hi".
                val manager = parent.parent.parent.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                manager.setPrimaryClip(ClipData.newPlainText("text", (parent.adapter.data[position]?.reply?.userInfo?.username
                        ?: "") + "：" + (parent.adapter.data[position]?.reply?.content ?: "")))
                parent.parent.parent.activity?.let {
                    Toast.makeText(it, "复制成功", Toast.LENGTH_SHORT).show()
                }
            }

            R.id.action_reply -> {
                // Target type 1 goes to the question dialog. Any other type, null included, goes
                // to the topic dialog.
                if (parent.adapter.data[position]?.target?.type == 1) {
                    // A null target id or reply id returns false before any dialog opens; only the
                    // username may be null.
                    QuestionCommentDialog.popup(parent.parent.parent.childFragmentManager, parent.adapter.data[position]?.target?.id
                            ?: return false, parent.adapter.data[position]?.reply?.id
                            ?: return false, parent.adapter.data[position]?.reply?.userInfo?.username,
                            QuestionCommentCallback(this))
                } else {
                    TopicCommentDialog.popup(parent.parent.parent.childFragmentManager, parent.adapter.data[position]?.target?.id
                            ?: return false, parent.adapter.data[position]?.reply?.id
                            ?: return false, parent.adapter.data[position]?.reply?.userInfo?.username,
                            TopicCommentCallback(this))
                }
            }
            R.id.action_report -> {
                // Only when the reply author's id equals the account user's id is the delete
                // confirmation shown; otherwise the answer is reported.
                if (parent.adapter.data[position]?.reply?.userInfo?.id == parent.parent.parent.app?.accountUser?.user_id) {
                    DialogUtil.showDialog(parent.parent.parent.activity, "提示", "确定要删除该回答吗？回答被删除后无法找回了，不要让心血付诸东流哦",
                            "删除回答", DeleteAnswerClickListener(this), "取消", AnswerDialogCancelListener)
                } else {
                    // The request runs on the io scheduler and delivers results on the main
                    // thread, where the error handler shows a toast.
                    parent.parent.parent.app.client.qaService.reportAnswer(parent.adapter.data[position].reply?.id.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(onSuccess = ReportAnswerSuccessHandler(this), onError = ReportErrorCallback(this))
                }
            }
        }
        // Every path returns false, unknown ids included, so the click is never marked as
        // consumed.
        return false
    }
}
