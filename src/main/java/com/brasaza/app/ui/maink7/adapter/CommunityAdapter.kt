/*
 * Binds a mixed community feed of topics, questions and one invite block into a RecyclerView
 * through BaseMultiItemQuickAdapter. The init block registers a layout for each item type,
 * createBaseViewHolder picks a holder class from that layout, and convert casts both holder and
 * wrapped entity back before calling the holder's bind. Topic and question holders fill
 * hot-comment rows inside an ll_comments container, reusing existing children and returning
 * surplus rows to a view pool the adapter owns. Click handlers change the bound model objects in
 * place (votes, like counts, comment counts), then update the visible text or ask for a rebind.
 */
package com.brasaza.app.ui.maink7.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.util.Pools
import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.dinuscxj.ellipsize.EllipsizeTextView
import com.telmenex.base.util.circleCrop
import com.telmenex.base.util.placeholder
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.pxFloat
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.community.Question
import com.telmenex.klicenservice.model.community.UserInfo
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.CommunitiesK7
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.telmenex.klicenservice.rest.model.TopicComment
import com.telmenex.klicenservice.rest.model.VoteRequest
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.models.MultiItemEntityImpl
import com.brasaza.app.ui.community.helper.QaPraiseHelper
import com.brasaza.app.ui.community.preview.ImagePreviewer
import com.brasaza.app.ui.maink7.fragment.QuestionCommentDialog
import com.brasaza.app.ui.maink7.fragment.TopicCommentDialog
import com.brasaza.app.ui.maink7.helper.PostPraiseHelper
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity
import com.brasaza.app.ui.topic.helper.CommunityCallBack
import com.brasaza.app.ui.topic.helper.PraiseHelper
import com.brasaza.app.ui.topick7.util.setExpandableText
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.countFormat
import com.brasaza.app.util.getApp
import com.brasaza.app.util.rxClicks
import com.brasaza.app.util.stabilizer
import com.brasaza.app.util.trimList
import java.math.BigDecimal
import java.math.RoundingMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Built with a null list, so the base adapter starts empty. Items arrive through the base class's
 * data API and the helper methods below. fragmentManager hosts the comment dialogs and fragment
 * hosts image previews.
 */
