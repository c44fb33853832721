/*
 * Reacts to popup menu choices for the praise entry at a fixed adapter position, reading that
 * entry afresh from the adapter on each click. Praising flips the reply's like flag in place and
 * posts the new value. Copying puts the reply on the clipboard, and replying opens a comment
 * dialog. Reporting either confirms deletion of the user's own answer or reports someone else's
 * reply. The report branch mirrors PraiseAnswerCallBack.delete but works on the reply rather than
 * the entry.
 */
package com.brasaza.app.ui.community.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.MenuItem
import android.widget.Toast

import com.telmenex.base.util.subscribeBy
import com.brasaza.app.R
import com.brasaza.app.ui.community.helper.QaPraiseHelper
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog
import com.brasaza.app.util.DialogUtil

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PraiseMenuItemListener(val outer:PraiseChildClickListener,val position: Int) : android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.action_praise -> {
                val answerPraiseEntity = outer.adapter.data[position]
                // A missing flag counts as false, so the first praise sets it to true; the flag is
                // changed locally before the request is made.
                answerPraiseEntity?.reply?.iLike = !(answerPraiseEntity?.reply?.iLike
                        ?: false)
                // Passes the value just written, so postPraise receives the new state rather than
                // the old one.
                QaPraiseHelper.postPraise(outer.outer.fragment.context,
                        (answerPraiseEntity?.reply?.id).toString(),
                        answerPraiseEntity?.reply?.iLike ?: false)
            }
            R.id.action_copy -> {
                val cm = outer.outer.fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // A missing username or content becomes an empty string, so a reply with no author
                // copies as "：text".
                val answerPraiseEntity = outer.adapter.data[position]
                // 剪贴板数据
                val clipData = ClipData.newPlainText("text", (answerPraiseEntity?.reply?.userInfo?.username
                        ?: "") + "：" + (answerPraiseEntity?.reply?.content ?: ""))
                // 把数据集设置（复制）到剪贴板
                cm.primaryClip = clipData
                val toast = Toast.makeText(outer.outer.fragment.activity, "复制成功", Toast.LENGTH_SHORT)
                toast.show()
            }
            R.id.action_reply -> {
                val fragmentManager = outer.outer.fragment.childFragmentManager
                // Without a question or reply id the menu returns false and no dialog opens.
                val questionId = outer.adapter.data[position]?.question?.id ?: return false
                val answerId = outer.adapter.data[position]?.reply?.id ?: return false
                var replyName : String? = null
                // replyName stays null when the reply has no author.
                if (outer.adapter.data[position]?.reply?.userInfo != null) {
                    replyName = outer.adapter.data[position]?.reply?.userInfo!!.username
                }
                QuestionCommentDialog.popup(fragmentManager, questionId, answerId, replyName, ReplyDialogCallback(this@PraiseMenuItemListener))
            }
            R.id.action_report -> {

                val userInfo = outer.adapter.data[position]?.reply?.userInfo
                // Uses the same ownership test as PraiseAnswerCallBack, so a null account id
                // always leads to a report.
                if (outer.outer.fragment.app?.accountUser?.user_id != null && userInfo?.id == outer.outer.fragment.app?.accountUser?.user_id) {
                    DialogUtil.showDialog(outer.outer.fragment.activity, "提示", "确定要删除该回答吗？回答被删除后无法找回了，不要让心血付诸东流哦",
                            "删除回答", DeleteAnswerClickListener(this@PraiseMenuItemListener), "取消", CancelDialogListener)

                } else {
                    // Reports the reply's id, not the entry's.
                    outer.outer.fragment.app.client.qaService.reportAnswer(outer.adapter.data[position].reply?.id.toString())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(onNext = {
                                if (it.isSuccess) {
                                    val toast = Toast.makeText(outer.outer.fragment.activity, "举报成功", Toast.LENGTH_SHORT)
                                    toast.show()
                                } else {
                                    // A failure without a message shows no toast.
                                    val toast = Toast.makeText(outer.outer.fragment.activity, it.msg ?: return@subscribeBy, Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }, onError = {
                                val toast = Toast.makeText(outer.outer.fragment.activity, "举报失败", Toast.LENGTH_SHORT)
                                toast.show()
                            })
                }

            }
        }

        // Every branch, handled or not, reports the click as not consumed.
        return false
    }
}
