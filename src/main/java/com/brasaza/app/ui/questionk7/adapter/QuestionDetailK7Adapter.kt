/*
 * Shows a question's answers in a list whose items hold only an answer id and its reply ids, while
 * the text, author, likes and media live in `map`, keyed by the id as a string. setNewData and
 * addData fill the list and the map together from a QuestionComments page. addDataFirst puts a
 * newly posted answer at the top and also serves as SubCommentsHelper's callback. convert looks
 * each answer up in the map, fills the row, and wires praise, report or delete, reply and
 * image-preview clicks. setQuestion supplies the question author that praise toggling compares
 * against the current user.
 */
package com.brasaza.app.ui.questionk7.adapter

import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.util.circleCrop
import com.telmenex.base.util.placeholder
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.model.QuestionComments
import com.telmenex.klicenservice.model.TopicComments
import com.telmenex.klicenservice.model.community.Question
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.community.helper.QaPraiseHelper
import com.brasaza.app.ui.community.preview.ImagePreviewer
import com.brasaza.app.ui.topic.helper.CommunityCallBack
import com.brasaza.app.ui.topic.helper.PraiseHelper
import com.brasaza.app.ui.topick7.detail.SubCommentsHelper
import com.brasaza.app.ui.topick7.util.setExpandableText
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.getApp
import com.brasaza.app.util.rxClicks
import com.brasaza.app.util.stabilizer
import com.brasaza.app.widget.BottomAlert
import kotlinx.android.synthetic.main.item_question_comment_k7.view.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * onReply gets the answer id and its author's username when the reply label is tapped.
 * fragmentManager hosts the bottom menu and, with questionId, is passed to SubCommentsHelper.
 */
