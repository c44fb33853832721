/*
 * Shows a topic's comments in a list whose items are only comment ids, while the comment bodies
 * live in a string-keyed map that convert reads by id. setNewData and addData fill that map before
 * they pass the ids to the base adapter, so a row whose body came with the same batch finds it
 * when bound; addDataFirst puts one new comment at the top. Each bound row wires praise toggling,
 * a delete-or-report menu, image preview and reply, and hands its nested replies to
 * SubCommentsHelper, which shares the same map. Network calls run on the io scheduler and report
 * back on the main thread.
 */
package com.brasaza.app.ui.topick7.detail

import android.annotation.SuppressLint
import android.support.v4.app.FragmentManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.util.circleCrop
import com.telmenex.base.util.placeholder
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.model.TopicComments
import com.telmenex.klicenservice.model.TopicComments.Comment
import com.telmenex.klicenservice.model.TopicComments.CommentId
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.TopicComment
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.community.preview.ImagePreviewer
import com.brasaza.app.ui.maink7.helper.PostPraiseHelper
import com.brasaza.app.ui.topic.helper.CommunityCallBack
import com.brasaza.app.ui.topic.helper.PraiseHelper
import com.brasaza.app.ui.topick7.util.setExpandableText
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.rxClicks
import com.brasaza.app.util.stabilizer
import com.brasaza.app.widget.BottomAlert

import kotlinx.android.synthetic.main.item_topic_comment_k7.view.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * fragmentManager shows the bottom menu and is handed to SubCommentsHelper; onReply receives the
 * comment id and author name when the reply button is tapped.
 */
