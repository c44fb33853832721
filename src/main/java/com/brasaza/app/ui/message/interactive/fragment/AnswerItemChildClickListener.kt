/*
 * Dispatches taps on the child views of an answer row by view id: the more button opens an
 * AnswerDialogFragment, the reply area opens a question or topic comment dialog, the picture opens
 * a previewer, the nested list shows a popup menu, and the praise icon toggles the like. Each
 * branch reads the row from adapter.data at the tapped position and uses outer.fragment for
 * context, activity and child fragment manager. The dialog and popup-menu branches hand this
 * listener and the position to helper callbacks, which look the row up again when they run.
 */
package com.brasaza.app.ui.message.interactive.fragment

import android.support.v7.widget.PopupMenu
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.klicenservice.Response.ReceiveAnswerResponse
import com.brasaza.app.R
import com.brasaza.app.ui.community.fragment.AnswerDialogFragment
import com.brasaza.app.ui.community.helper.QaPraiseHelper
import com.brasaza.app.ui.community.preview.ImagePreviewer
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog
import com.brasaza.app.ui.maink7.fragment.TopicCommentDialog
import com.brasaza.app.ui.message.interactive.adapter.InteractiveAnswerAdapter
import com.brasaza.app.ui.topic.helper.CommunityCallBack
import com.brasaza.app.ui.topic.helper.PraiseHelper
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.telmenex.klicenservice.rest.model.TopicComment

/**
 * RecyclerView的Item子控件点击事件
 */
class AnswerItemChildClickListener(val adapter: InteractiveAnswerAdapter, val outer: InteractiveAnswerAdapterProvider) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
        when (view.id) {
            R.id.img_more -> {
                val answerDialogFragment = AnswerDialogFragment()
                answerDialogFragment.setDetailVisible(false)
                answerDialogFragment.setDeleteContent("举报")
                // The callback gets this listener rather than the row, so it can reach both the
                // adapter data and the fragment.
                answerDialogFragment.callBack = AnswerDialogCallback(answerDialogFragment, this, position)
                answerDialogFragment.show(outer.fragment.childFragmentManager, "QuestionFragment")
            }
            R.id.qa_answer_reply_layout -> {
                // A target type of 1 opens the question comment dialog; every other type,
                // including null, opens the topic comment dialog.
                when (adapter.data[position]?.target?.type) {
                    1->{
                        // If the row has no target id or no id, the branch returns without opening
                        // a dialog; a null username is passed through as is.
                        QuestionCommentDialog.popup(outer.fragment.childFragmentManager,
                                adapter.data[position]?.target?.id ?: return, adapter.data[position]?.id ?: return,
                                adapter.data[position]?.userInfo?.username, object : QuestionCommentDialog.Callback {
                            override fun onSuccess(topicComment: QuestionComment) {
                                Toast.makeText(outer.fragment.activity ?: return, "回复成功", Toast.LENGTH_SHORT).show()
                            }

                            override fun onFail() {
                                Toast.makeText(outer.fragment.activity ?: return, "回复失败", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }

                    else->{
                        TopicCommentDialog.popup(outer.fragment.childFragmentManager,
                                adapter.data[position]?.target?.id ?: return, adapter.data[position]?.id ?: return,
                                adapter.data[position]?.userInfo?.username, object : TopicCommentDialog.Callback {
                            override fun onSuccess(topicComment: TopicComment) {
                                Toast.makeText(outer.fragment.activity ?: return, "回复成功", Toast.LENGTH_SHORT).show()
                            }

                            override fun onFail() {
                                Toast.makeText(outer.fragment.activity ?: return, "回复失败", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                }
            }
            R.id.img_picture -> {
                // The preview starts at index 0 of the row's media; a row without media opens
                // nothing.
                ImagePreviewer.preview(outer.fragment.activity, (adapter.data[position] as ReceiveAnswerResponse).media ?: return, 0)
            }
            R.id.recycle_view -> {
                // The menu is built unless isActive is exactly 0, so a null reply or null isActive
                // still shows it.
                if (adapter.data[position]?.reply?.isActive != 0) {
                    // The view stays marked selected while the menu is open; the dismiss listener
                    // below is given this same view.
                    view.isSelected = true
                    val popupMenu = PopupMenu(outer.fragment.context, view)
                    val menu = popupMenu.menu
                    popupMenu.menuInflater.inflate(R.menu.menu_community_tiem_self_answer, menu)
                    // When the reply's author id matches the logged-in user's id, the report item
                    // is retitled "删除".
                    if (adapter.data[position]?.reply?.userInfo?.id == outer.fragment.app?.accountUser?.user_id) {
                        val action_report = menu.findItem(R.id.action_report)
                        action_report.title = "删除"
                    }
                    // If the reply is already liked, the praise item is retitled "取消赞".
                    if (adapter.data[position]?.reply?.iLike == true) {
                        val action_delete = menu.findItem(R.id.action_praise)
                        action_delete.title = "取消赞"
                    }
                    popupMenu.setOnMenuItemClickListener(AnswerMenuItemClickListener(this, position))
                    popupMenu.show()
                    popupMenu.setOnDismissListener(AnswerMenuDismissListener(view))
                }
            }
            R.id.img_praise -> {
                (adapter.data[position] as ReceiveAnswerResponse).iLike = !((adapter.data[position] as ReceiveAnswerResponse).iLike ?: false)
                if ((adapter.data[position] as ReceiveAnswerResponse).iLike == true) {
                    (adapter.data[position] as ReceiveAnswerResponse).likeNumber = ((adapter.data[position] as ReceiveAnswerResponse).likeNumber ?: 0) + 1
                } else {
                    (adapter.data[position] as ReceiveAnswerResponse).likeNumber = ((adapter.data[position] as ReceiveAnswerResponse).likeNumber ?: 0) - 1
                }

                // The new like state is sent with the answer id; a row without an id returns here,
                // before the icon is updated.
                QaPraiseHelper.postPraise(outer.fragment.context, ((adapter.data[position] as ReceiveAnswerResponse).id ?: return).toString(), (adapter.data[position] as ReceiveAnswerResponse).iLike == true)

                // The helper receives the inverse of the new state; on success only this row is
                // notified, with payload 0, so the adapter can rebind it partially.
                PraiseHelper.changeIsLike(outer.fragment.context, view as ImageView, (adapter.data[position] as ReceiveAnswerResponse).iLike != true, object : CommunityCallBack {
                    override fun success() {
                        adapter.notifyItemChanged(position, 0)
                    }

                    override fun fail() {
                    }
                })
            }
        }

    }
}
