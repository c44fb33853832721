/*
 * Handles taps on child views inside rows of an answer list, where each row is a NewAnswerResponse
 * read from answerAdapter.data by position. The clicked view's id picks the action: a more-options
 * dialog that can delete the answer, a like toggle on the answer, an image preview, a popup menu
 * for the reply shown under the answer, or a comment dialog aimed at the answer. Every action goes
 * through owner.fragment, which supplies the context, activity, child fragment manager, logged-in
 * account, network client and deleteAnswer.
 */
package com.brasaza.app.ui.community.fragment

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.support.v7.widget.PopupMenu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.model.community.NewAnswerResponse
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.brasaza.app.R
import com.brasaza.app.ui.community.adapter.AnswerAdapter
import com.brasaza.app.ui.community.helper.QaPraiseHelper
import com.brasaza.app.ui.community.preview.ImagePreviewer
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog
import com.brasaza.app.ui.topic.helper.CommunityCallBack
import com.brasaza.app.ui.topic.helper.PraiseHelper
import com.brasaza.app.util.DialogUtil

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The answerAdapter passed in is the source of row data, while row refreshes after a like go to
 * owner.fragment.answerAdapter.
 */
class AnswerChildClickListener(private val answerAdapter: AnswerAdapter,
                               private val owner: AnswerAdapterInit) : BaseQuickAdapter.OnItemChildClickListener {
    /**
     * The adapter argument is ignored. The row is always cast to NewAnswerResponse, so any other
     * item type at a clickable position would throw ClassCastException.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.img_more -> {
                var dialog = AnswerDialogFragment()
                // The detail entry is hidden, so detail() only closes the dialog.
                dialog.setDetailVisible(false)
                dialog.callBack = object : CallBack {
                    override fun detail() {
                        dialog.dismiss()
                    }

                    // The options dialog is dismissed before the confirmation appears.
                    // deleteAnswer(position, false) runs only on the confirm button, and the
                    // cancel button has no listener.
                    override fun delete() {
                        dialog.dismiss()
                        DialogUtil.showDialog(dialog.activity,
                                "提示", "确定要删除该回答吗？回答被删除后无法找回了，不要让心血付诸东流哦",
                                "删除回答", DialogInterface.OnClickListener { _, _ ->
                            owner.fragment.deleteAnswer(position, false)
                        }, "取消")
                    }

                    override fun cancel() {
                        dialog.dismiss()
                    }

                }
                dialog.show(owner.fragment.childFragmentManager, "QuestionFragment")
            }
            // The model is updated before the server call. A null iLike counts as false and a null
            // likeNumber as 0, so iLike=null, likeNumber=null becomes iLike=true, likeNumber=1,
            // and iLike=true, likeNumber=5 becomes false, 4.
            R.id.img_praise -> {
                //update data
                (answerAdapter.data[position] as NewAnswerResponse).iLike = !((answerAdapter.data[position] as NewAnswerResponse).iLike ?: false)
                if ((answerAdapter.data[position] as NewAnswerResponse).iLike == true) {
                    (answerAdapter.data[position] as NewAnswerResponse).likeNumber = ((answerAdapter.data[position] as NewAnswerResponse).likeNumber ?: 0) + 1
                } else {
                    (answerAdapter.data[position] as NewAnswerResponse).likeNumber = ((answerAdapter.data[position] as NewAnswerResponse).likeNumber ?: 0) - 1
                }
                // If the answer id is null, the handler returns here with the model already
                // changed, skipping both the request and the icon change. Otherwise changeIsLike
                // is given the state from before the toggle, and on success the row is rebound
                // with payload 0.
                QaPraiseHelper.postPraise(owner.fragment.context!!, ((answerAdapter.data[position] as NewAnswerResponse).id?: return).toString(), (answerAdapter.data[position] as NewAnswerResponse).iLike == true)
                //local ui change
                PraiseHelper.changeIsLike(owner.fragment.context!!, view as ImageView, !((answerAdapter.data[position] as NewAnswerResponse).iLike == true),object : CommunityCallBack{
                    override fun success() {
                        owner.fragment.answerAdapter.notifyItemChanged(position,0)
                    }

                    override fun fail() {

                    }
                })
            }
            // Shows the answer's media starting at index 0. Null media opens nothing.
            R.id.img_picture -> {
                ImagePreviewer.preview(owner.fragment.activity as Activity, (answerAdapter.data[position] as NewAnswerResponse).media ?: return, 0)
            }//img pic click
            R.id.layout_answer_on -> {
                // inactive replies get no menu
                if ((answerAdapter.data[position] as NewAnswerResponse).reply?.isActive == 0) return
                // Keeps the row highlighted while the menu is open. The dismiss listener set after
                // show() clears it.
                view.isSelected = true
                val menu = PopupMenu(owner.fragment.context, view)
                val m = menu.menu
                menu.menuInflater.inflate(R.menu.menu_community_tiem_self_answer, m)
                // The reply counts as the user's own only when the user id is known and matches.
                // The same check is repeated at click time to choose between delete and report.
                if (owner.fragment.app?.accountUser?.user_id != null &&
                        (answerAdapter.data[position] as NewAnswerResponse).reply?.userInfo?.id ==
                        owner.fragment.app?.accountUser?.user_id) {
                    //该评论是自己的
                    val item = m.findItem(R.id.action_report)
                    // Only the label changes and the item id stays action_report. For that reason
                    // the click handler repeats the ownership check to choose between delete and
                    // report.
                    item.title = "删除"
                }
                // A null reply or null iLike leaves the default praise title.
                if ((answerAdapter.data[position] as NewAnswerResponse).reply?.iLike ?: false) {
                    val item = m.findItem(R.id.action_praise)
                    item.title = "取消赞"
                }
                //点击事件
                menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    // Reads the row again at click time, so it acts on whatever sits at the
                    // captured position when the item is tapped. It returns false for every item.
                    override fun onMenuItemClick(item: MenuItem?): Boolean {
                        when (item?.itemId) {
                            R.id.action_report -> {
                                // For the user's own reply, confirming calls
                                // deleteAnswer(position, false), the same call the more-options
                                // dialog uses. Otherwise it reports the reply id as a string. The
                                // request runs on the io scheduler, results are handled on the
                                // main thread, and any error shows the already-reported toast.
                                if (owner.fragment.app?.accountUser?.user_id != null &&
                                        (answerAdapter.data[position] as NewAnswerResponse).reply?.userInfo?.id ==
                                        owner.fragment.app?.accountUser?.user_id) {
                                    //该评论是自己的
                                    DialogUtil.showDialog(owner.fragment.activity,
                                            "提示", "确定要删除该回答吗？回答被删除后无法找回了，不要让心血付诸东流哦",
                                            "删除回答", DialogInterface.OnClickListener { _, _ ->
                                        owner.fragment.deleteAnswer(position, false)
                                    }, "取消", DialogInterface.OnClickListener { dialogInterface, _ ->
                                        dialogInterface.dismiss()
                                    })
                                } else {
                                    //举报逻辑
                                    owner.fragment.app!!.client.qaService.reportAnswer(
                                            (answerAdapter.data[position] as NewAnswerResponse)
                                                    .reply?.id.toString()).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeBy(onNext = {
                                        Toast.makeText(owner.fragment.context, "举报成功,我们会第一时间进行核实并处理！", Toast.LENGTH_SHORT).show()
                                    }, onError = {
                                        Toast.makeText(owner.fragment.context, "已经举报过了！", Toast.LENGTH_SHORT).show()
                                    })
                                }
                            }
                            R.id.action_copy -> {
                                // The clip has the form username + "：" + content, with a null part
                                // becoming empty. Username "a" with null content gives "a：".
                                val cmb = owner.fragment.activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                cmb.primaryClip = ClipData.newPlainText("text", ((answerAdapter.data[position] as NewAnswerResponse).reply?.userInfo?.username
                                        ?: "") + "：${(answerAdapter.data[position] as NewAnswerResponse).reply?.content ?: ""}")
                                Toast.makeText(owner.fragment.activity, "复制成功", Toast.LENGTH_SHORT).show()
                            }
                            R.id.action_reply -> {//回复评论
                                // Replying to the reply needs both the question id and the reply
                                // id. If either is null, the menu handler returns false without
                                // opening the dialog. The reply author's username goes in as the
                                // reply target.
                                QuestionCommentDialog.popup(owner.fragment.childFragmentManager, (answerAdapter.data[position] as NewAnswerResponse).question?.id
                                        ?: return false, (answerAdapter.data[position] as NewAnswerResponse).reply?.id
                                        ?: return false, (answerAdapter.data[position] as NewAnswerResponse).reply?.userInfo?.username, object : QuestionCommentDialog.Callback {
                                    override fun onSuccess(topicComment: QuestionComment) {
                                        // The toast is skipped if the fragment is no longer
                                        // attached to an activity. Failure does nothing.
                                        Toast.makeText(owner.fragment.activity ?: return, "回复成功", Toast.LENGTH_SHORT).show()
                                    }

                                    override fun onFail() {

                                    }
                                })
                            }
                            // Only iLike on the reply is toggled here, with null treated as false,
                            // before posting. No count is changed and no row is refreshed, so the
                            // new state shows up as the menu title the next time the menu opens.
                            R.id.action_praise -> {
                                (answerAdapter.data[position] as NewAnswerResponse).reply?.iLike = !((answerAdapter.data[position] as NewAnswerResponse).reply?.iLike ?: false)
                                QaPraiseHelper.postPraise(owner.fragment.context!!, (answerAdapter.data[position] as NewAnswerResponse).reply?.id.toString(), (answerAdapter.data[position] as NewAnswerResponse).reply?.iLike == true)
                            }
                        }
                        return false
                    }
                })
                menu.show()
                menu.setOnDismissListener { view.isSelected = false }
            }//comment click
            // Opens a comment dialog aimed at the answer itself, using the answer's id and author
            // name rather than the reply's. It does nothing if the question id or the answer id is
            // null.
            R.id.layout_title -> {
                QuestionCommentDialog.popup(owner.fragment.childFragmentManager, (answerAdapter.data[position] as NewAnswerResponse).question?.id
                        ?: return, (answerAdapter.data[position] as NewAnswerResponse).id
                        ?: return, (answerAdapter.data[position] as NewAnswerResponse).userInfo?.username, object : QuestionCommentDialog.Callback {
                    override fun onSuccess(topicComment: QuestionComment) {
                        Toast.makeText(owner.fragment.activity ?: return, "回复成功", Toast.LENGTH_SHORT).show()
                    }

                    override fun onFail() {

                    }
                })
            }//answer reply click
        }
    }
}