class TopicDetailK7Adapter(
        private val fragmentManager: FragmentManager,
        private val topicId: Int,
        private val onReply: (commentId: Int?, username: String?) -> Unit
) : BaseQuickAdapter<CommentId, TopicDetailK7Adapter.ViewHolder>(R.layout.item_topic_comment_k7) {

    /**
     * Keyed by the id's string form, so lookups use id.toString(); it holds top-level comments and
     * their nested replies alike.
     */
    private val map by lazy { HashMap<String, Comment>() }

    /**
     * Receives the same map instance, so bodies merged here are visible to the helper, and
     * addDataFirst as its callback for putting a comment at the top.
     */
    private val subCommentsHelper by lazy { SubCommentsHelper(fragmentManager, topicId, map,0, ::addDataFirst) }

    override fun onViewRecycled(holder: ViewHolder?) {
        holder?.itemView?.run {
            // Releases the nested-reply container before the holder is reused for another comment.
            subCommentsHelper.recycle(ll_sub_comments)
        }
        super.onViewRecycled(holder)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: ViewHolder?, item: CommentId?) {
        // A row binds only when its id has a body in map; otherwise the row is hidden and
        // convert returns.
        val comment = item?.id?.toString()?.let { id -> map[id] }
        helper?.itemView?.visibility = if (comment == null) View.GONE else View.VISIBLE
        comment ?: return

        helper?.itemView?.run {
            ll_praise.rxClicks.stabilizer.subscribe {
                if (!AccountUtil.logged(context)) return@subscribe
                comment ?: return@subscribe
                // A null iLike counts as false, so the first tap sets it to true and raises a null
                // likeNumber to 1; the count changes locally before any request.
                comment.iLike = !(comment.iLike ?: false)
                if (comment.iLike == true) {
                    comment.likeNumber = (comment.likeNumber ?: 0) + 1
                } else {
                    comment.likeNumber = (comment.likeNumber ?: 0) - 1
                }

                //网络请求
                PostPraiseHelper.praise(context, comment.id.toString(), (comment?.iLike == true))
                PraiseHelper.changeIsLike(context, ll_praise.img_praise, !(comment.iLike ?: false), object : CommunityCallBack {
                    override fun success() {
                        // The row's current position is looked up at callback time, so the redraw
                        // reaches the row even if it moved.
                        helper?.adapterPosition?.let { this@TopicDetailK7Adapter.notifyItemChanged(it, 0) }
                    }

                    override fun fail() {

                    }
                })
            }

            img_menu.rxClicks.stabilizer.subscribe {
                // The position is captured when the menu opens and compared again after a delete
                // succeeds.
                val position = helper?.adapterPosition ?: return@subscribe

                //自己的评论不让举报
                val builder = BottomAlert.Builder()
                val userId = (context.applicationContext as? App)?.account?.user?.user_id
                // Only the author of the comment sees delete; everyone else sees report. A null
                // user id never counts as the author.
                if (userId != null && userId == comment.userInfo?.id) {//自己的评论可删除
                    builder.addButton("删除") {
                        (context.applicationContext as App).client.topicService
                                .deleteComment(comment.id ?: return@addButton)
                                .unwrap()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeBy(onNext = {
                                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show()
                                    if (position == helper?.adapterPosition) {
                                        // Removes only if the holder still sits at the same
                                        // position and the item there still has this id, so a list
                                        // that changed during the request is left alone; data
                                        // indexes exclude header rows.
                                        if (comment.id == data.getOrNull(position - headerLayoutCount)?.id) {

                                            data.removeAt(position - headerLayoutCount)
                                            notifyItemRemoved(position)
                                        }
                                    }
                                }, onError = {
                                    if (it is BaseResponseFailException) {
                                        // Failures the server reported show its own message; any
                                        // other error shows a generic toast.
                                        it.baseResponse.showErrorMsg(context)
                                    } else {
                                        Toast.makeText(context, "删除失败，请重试", Toast.LENGTH_SHORT).show()
                                    }
                                })
                    }
                } else {//别人的评论可举报
                    builder.addButton("举报") {
                        (context.applicationContext as App).client.topicService.report_comment(comment.id ?: return@addButton)
                                .unwrap()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeBy(onNext = {
                                    Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show()
                                }, onError = {
                                    if (it is BaseResponseFailException) {
                                        it.baseResponse.showErrorMsg(context)
                                    } else {
                                        Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show()
                                    }
                                })
                    }
                }
                builder.popup(fragmentManager)
            }
            Glide.with(civ_avatar).load(comment.userInfo?.headImg).circleCrop().into(civ_avatar)
            tv_name.text = comment.userInfo?.username
            // Visibility depends only on brand, while the text joins brand and serial: brand "X",
            // serial "Y" gives "XY"; an empty brand hides the view even with a serial.
            tv_brand.visibility = if (comment.userInfo?.brand?.isNotEmpty() == true) View.VISIBLE else View.GONE
            tv_brand.tv_brand.text = "${comment.userInfo?.brand ?: ""}${comment.userInfo?.serial ?: ""}"
            img_hot.visibility = if ((comment.hot ?: false) == true) View.VISIBLE else View.GONE
            // A floor of 3 renders as "3L" followed by two spaces and the relative creation time;
            // a null floor renders as "0L".
            tv_floor.text = "${comment.floor ?: 0}L  ${DateUtil.date2near(DateUtil.utc2LocalDate(comment.createTime))}"

            // The callback scrolls so this row sits at the given pixel offset from the top.
            subCommentsHelper.bind(ll_sub_comments, item) {
                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: null
                layoutManager?.scrollToPositionWithOffset(helper.adapterPosition, it)
            }

            etv_content.setExpandableText(comment.content, maxLines = 5)
            // Only the first media entry is shown; a blank or missing one hides the image view.
            val url = comment.media?.firstOrNull()
            iv_comment_image.apply {
                if (url.isNullOrBlank()) {
                    visibility = View.GONE
                } else {
                    rxClicks.stabilizer.subscribe {
                        ImagePreviewer.preview(iv_comment_image.context, listOf(url!!))
                    }

                    visibility = View.VISIBLE
                    // Loads a thumbnail form of the url, while a tap previews the full url.
                    Glide.with(iv_comment_image).load(url.preview())
                            .placeholder(R.drawable.ic_cover_telmenex_place_holder)
                            .into(iv_comment_image)
                }
            }

            tv_comment.rxClicks.stabilizer.subscribe {
                // A comment without an id offers no reply.
                comment.id?.let {
                    onReply.invoke(it, comment.userInfo?.username)
                }
            }

            img_praise.isSelected = comment.iLike == true
            tv_praise_num.isSelected = comment.iLike == true
            // A count of zero or below, which a local unlike from zero can produce, shows the text
            // label instead of a number.
            val praise = if (comment.likeNumber != null && comment.likeNumber!! > 0) comment.likeNumber.toString() else "赞"
            tv_praise_num.setText(praise)

            tv_brand.requestLayout()
        }
    }

    fun setNewData(data: TopicComments?) {
        // The map is cleared and refilled before the ids replace the list, so the rebinds that
        // follow find their bodies; with null commentIds the map is still replaced but the list is
        // not.
        map.clear()
        map.putAll(data?.commentList ?: emptyMap())
        data?.commentIds?.let {
            setNewData(it)
        }
    }

    fun addData(data: TopicComments?) {
        // Merges without clearing, so bodies from earlier pages stay available to rows already
        // shown.
        map.putAll(data?.commentList ?: emptyMap())
        data?.commentIds?.let {
            addData(it)
        }
    }

    /**
     * The posted comment is stored as a Comment, and its nested replies are merged too. A null id
     * still inserts a row at 0, which convert then skips.
     */
    fun addDataFirst(comment: TopicComment) {
        // Only a non-null id gets a map entry, converted to its string key.
        comment.id?.let {
            map.put(it.toString(), Comment(
                    id = comment.id,
                    media = comment.media,
                    content = comment.content,
                    isActive = comment.isActive,
                    likeNumber = comment.likeNumber,
                    createTime = comment.createTime,
                    iLike = comment.iLike,
                    userInfo = comment.userInfo,
                    topicId = comment.topicId,
                    hot = comment.hot,
                    floor = comment.floor))
        }
        // Nested replies of the posted comment are merged so SubCommentsHelper can find them by
        // id.
        map.putAll(comment.commentList ?: emptyMap())
        // Inserts at data index 0, above all existing comments.
        addData(0, CommentId(id = comment.id, replyIdList = comment.replyIdList))
    }

    /**
     * Adds the thumbnail query without doubling the slash: "a/b" and "a/b/" both become
     * "a/b/?is_thumbnail=1".
     */
    private fun String.preview() = if (endsWith("/")) "${this}?is_thumbnail=1" else "$this/?is_thumbnail=1"
    class ViewHolder(itemView: View) : BaseViewHolder(itemView)
}