class CommunityAdapter(val fragment: Fragment, val fragmentManager: FragmentManager) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    /**
     * Each item type must have a layout here. createBaseViewHolder switches on those same layout
     * ids, so adding a type means updating both places.
     */
    init {
        addItemType(CommunityAdapter.ITEM_TYPE_TOPIC, R.layout.item_topic_k7)
        addItemType(CommunityAdapter.ITEM_TYPE_QUESTION, R.layout.item_question_k7)
        addItemType(CommunityAdapter.ITEM_TYPE_INVITE, R.layout.item_invite)
    }

    /**
     * Item type codes shared by the wrapper classes below, the layout registration and the when
     * branches in convert.
     */
    companion object {
        const val ITEM_TYPE_QUESTION = 1
        const val ITEM_TYPE_TOPIC = 2
        const val ITEM_TYPE_INVITE = 3
    }

    /**
     * Wraps a topic with ITEM_TYPE_TOPIC so the multi-type base adapter can choose its layout.
     * convert reads it back through the data property.
     */
    class CommunityTopic(data: CommunitiesK7.Topic) : MultiItemEntityImpl<CommunitiesK7.Topic>(data, ITEM_TYPE_TOPIC)

    class CommunityQuestion(data: CommunitiesK7.Question) : MultiItemEntityImpl<CommunitiesK7.Question>(data, ITEM_TYPE_QUESTION)

    /**
     * One invite entity holds a whole list of invite questions, which the invite holder pages
     * through horizontally.
     */
    class CommunityInvite(data: List<CommunitiesK7.InviteQuestion>) : MultiItemEntityImpl<List<CommunitiesK7.InviteQuestion>>(data, ITEM_TYPE_INVITE)

    // Recycled comment row views shared by all comment lists
    private val commentPool: Pools.SimplePool<View> by lazy {
        /**
         * SimplePool returns null from acquire when it is empty, and release returns false once 12
         * views are held. Views past that limit are simply dropped.
         */
        Pools.SimplePool<View>(12)
    }

    /**
     * Returns the custom holder subclass for each registered layout. convert depends on this,
     * because it casts the holder to that subclass before binding. Any layout not listed here
     * throws.
     */
    override fun createBaseViewHolder(parent: ViewGroup?, layoutResId: Int): BaseViewHolder {
        return when (layoutResId) {
            R.layout.item_topic_k7 -> TopicViewHolder(this.getItemView(layoutResId, parent))
            R.layout.item_question_k7 -> QuestionViewHolder(this.getItemView(layoutResId, parent))
            R.layout.item_invite -> InviteViewHolder(this.getItemView(layoutResId, parent))
            else -> throw Exception("createBaseViewHolder 未找到对应viewHolder")
        }
    }

    /**
     * Null holders or items are skipped. If the holder or entity does not have the class expected
     * for its item type, the safe casts with ?: return skip binding instead of crashing.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null) return
        if (item == null) return
        when (item.itemType) {
            ITEM_TYPE_TOPIC -> {
                (helper as? TopicViewHolder)?.bind((item as? CommunityTopic)?.data ?: return)
            }
            ITEM_TYPE_QUESTION -> {
                (helper as? QuestionViewHolder)?.bind((item as? CommunityQuestion)?.data ?: return)
            }
            ITEM_TYPE_INVITE -> {
                (helper as? InviteViewHolder)?.bind((item as? CommunityInvite)?.data ?: return)
            }
            else -> throw Exception("convert 未找到对应itemType")
        }
    }

    /**
     * Swaps in a fresh topic object for the row with the same id and refreshes only that row. If
     * no topic with that id is in the list, nothing happens.
     */
    fun updateTopic(topic: CommunitiesK7.Topic) {
        // Only topic rows are matched. A question or invite row can never match, even if its id is
        // the same.
        val index = data.indexOfFirst { it.itemType == ITEM_TYPE_TOPIC && (it as? CommunityTopic)?.data?.id == topic.id }
        if (index < 0) return
        data[index] = CommunityTopic(topic)
        // The data index is shifted by headerLayoutCount to get the RecyclerView position. The
        // non-null payload lets RecyclerView rebind the existing holder instead of running a
        // change animation with a new one.
        notifyItemChanged(index + headerLayoutCount, 0)
    }

    /**
     * Converts a community Question into the feed's CommunitiesK7.Question and puts it at the top
     * of the list. String ids go through toIntOrNull, so an id that is not numeric becomes null.
     */
    fun addQuestionFirst(question: Question) {
        data.add(0, CommunityQuestion(CommunitiesK7.Question(
                question.id?.toIntOrNull(),
                question.media,
                question.title,
                question.content,
                question.scanNumber,
                question.answerNumber,
                question.createTime,
                question.userInfo,
                question.answer?.map {
                    // Each answer is mapped field by field into a HotAnswer. A null answer list
                    // stays null.
                    CommunitiesK7.Question.HotAnswer(it.id?.toIntOrNull(), it.media, it.content, it.likeNumber, it.iLike, it.publisherLike, it.createTime, it.userInfo)
                }
        )))
        notifyItemInserted(0)
    }

    /**
     * Null entries are dropped. If nothing is left, no invite row is added.
     */
    fun setInviteQuestions(inviteQuestions: List<CommunitiesK7.InviteQuestion?>?) {
        val questions = inviteQuestions?.filterNotNull() ?: listOf()
        if (questions.isNotEmpty()) {
            // Place the invite block after the fourth item when the list is long enough
            if (data.size > 3) {
                // With data.size 4 the block goes at index 4, the end of the list. With size 10 it
                // becomes the fifth item. With 3 or fewer items the else branch appends it.
                addData(4, CommunityInvite(questions))
            } else {
                addData(CommunityInvite(questions))
            }
        }
    }

    /**
     * Returns the comment row at index, creating and appending one when the container has fewer
     * children. Callers ask for indices 0, 1, 2 in order, so an appended view always lands at the
     * requested index.
     */
    private fun getCommentChildItemViewAt(parent: ViewGroup, index: Int): View {
        return parent.getChildAt(index) ?: let {
            acquireCommentChildItemView(parent.context).apply {
                parent.addView(this)
            }
        }
    }

    private fun acquireCommentChildItemView(context: Context): View {
        // Takes a pooled row if one is there, otherwise inflates a new one. The inflated view has
        // no parent, so getCommentChildItemViewAt can add it.
        return commentPool.acquire() ?: View.inflate(context, R.layout.item_community_comments_comment, null)
    }

    /**
     * Puts children start until start + count into the pool, then detaches them. For example,
     * start 1 and count 2 pools children 2 and 1, then removes both. Removal happens in the same
     * call, so a pooled view has no parent again before anyone can acquire it.
     */
    private fun releaseViews(parent: ViewGroup, start: Int, count: Int) {
        start.until(start + count).reversed().forEach {
            commentPool.release(parent.getChildAt(it))
        }
        parent.removeViews(start, count)
    }

    /**
     * Hides the brand label when the brand is null or blank. Otherwise it shows the brand,
     * followed directly by serial when serial is not blank: brand "A" with serial "B" gives "AB".
     */
    private fun setBrand(view: TextView, userInfo: UserInfo?) {
        if (userInfo?.brand.isNullOrBlank()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = if (userInfo?.serial.isNullOrBlank()) userInfo?.brand else "${userInfo?.brand}${userInfo?.serial}"
        }
    }

    /**
     * Inner class, so it can use the adapter's pool, fragmentManager and notify methods.
     */
    inner class TopicViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Remembers the topic bound last. vote's async result uses it to rebind only if this
         * holder still shows that topic.
         */
        private var _data: CommunitiesK7.Topic? = null
        @Suppress("MemberVisibilityCanBePrivate")
        fun bind(data: CommunitiesK7.Topic) {
            this._data = data
            // Title is the topic icon image followed by two spaces and the content. Null content
            // gives an icon-only title.
            itemView.findViewById<TextView>(R.id.tv_title).text = SpanUtils().appendImage(R.drawable.ic_topic, 2).append("  ").append(data.content
                    ?: "").create()
            val photo = data.photo
            Glide.with(itemView.findViewById<ImageView>(R.id.img_cover)).load(photo).placeholder(R.drawable.ic_cover_telmenex_place_holder).into(itemView.findViewById<ImageView>(R.id.img_cover))

            itemView.findViewById<ImageView>(R.id.img_new).visibility = if (data.isTop == true) View.VISIBLE else View.GONE
            val cl_vote = itemView.findViewById<View>(R.id.cl_vote)
            val topic_vote = data.topicVote
            // The vote area is hidden when there are no vote options. Otherwise both click
            // handlers are subscribed before the option details are filled in.
            if (topic_vote == null || topic_vote.isEmpty()) {
                cl_vote.visibility = View.GONE
            } else {
                // Login is checked first. Then voteEnable, which this bind sets below, decides
                // whether to vote with option 1 (the first entry) or show an already-voted toast.
                cl_vote.findViewById<LinearLayout>(R.id.ll_positive).rxClicks.stabilizer.subscribe {
                    if (!AccountUtil.checkLogged(cl_vote.context)) return@subscribe
                    if (voteEnable) {
                        vote(data, 1)
                    } else {
                        Toast.makeText(cl_vote.context, "您已经投过票了", Toast.LENGTH_SHORT).show()
                    }
                }

                cl_vote.findViewById<LinearLayout>(R.id.ll_negative).rxClicks.stabilizer.subscribe {
                    if (!AccountUtil.checkLogged(cl_vote.context)) return@subscribe
                    if (voteEnable) {
                        vote(data, 2)
                    } else {
                        Toast.makeText(cl_vote.context, "您已经投过票了", Toast.LENGTH_SHORT).show()
                    }
                }

                cl_vote.visibility = View.VISIBLE
                // Voting needs at least two entries. With fewer, bind returns here, before the
                // comment count and hot comments below are set.
                val positiveVote = topic_vote?.getOrNull(0) ?: return
                val negativeVote = topic_vote?.getOrNull(1) ?: return
                Glide.with(cl_vote.findViewById<ImageView>(R.id.img_positive)).load(positiveVote.photo).placeholder(R.drawable.ic_vote_love_default).into(cl_vote.findViewById<ImageView>(R.id.img_positive))
                Glide.with(cl_vote.findViewById<ImageView>(R.id.img_negative)).load(negativeVote.photo).placeholder(R.drawable.ic_vote_unlove_default).into(cl_vote.findViewById<ImageView>(R.id.img_negative))
                // If the user voted for either side, voting is turned off and percentages are
                // shown instead of option names.
                if ((positiveVote?.iVoted == true) || (negativeVote?.iVoted == true)) {
                    voteEnable = false
                    val posV = positiveVote.voteNumber ?: 0
                    val negV = negativeVote.voteNumber ?: 0
                    if (posV + negV > 0) {
                        // The positive share is rounded half-up to a whole percent, and the
                        // negative share is whatever remains of 100. Example: 3 and 1 votes give
                        // 75.0, so 75% and 25%. 1 and 2 votes give 33.33, so 33% and 67%. 1 and 1
                        // give 50% and 50%.
                        val percent = BigDecimal((posV * 100f / (posV + negV)).toDouble()).setScale(0, RoundingMode.HALF_UP).toInt()
                        cl_vote.findViewById<TextView>(R.id.tv_positive).text = String.format("%s%%", percent)
                        cl_vote.findViewById<TextView>(R.id.tv_negative).text = String.format("%s%%", 100 - percent)
                    } else {
                        // Zero total votes would mean dividing by zero, so both sides show 0%.
                        cl_vote.findViewById<TextView>(R.id.tv_positive).text = "0%"
                        cl_vote.findViewById<TextView>(R.id.tv_negative).text = "0%"
                    }
                } else {
                    // Not voted yet: the option names are shown, and clicks are allowed to call
                    // vote.
                    voteEnable = true
                    cl_vote.findViewById<TextView>(R.id.tv_positive).text = positiveVote.voteName
                    cl_vote.findViewById<TextView>(R.id.tv_negative).text = negativeVote.voteName
                }
            }

            val tv_comment_count = itemView.findViewById<TextView>(R.id.tv_comment_count)
            tv_comment_count.rxClicks.stabilizer.subscribe {
                // adapterPosition is captured when the dialog opens. The callback compares it
                // later to see whether this holder was recycled to another row while the dialog
                // was up.
                val oldPosition = adapterPosition
                TopicCommentDialog.popup(fragmentManager, data.id ?: return@subscribe, object : TopicCommentDialog.Callback {
                    override fun onSuccess(topicComment: TopicComment) {
                        // The model count goes up even if the holder has moved on, so the next
                        // bind of this topic shows the new total.
                        data.commentNumber = (data.commentNumber ?: 0) + 1
                        // Only refresh if this holder still shows the same item
                        if (oldPosition == adapterPosition) {
                            tv_comment_count.text = SpanUtils()
                                    .append("发评论")
                                    .append("(${(data.commentNumber ?: 0).countFormat()})")
                                    .setForegroundColor(0xffccd0d5.toInt())
                                    .create()

                        }
                    }

                    override fun onFail() {

                    }
                })
            }
            // Same label format as the success callback: "发评论" plus the formatted count in
            // parentheses, in the grey foreground colour.
            tv_comment_count.text = SpanUtils()
                    .append("发评论")
                    .append("(${(data.commentNumber ?: 0).countFormat()})")
                    .setForegroundColor(0xffccd0d5.toInt())
                    .create()

            val hotComments = data.hotComments
            // The hot-comment title and the container are both hidden when there are no hot
            // comments.
            itemView.findViewById<TextView>(R.id.tv_comment_title).visibility = if (hotComments.isNullOrEmpty()) View.GONE else View.VISIBLE
            val ll_comments = itemView.findViewById<LinearLayoutCompat>(R.id.ll_comments)
            if (hotComments.isNullOrEmpty()) {
                ll_comments.visibility = View.GONE
            } else {
                ll_comments.visibility = View.VISIBLE
                // Rows are filled from the list returned by trimList(0, 3), with i counting the
                // container index.
                val min = hotComments.trimList(0, 3)
                var i = 0
                for (comment in min) {
                    // This local itemView is the comment row and shadows the holder's itemView for
                    // the rest of the loop body.
                    val itemView = getCommentChildItemViewAt(ll_comments, i)
                    // The like toggle works on the captured comment object. It needs a login, and
                    // a null comment entry does nothing.
                    itemView.findViewById<LinearLayout>(R.id.ll_praise).rxClicks.stabilizer.subscribe {
                        if (!AccountUtil.logged(itemView.context)) return@subscribe
                        if (comment == null) return@subscribe
                        AnalyzeApi.analyze("index", "topicsupport", true)
                        // A null iLike counts as not liked, so the first tap sets it to true.
                        // After that each tap flips it.
                        comment.iLike = comment.iLike?.not() ?: true
                        if (comment.iLike == true) {
                            // likeNumber goes up by one on like and down by one on unlike, with
                            // null treated as 0. Example: null becomes 1 after a like, and 5
                            // becomes 4 after an unlike.
                            comment.likeNumber = (comment.likeNumber ?: 0) + 1
                            itemView.findViewById<LinearLayout>(R.id.ll_praise).isSelected = true
                        } else {
                            comment.likeNumber = (comment.likeNumber ?: 0) - 1
                            itemView.findViewById<LinearLayout>(R.id.ll_praise).isSelected = false
                        }

                        // The new like state goes to the server helper as a string id.
                        PostPraiseHelper.praise(itemView.context, comment.id.toString(), comment.iLike ?: false)
                        // The previous state (the negation of the new iLike) is passed to the icon
                        // animation helper. On success the whole topic row is rebound from the
                        // changed model.
                        PraiseHelper.changeIsLike(itemView.context, itemView.findViewById<LinearLayout>(R.id.ll_praise).findViewById<ImageView>(R.id.img_praise), !(comment.iLike
                                ?: false), object : CommunityCallBack {
                            override fun success() {
                                notifyItemChanged(adapterPosition, 0)
                            }

                            override fun fail() {

                            }
                        })
                    }
                    val etv_content = itemView.findViewById<EllipsizeTextView>(R.id.etv_content)
                    // Content and the first media item, if any, go to the expandable text view.
                    etv_content.setExpandableText(comment?.content, comment?.media?.getOrNull(0))
                    val name = comment?.userInfo
                    itemView.findViewById<TextView>(R.id.tv_nickname).text = name?.username
                    setBrand(itemView.findViewById<TextView>(R.id.tv_brand), name)
                    // Selection state on the praise container, count and icon all follow iLike,
                    // with null treated as not liked.
                    itemView.findViewById<LinearLayout>(R.id.ll_praise).isSelected = comment?.iLike ?: false

                    itemView.findViewById<TextView>(R.id.tv_praise_num).text = comment?.likeNumber?.toString()
                    itemView.findViewById<TextView>(R.id.tv_praise_num).isSelected = comment?.iLike ?: false
                    itemView.findViewById<ImageView>(R.id.img_praise).isSelected = comment?.iLike ?: false
                    // Asks for a new layout after the text changes, because this row may have come
                    // from the pool with another comment's text measured.
                    itemView.findViewById<EllipsizeTextView>(R.id.etv_content).requestLayout()
                    i++
                }

                // Rows left over from a previous, longer bind are returned to the pool. The first
                // surplus index is hotComments.size.
                if (hotComments.size < ll_comments.childCount) {
                    releaseViews(ll_comments, hotComments.size, ll_comments.childCount - hotComments.size)
                }
            }
        }

        /**
         * Set by bind from the vote state. The click handlers read it at click time, not at
         * subscription time.
         */
        var voteEnable = false

        /**
         * voteIndex is 1 for the first vote entry and 2 for the second, so voteIndex - 1 selects
         * the option. A missing topic id or option id means no request is sent.
         */
        private fun vote(data: CommunitiesK7.Topic, voteIndex: Int) {
            val client = itemView.getApp().client
            val topicService = client.topicService
            val id = data.id?.toInt() ?: return
            val voteId = data.topicVote?.getOrNull(voteIndex - 1)?.id ?: return
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // so the toast and bind calls in the callbacks touch views safely.
            topicService.topic_vote(id, VoteRequest(voteId))
                    .unwrap()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onNext = {
                                Toast.makeText(itemView.context, "投票成功，谢谢你的参与", Toast.LENGTH_SHORT).show()
                                // Copy the updated vote results into the local model
                                data.topicVote?.forEachIndexed { index, resultTopicVote ->
                                    val myVote = it.topic_vote?.getOrNull(index)
                                    // Each local option takes the response entry at the same
                                    // index. If the response has fewer entries, the fields of the
                                    // extra local options become null.
                                    resultTopicVote?.id = myVote?.id
                                    resultTopicVote?.photo = myVote?.photo
                                    resultTopicVote?.voteName = myVote?.vote_name
                                    resultTopicVote?.voteNumber = myVote?.total_vote_number
                                    resultTopicVote?.iVoted = myVote?.isI_voted
                                }
                                if (_data?.id == data.id) bind(data)
                            },
                            onError = {
                                if (it is BaseResponseFailException) {
                                    // Server-reported failures show the server's own message. Any
                                    // other error shows a generic failure toast.
                                    it.baseResponse.showErrorMsg(itemView.context)
                                } else {
                                    Toast.makeText(itemView.context, "投票失败", Toast.LENGTH_SHORT).show()
                                }
                            }
                    )
        }
    }

    /**
     * Binds a question row the same way a topic row is bound, with no vote area. Answers take the
     * place of hot comments and have their own like endpoint and analytics key.
     */
    inner class QuestionViewHolder(itemView: View) : BaseViewHolder(itemView) {

        fun bind(data: CommunitiesK7.Question) {
            // Tapping the cover previews only the first media item. With no media the tap does
            // nothing.
            itemView.findViewById<ImageView>(R.id.img_cover).rxClicks.stabilizer.subscribe {
                data.media?.getOrNull(0)?.let {
                    ImagePreviewer.preview(fragment, listOf(it))
                }
            }

            // Avatar is loaded with a circle crop, and the default header image is used as a
            // placeholder.
            Glide.with(itemView.findViewById<ImageView>(R.id.img_avatar)).load(data.userInfo?.headImg).placeholder(R.mipmap.ic_header_default).circleCrop().into(itemView.findViewById<ImageView>(R.id.img_avatar))
            itemView.findViewById<TextView>(R.id.tv_nickname).text = data.userInfo?.username
            setBrand(itemView.findViewById<TextView>(R.id.tv_brand), data.userInfo)
            // The question icon gets an extra 1px argument that the topic title does not pass. The
            // title falls back to an empty string.
            itemView.findViewById<TextView>(R.id.tv_title).text = SpanUtils().appendImage(R.drawable.ic_qa, 2, 1.pxFloat).append("  ").append(data.title
                    ?: "").create()
            val img_cover = itemView.findViewById<ImageView>(R.id.img_cover)
            val photo = data.media?.getOrNull(0)
            // The cover is hidden when the first media entry is missing or blank. Otherwise the
            // thumbnail form of the URL from preview() is loaded.
            if (photo.isNullOrBlank()) {
                img_cover.visibility = View.GONE
            } else {
                img_cover.visibility = View.VISIBLE
                Glide.with(img_cover.findViewById<ImageView>(R.id.img_cover)).load(photo.preview()).placeholder(R.drawable.ic_cover_telmenex_place_holder).into(img_cover.findViewById<ImageView>(R.id.img_cover))
            }
            val tv_comment_count = itemView.findViewById<TextView>(R.id.tv_comment_count)
            tv_comment_count.rxClicks.stabilizer.subscribe {
                // As in the topic holder, the captured position lets the callback tell whether
                // this holder was rebound while the dialog was open.
                val oldPosition = adapterPosition
                QuestionCommentDialog.popup(fragmentManager, data.id ?: return@subscribe, object : QuestionCommentDialog.Callback {
                    override fun onSuccess(comment: QuestionComment) {
                        // The answer count is increased on the shared model whether or not the
                        // label is refreshed.
                        data.answerNumber = (data.answerNumber ?: 0) + 1
                        // Only refresh if this holder still shows the same item
                        if (oldPosition == adapterPosition) {
                            tv_comment_count.text = SpanUtils()
                                    .append("回答")
                                    .append("(${(data.answerNumber ?: 0).countFormat()})")
                                    .setForegroundColor(0xffccd0d5.toInt())
                                    .create()
                        }
                    }

                    override fun onFail() {

                    }
                })
            }
            // Label is "回答" with the formatted answer count, matching the text set in the success
            // callback.
            tv_comment_count.text = SpanUtils()
                    .append("回答")
                    .append("(${(data.answerNumber ?: 0).countFormat()})")
                    .setForegroundColor(0xffccd0d5.toInt())
                    .create()

            val hotAnswers = data.hotAnswers
            itemView.findViewById<TextView>(R.id.tv_comment_title).visibility = if (hotAnswers.isNullOrEmpty()) View.GONE else View.VISIBLE
            val ll_comments = itemView.findViewById<LinearLayoutCompat>(R.id.ll_comments)
            if (hotAnswers.isNullOrEmpty()) {
                ll_comments.visibility = View.GONE
            } else {
                ll_comments.visibility = View.VISIBLE
                // At most the rows returned by trimList(0, 3) are filled. Indices run from 0 so
                // getCommentChildItemViewAt appends rows in order.
                val min = hotAnswers.trimList(0, 3)
                var i = 0
                for (answer in min) {
                    val itemView = getCommentChildItemViewAt(ll_comments, i)
                    itemView.findViewById<LinearLayout>(R.id.ll_praise).rxClicks.stabilizer.subscribe {
                        // Same toggle rules as topic comments: login required, a null answer is
                        // ignored, and null iLike counts as not liked.
                        if (!AccountUtil.logged(itemView.context)) return@subscribe
                        if (answer == null) return@subscribe
                        AnalyzeApi.analyze("index", "question_comment_support", true)
                        answer.iLike = answer.iLike?.not() ?: true
                        if (answer.iLike == true) {
                            answer.likeNumber = (answer.likeNumber ?: 0) + 1
                            itemView.findViewById<LinearLayout>(R.id.ll_praise).isSelected = true
                        } else {
                            answer.likeNumber = (answer.likeNumber ?: 0) - 1
                            itemView.findViewById<LinearLayout>(R.id.ll_praise).isSelected = false
                        }

                        // The new state is sent through the question-answer praise helper rather
                        // than the topic one.
                        QaPraiseHelper.postPraise(itemView.context, answer.id.toString(), answer.iLike ?: false)
                        // The previous state goes to the icon helper. On success the question row
                        // is rebound with the updated like count.
                        PraiseHelper.changeIsLike(itemView.context, itemView.findViewById<LinearLayout>(R.id.ll_praise).findViewById<ImageView>(R.id.img_praise), !(answer.iLike
                                ?: false), object : CommunityCallBack {
                            override fun success() {
                                notifyItemChanged(adapterPosition, 0)
                            }

                            override fun fail() {

                            }
                        })
                    }
                    // setExpandableText receives the answer content and its first media item.
                    val etv_content = itemView.findViewById<EllipsizeTextView>(R.id.etv_content)
                    etv_content.setExpandableText(answer?.content, answer?.media?.getOrNull(0))

                    val name = answer?.userInfo
                    itemView.findViewById<TextView>(R.id.tv_nickname).text = name?.username
                    setBrand(itemView.findViewById<TextView>(R.id.tv_brand), name)
                    itemView.findViewById<LinearLayout>(R.id.ll_praise).isSelected = answer?.iLike ?: false
                    itemView.findViewById<TextView>(R.id.tv_praise_num).text = answer?.likeNumber?.toString()
                    itemView.findViewById<TextView>(R.id.tv_praise_num).isSelected = answer?.iLike ?: false
                    itemView.findViewById<ImageView>(R.id.img_praise).isSelected = answer?.iLike ?: false
                    // Layout is requested again so a pooled row does not keep the size it had for
                    // an earlier answer.
                    itemView.findViewById<EllipsizeTextView>(R.id.etv_content).requestLayout()
                    i++
                }

                // Surplus rows from an earlier bind with more answers go back to the shared pool.
                if (hotAnswers.size < ll_comments.childCount) {
                    releaseViews(ll_comments, hotAnswers.size, ll_comments.childCount - hotAnswers.size)
                }
            }
        }
    }

    /**
     * Not an inner class. It needs nothing from the adapter and owns its own horizontal
     * InviteAdapter.
     */
    class InviteViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Created once per holder on first use. The init block below triggers that by attaching it
         * to the RecyclerView.
         */
        private val adapter: InviteAdapter by lazy {
            InviteAdapter()
        }

        init {
            itemView.findViewById<RecyclerView>(R.id.rv_invite).apply {
                adapter = this@InviteViewHolder.adapter
                // The snap helper stops a fling on a single item, so the invite list pages one
                // question at a time.
                PagerSnapHelper().attachToRecyclerView(this)
            }
        }

        fun bind(data: List<CommunitiesK7.InviteQuestion>) {
            // Shows at most the first five invite questions. With three it shows all three.
            adapter.setNewData(data.subList(0, 5.coerceAtMost(data.size)))
        }
    }

    /**
     * Horizontal list of invite questions. Each page has a title, a position label and a reply
     * button.
     */
    class InviteAdapter : BaseQuickAdapter<CommunitiesK7.InviteQuestion, BaseViewHolder>(R.layout.item_community_invite_item) {
        init {
            // Only btn_reply clicks are handled. They log an analytics event and open the
            // question's detail screen.
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.btn_reply -> {
                        AnalyzeApi.analyze("index", "topicdiscuss", true)
                        // The item at position is cast back to an InviteQuestion. A missing id
                        // ends the handler without opening anything.
                        QuestionDetailsK7Activity.launch(view.context, adapter.data[position].let {
                            when (it) {
                                is CommunitiesK7.InviteQuestion -> it.id
                                else -> null
                            }
                        } ?: return@setOnItemChildClickListener, true)
                    }
                }
            }
        }

        override fun convert(helper: BaseViewHolder?, item: CommunitiesK7.InviteQuestion?) {
            helper?.itemView?.let {
                // A null title returns from let before the index label is set and the reply click
                // is registered.
                it.findViewById<TextView>(R.id.tv_title).text = SpanUtils().appendImage(R.drawable.ic_qa, 2).append("  ").append(item?.title
                        ?: return@let).create()
                // Position label is one-based over the current list size: holder position 1 in a
                // list of 5 reads "2/5", in a smaller grey font.
                it.findViewById<TextView>(R.id.tv_index).text = SpanUtils().append("" + (helper.adapterPosition + 1)).append("/" + data.size).setFontSize(10, true).setForegroundColor(0xffdedfe3.toInt()).create()
                // Registers btn_reply so the listener set in init receives its clicks.
                helper.addOnClickListener(R.id.btn_reply)
            }
        }
    }

    // Thumbnail URL of an image
    private fun String.preview() = if (endsWith("/")) "$this?is_thumbnail=1" else "$this/?is_thumbnail=1"
}