class QuestionDetailK7Adapter(internal val fragmentManager: FragmentManager, internal val questionId: Int,
                              private val onReply: (Int, String?) -> Unit) :
    BaseQuickAdapter<TopicComments.CommentId, QuestionDetailK7Adapter.ViewHolder>(R.layout.item_question_comment_k7) {
    /**
     * Read only when a praise is toggled, to decide whether the question's author is the one
     * liking the answer.
     */
    private var question: Question? = null
    /**
     * Maps an id string to answer content and is shared with SubCommentsHelper. convert skips any
     * item whose id has no entry here, so each id added to the list needs its content put here
     * too.
     */
    internal val map by lazy {
        hashMapOf<String, TopicComments.Comment>()
    }

    /**
     * Built on first use; new answers it reports are inserted at the top through addDataFirst.
     */
    private val subCommentsHelper by lazy {
        SubCommentsHelper(fragmentManager, questionId, map, 1) {
                addDataFirst(it)
        }
    }

    /**
     * Hands the recycled row's sub-comment container back to the helper before the base adapter
     * recycles the row.
     */
    override fun onViewRecycled(holder: ViewHolder?) {
        holder?.itemView?.let {
            subCommentsHelper.recycle(it.ll_sub_comments)
        }

        super.onViewRecycled(holder)
    }

    fun setQuestion(question: Question) {
        this.question = question
    }

    override fun convert(helper: ViewHolder?, item: TopicComments.CommentId?) {
        // Adds a slash only when one is missing, so 'a/b' and 'a/b/' both become
        // 'a/b/?is_thumbnail=1'.
        fun preview(imgPath: String): String {
            return if (imgPath.endsWith("/"))
                "$imgPath?is_thumbnail=1"
            else "$imgPath/?is_thumbnail=1"
        }
        item ?: return
        // An item with a null id or no map entry is left unbound, so the row keeps whatever it
        // showed last.
        val comment = map[(item.id ?: return).toString()] ?: return
        helper ?: return
        val itemView: View = helper.itemView


        // The model is changed first so the rebind draws the new count and selection, then the
        // praise is sent to the server.
        itemView.ll_praise.rxClicks.stabilizer.subscribe {
            val context=itemView.context
            if (!AccountUtil.logged(context))
                return@subscribe
            // A null flag counts as not liked, so the first tap always likes. Example: 4 likes and
            // not liked becomes liked with 5; a null count is taken as 0 and becomes 1 or -1.
            comment.iLike = comment.iLike != true
            if (comment.iLike == true) {
                // publisherLike follows the like only when the current user's id equals the
                // question author's id.
                if (question?.userInfo?.id == itemView.getApp().account.user?.user_id) {
                    comment.publisherLike = true
                }
                comment.likeNumber = (comment.likeNumber ?: 0) + 1
            } else {
                if (question?.userInfo?.id == itemView.getApp().account.user?.user_id) {
                    comment.publisherLike = false
                }
                comment.likeNumber = (comment.likeNumber ?: 0) - 1
            }
            QaPraiseHelper.postPraise(context,comment.id.toString(),comment.iLike==true)


            val praise = itemView.findViewById<LinearLayout>(R.id.ll_praise)
            val img_praise = praise.findViewById<ImageView>(R.id.img_praise)
            PraiseHelper.changeIsLike(itemView.context, img_praise, comment.iLike != true, object : CommunityCallBack {
                override fun success() {
                    // Payload 0 rebinds this row in place, re-reading the like state and count
                    // from comment.
                    notifyItemChanged(helper.adapterPosition, 0)
                }
                override fun fail() {

                }
            })
        }


        itemView.img_menu.rxClicks.stabilizer.subscribe {
            // Captured when the menu opens, so the delete result can check that the row has not
            // moved in the meantime.
            val itemPosition = helper.adapterPosition
            val builder = BottomAlert.Builder()
            // Other users' answers offer a report action; the current user's own answers offer
            // delete. A null user id never counts as the author.
            if ((itemView.context.applicationContext as? App)?.account?.user?.user_id.let { it == null || it != comment.userInfo?.id }) {

                builder.addButton("举报") {
                    val qaService = (itemView.context.applicationContext as App).client.qaService
                    // An answer with no id makes the button do nothing.
                    val id = comment.id ?: return@addButton
                    qaService
                            .reportAnswer(id.toString())
                            .unwrap()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(
                                    onNext = {
                                        Toast.makeText(itemView.context, "举报成功", Toast.LENGTH_SHORT).show()
                                    },
                                    onError = {
                                        if (it is BaseResponseFailException) {
                                            // Server-side failures show the server's own message;
                                            // any other error shows a generic failure toast.
                                            it.baseResponse.showErrorMsg(itemView.context)
                                        } else {
                                            Toast.makeText(itemView.context, "举报失败", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                            )
                }
            } else {
                builder.addButton("删除") {
                    val qaService = (itemView.context.applicationContext as App).client.qaService
                    val id = comment.id ?: return@addButton
                    qaService
                            .deleteAnswer(id.toString())
                            .unwrap()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(
                                    onNext = {
                                        Toast.makeText(itemView.context, "删除成功", Toast.LENGTH_SHORT).show()
                                        if (itemPosition == helper.adapterPosition &&
                                                comment.id == data.getOrNull(itemPosition - headerLayoutCount)?.id) {
                                            data.removeAt(itemPosition - headerLayoutCount)
                                            notifyItemRemoved(itemPosition)
                                        }
                                    },
                                    onError = {
                                        if (it is BaseResponseFailException) {
                                            it.baseResponse.showErrorMsg(itemView.context)
                                        } else {
                                            Toast.makeText(itemView.context, "删除失败，请重试", Toast.LENGTH_SHORT).show()
                                        }
                                    }
                            )
                }
            }
            // The menu holds exactly one button, report or delete, depending on who wrote the
            // answer.
            builder.popup(fragmentManager)
        }

        Glide.with(itemView.civ_avatar)
                .load(comment.userInfo?.headImg).circleCrop()
                .into(itemView.civ_avatar)

        itemView.tv_name.text = comment.userInfo?.username

        // Shown only for a non-null, non-empty brand. The text joins brand and serial with no
        // separator: 'A' and '12' show as 'A12', and a missing serial shows the brand alone.
        itemView.tv_brand.visibility = if (comment.userInfo?.brand?.isNotEmpty() != true) View.GONE else View.VISIBLE
        val brand=comment.userInfo?.brand?:""
        val serial=comment.userInfo?.serial?:""
        itemView.tv_brand.text ="$brand"+"$serial"

        itemView.img_hot.visibility = if (comment.hot == true) View.VISIBLE else View.GONE
        // The callback scrolls the list so this row sits at the given offset from the top.
        subCommentsHelper.bind(helper.itemView.ll_sub_comments, item) {
            (recyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(helper.adapterPosition,it)
        }

        itemView.etv_content.setExpandableText(comment.content, upScale = 5)

        // Only the first media path is shown; the row loads its thumbnail, while a tap previews
        // the full path.
        val imagePath = comment.media?.firstOrNull()
        //是否有图，没有不显示图片栏位
        if (imagePath != null && !imagePath.isBlank()) {
            helper.itemView.iv_comment_image.rxClicks.stabilizer.subscribe {
                ImagePreviewer.preview(helper.itemView.iv_comment_image.context, listOf(imagePath))
            }
            helper.itemView.iv_comment_image.visibility = View.VISIBLE
            Glide.with(helper.itemView.iv_comment_image)
                    .load(preview(imagePath))
                    .placeholder(R.drawable.ic_cover_telmenex_place_holder)
                    .into(helper.itemView.iv_comment_image)
        } else {
            helper.itemView.iv_comment_image.visibility = View.GONE
        }

        // Nothing is sent for an answer without an id.
        helper.itemView.tv_comment.rxClicks.stabilizer.subscribe {
            comment.id?.let {
                onReply(it, comment.userInfo?.username)
            }
        }

        helper.itemView.img_praise.isSelected = comment.iLike == true
        helper.itemView.tv_praise_num.run {
            isSelected = comment.iLike == true
            // The elvis binds tighter than the comparison, so a null, zero or negative count shows
            // the text label instead of a number.
            text = if (comment.likeNumber ?: 0 > 0) comment.likeNumber.toString() else "赞"
        }
        helper.itemView.tv_questioner_voted.visibility = if (comment.publisherLike == true) View.VISIBLE else View.GONE
        itemView.tv_brand.requestLayout()
    }

    /**
     * Null data or null answerIds leaves the list and the map untouched. Otherwise the list is
     * replaced and the map cleared before the new answers go in, so no entries from earlier pages
     * stay.
     */
    fun setNewData(data: QuestionComments?) {
        data?.answerIds?.let {
            super.setNewData(it)
        } ?: return
        map.clear()
        map.putAll(data?.answerList ?: hashMapOf())
    }

    /**
     * Appends a page; map entries are merged, so content for an id already present is replaced.
     */
    fun addData(data: QuestionComments?) {
        data?.answerIds?.let {
            super.addData(it)
        } ?: return
        map.putAll(data?.answerList ?: hashMapOf())
    }

    /**
     * The map entry is written before the item is inserted, because convert skips ids it cannot
     * find. An answer with a null id gets no entry, so its inserted row stays unbound.
     */
    fun addDataFirst(comment: QuestionComment) {
        comment.id?.toInt()?.let {
            map[it.toString()] = TopicComments.Comment(comment.id, comment.media, comment.content, comment.isActive, comment.likeNumber,
                    comment.createTime, comment.iLike, comment.userInfo, null, false, null)
        }
        // Merges the new answer's reply content so its sub-comments can be found in the map.
        map.putAll(comment.answerList ?: hashMapOf())
        // Data index 0 is the first row after any header.
        addData(0, TopicComments.CommentId(comment.id, comment.replyIdList))
    }

    class ViewHolder(view: View) : BaseViewHolder(view)
}
