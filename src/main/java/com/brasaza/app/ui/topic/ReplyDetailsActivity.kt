/*
 * Shows one comment as a header above a paged list of its replies, and lets the user post a reply
 * either to that comment or to a reply they tap. onCreate runs prepareData, assignViews, initData
 * and refreshData in that order, because the adapter, the header and every request dereference the
 * parceled comment with !!. loadData pulls pages from topicService and either replaces or appends
 * the adapter rows, keeping adapter.expandStatus one entry per row; submit posts a CommentRequest
 * aimed at replyToComment and puts the returned reply at the top. Tapping the header or a reply
 * changes replyToComment and the input hint, and clickEnable flags hold that back while an expand
 * or collapse tap is being handled. When the screen is destroyed, the comment, whose reply count
 * may have changed, is posted on EventBus.
 */
package com.brasaza.app.ui.topic

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import com.telmenex.constant.DateUtil
import com.telmenex.constant.KeyboardUtil
import com.telmenex.constant.StringUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.model.Comment
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.CommentRequest
import com.telmenex.klicenservice.rest.model.ListResponse
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.main.helper.CommentOperateHelper
import com.brasaza.app.ui.message.interactive.widget.Callback
import com.brasaza.app.ui.message.interactive.widget.ExpandTextView
import com.brasaza.app.ui.topic.adapter.ReplyDetailsAdapter
import com.brasaza.app.ui.topic.helper.CommentCallback
import com.brasaza.app.ui.topic.helper.ExpandCallBack
import com.brasaza.app.ui.topic.helper.PraiseHelper
import com.brasaza.app.ui.topic.widget.ActionEditText
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.ToolbarUtil
import com.squareup.picasso.Picasso
import de.greenrobot.event.EventBus
import de.hdodenhof.circleimageview.CircleImageView
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Start it through launch so the intent carries the Comment. If the extra is missing, comment
 * stays null and initData fails on comment!!.
 */
class ReplyDetailsActivity : BaseActivity() {
    private var deletePlaceHolder: View? = null
    private var content: View? = null
    /**
     * The next page number to request. refreshData sets it back to 1, and loadData raises it only
     * when a response has a non-empty next field.
     */
    private var page = 1
    private var recyclerView: RecyclerView? = null
    var adapter: ReplyDetailsAdapter? = null
    var commentEt: EditText? = null
    private var reply: String? = null
    var callback: CommentCallback? = null
    var comment: Comment? = null
    /**
     * The comment the next submitted reply points to. It starts as the top comment and goes back
     * to it after a reply is deleted.
     */
    var replyToComment: Comment? = null
    var headerViewHolder: HeaderViewHolder? = null
    /**
     * Set false in the post request's onStart and true again in onCompleted or onError, so taps
     * while a post is in flight do nothing.
     */
    private var sendEnable = true
    /**
     * Gates reply taps in the list. An expand or collapse tap sets it false so the same touch does
     * not also pick a reply target. onExpand, onCollapse and onLoss set it back to true.
     */
    private var clickEnable = true

    /**
     * Loaded once on first use. setCompoundDrawables draws with the bounds already on the
     * drawable, so assignViews sets those bounds before the icon is first shown.
     */
    private val drawable: Drawable by lazy {
        val drawable = ContextCompat.getDrawable(this, R.drawable.ic_edit)
        drawable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reply_details)

        prepareData()
        assignViews()
        initData()
        refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        val intent = Intent("TOPIC_REPLAY_NUM_CHANGE")
        if (comment != null) {
            intent.putExtra("EXTRA_COMMET", comment)
            EventBus.getDefault().post(intent)
        }
    }

    private fun prepareData() {
        comment = intent.getParcelableExtra<Comment>(EXTRA_DEFAULT)
        replyToComment = comment
    }

    private fun assignViews() {
        val toolbar = findViewById<Toolbar>(com.telmenex.base.R.id.toolbar)
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar)
        deletePlaceHolder = findViewById(R.id.delete_place_holder)
        content = findViewById(R.id.content)
        recyclerView = findViewById(R.id.recyclerView);
        headerViewHolder = HeaderViewHolder();
        commentEt = findViewById(R.id.et_question);

        // Gives the icon its minimum size as bounds. Without bounds, setCompoundDrawables would
        // draw nothing useful.
        drawable.setBounds(
            0, 0, drawable.minimumWidth,
            drawable.minimumHeight
        )
        // This is the same view as commentEt, looked up as ActionEditText to attach the watcher.
        val commentQuestionEt = findViewById<ActionEditText>(R.id.et_question)
        commentQuestionEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val answerTv = findViewById<View>(R.id.tv_send_answer) as TextView
                // Send is enabled only when the trimmed text is non-empty, while the icon depends
                // on the raw text. So "   " hides the icon but keeps Send disabled.
                answerTv.isEnabled = s.toString().trim().isNotEmpty()
                if (s == null || s.isEmpty()) {
                    commentQuestionEt.compoundDrawablePadding = 20
                    commentQuestionEt.setCompoundDrawables(drawable, null, null, null)
                } else {
                    commentQuestionEt.setCompoundDrawables(null, null, null, null)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // throttleFirst lets through the first click in each one-second window and drops the rest.
        // After that, the login check and sendEnable must both pass before submit runs.
        RxView.clicks(findViewById(R.id.tv_send_answer)).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                if (AccountUtil.checkLogged(this)) {
                    if (sendEnable) {
                        submit()
                    }
                }
            }
        // skip(1) drops the current text, which textChanges emits as soon as it is subscribed, so
        // reply changes only after real edits.
        RxTextView.textChanges(commentEt!!).skip(1).subscribe { sequence -> reply = sequence.toString() }
        setCommentHint();
    }

    private fun initData() {
        // Praise clicks from both the header and the rows go through PraiseHelper with the topic
        // service. A tap on the load-fail holder does nothing.
        callback = object : CommentCallback {
            override fun onPraiseClick(
                praiseView: TextView,
                praiseImg: ImageView,
                comment: Comment,
                onPraiseOverListener: CommentCallback.OnPraiseOverListener
            ) {
                val telmenexService = app.client.topicService;
                PraiseHelper.praiseItem(praiseView, praiseImg, comment, telmenexService, onPraiseOverListener);
            }

            override fun onLoadFailHolderClick() {

            }
        }
        // Row taps pick a reply target only while clickEnable is true. The expand and collapse
        // clicks turn it off until the text view reports its new state.
        val expandCallBack = object : ExpandCallBack<Comment> {
            override fun onItemClick(item: Comment) {
                if (clickEnable) {
                    replyToComment = item;
                    setCommentHint();
                    commentEt!!.requestFocus();
                    KeyboardUtil.showKeybord(commentEt!!, commentEt!!.context);
                }
            }

            override fun onExpand() {
                clickEnable = true;
            }

            override fun onCollapse() {
                clickEnable = true;
            }

            override fun onLoss() {
                clickEnable = true;
            }

            override fun onExpandClick() {
                clickEnable = false;
            }

            override fun onCollapseClick() {
                clickEnable = false;
            }

        }
        adapter = ReplyDetailsAdapter(comment!!, callback!!, expandCallBack)
        // Tapping a reply makes it the target: the hint is updated, and the input gets focus and
        // the keyboard.
        adapter?.setOnItemClickListener { quickAdapter, _, position ->
            val comment = quickAdapter.getItem(position) as Comment
            replyToComment = comment
            setCommentHint()
            commentEt?.requestFocus()
            KeyboardUtil.showKeybord(commentEt!!, commentEt!!.context)
        }

        // On delete, the row and the expandStatus entry at the same position are removed together
        // so the two lists stay aligned. The header count drops by one and the target goes back to
        // the top comment. Returning true consumes the long press.
        adapter?.setOnItemLongClickListener { quickAdapter, _, position ->
            val comment = quickAdapter.getItem(position) as Comment
            CommentOperateHelper.commentOperate(this@ReplyDetailsActivity, comment, object : CommentOperateHelper.Callback {
                override fun onDeleteSuccess() {
                    headerViewHolder!!.commentReduceCountIncrease()
                    adapter?.remove(position)
                    adapter?.expandStatus?.removeAt(position)
                    replyToComment = this@ReplyDetailsActivity.comment
                    setCommentHint()
                }

            })
            true
        }

        // Loading more requests the next page in append mode. It stays disabled until a first page
        // reports that more exist.
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadData(true)
        }, recyclerView)

        adapter?.setEnableLoadMore(false)
        // The header is bound to the comment before it is attached as the adapter's header view.
        if (headerViewHolder != null) {
            headerViewHolder!!.initData(comment!!)
        }
        if (adapter != null) {
            adapter!!.setHeaderView(headerViewHolder!!.view)
        }
        // Uses this screen's own layout, with its loading, failed and end views, for the load-more
        // footer.
        adapter?.setLoadMoreView(object : LoadMoreView() {
            override fun getLayoutId(): Int {
                return R.layout.item_replay_detail_load_more
            }

            override fun getLoadingViewId(): Int {
                return R.id.loading_view
            }

            override fun getLoadFailViewId(): Int {
                return R.id.load_fail_view
            }

            override fun getLoadEndViewId(): Int {
                return R.id.load_end_view
            }
        })
        recyclerView?.adapter = adapter
    }

    private fun refreshData() {
        page = 1
        // false means the result replaces the rows instead of being appended.
        loadData(false)
    }

    private fun loadData(loadMore: Boolean) {
        // The request runs on the io scheduler and delivers results on the main thread, where the
        // adapter and views are touched.
        app.client.topicService.getCommentReplyDetail(comment!!.id, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseResponse<ListResponse<Comment>>>() {
                // Ends the loading state of the load-more footer.
                override fun onCompleted() {
                    Log.d(TAG, "onCompleted ")
                    adapter?.loadMoreComplete()
                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, "onError ", e)
                    // Shows the footer's failed state. Paging and the rows stay as they were.
                    adapter?.loadMoreFail()
                }

                override fun onNext(listResponse: BaseResponse<ListResponse<Comment>>) {
                    Log.d(TAG, "onNext baseResponse:" + listResponse)

                    // An unsuccessful response is handled like a deleted comment. The placeholder
                    // replaces the content, paging stops and the server message is shown.
                    if (!listResponse.isSuccess) {
                        showDeletePlaceHolder(true)

                        adapter?.setEnableLoadMore(false)
                        adapter?.loadMoreEnd()
                        listResponse.showMsg(this@ReplyDetailsActivity)
                        return
                    }
                    val listComment : ListResponse<Comment> = listResponse.getData()
                    val comments = listComment.results
                    // If results is null, the rows and paging are left unchanged.
                    if (comments != null) {
                        // Whether the "全部回复" label shows depends only on the size of the page just
                        // received.
                        if (comments.size > 0) {
                            headerViewHolder?.setTvReplyCommentALLVisible(View.VISIBLE)
                        } else {
                            headerViewHolder?.setTvReplyCommentALLVisible(View.GONE)
                        }
                        // Adds one false per new row so expandStatus indices match row indices.
                        // For example, 20 rows plus a page of 10 gives 30 entries.
                        if (loadMore) {
                            for (i in comments.indices) {
                                adapter?.expandStatus?.add(false);
                            }
                            adapter?.addData(comments);
                        } else {
                            // On refresh, expandStatus is rebuilt from empty to match the new
                            // list.
                            adapter?.expandStatus?.clear()
                            for (i in comments.indices) {
                                adapter?.expandStatus?.add(false);
                            }
                            adapter?.setNewData(comments);
                        }
                        // A non-empty next means more pages. For example, after page 1 the page
                        // becomes 2 and the next load-more asks for page 2.
                        if (!StringUtil.isEmpty(listComment.next)) {
                            page += 1
                            adapter?.setEnableLoadMore(true)
                        } else {
                            adapter?.setEnableLoadMore(false)
                            adapter?.loadMoreEnd()
                        }
                    }
                }
            })
    }

    /**
     * Either the placeholder or the content is visible, never both.
     */
    private fun showDeletePlaceHolder(show: Boolean) {
        if (show) {
            deletePlaceHolder!!.visibility = View.VISIBLE
            content!!.visibility = View.GONE
        } else {
            deletePlaceHolder!!.visibility = View.GONE
            content!!.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    fun setCommentHint() {
        // The hint names the current reply target, so it must be refreshed whenever replyToComment
        // changes.
        commentEt?.hint = "回复给" + replyToComment?.nickname + "："
    }

    private fun submit() {
        // trim here removes every character at or below a space, including control characters. The
        // text is then cut to its first 10000 characters.
        var message: String = commentEt?.text.toString().trim { it <= ' ' }
        if (message.length > 10000) {
            message = message.substring(0, 10000)
        }
        if (!checkForm(message)) {
            return
        }
        // Brand and serial are sent only for a VIP user whose account has a vehicle with a vehicle
        // type. Otherwise both stay null.
        var brand: String? = null
        var serial: String? = null
        val vehicle = app.account.vehicle
        val user = app.accountUser

        val vehicleType = vehicle?.vehicleType
        if (vehicle != null && user != null && user.isVip && vehicleType != null) {
            brand = vehicleType.getBrand()
            serial = vehicleType.getSerial()
        }
        // The reply belongs to the top comment's topic, and its parent is whatever replyToComment
        // points to at the moment of sending.
        app.client.topicService
            .postComment(CommentRequest(comment!!.topic, message, replyToComment!!.id, brand, serial))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseResponse<Comment>>() {
                // Runs before the request is made, so a second send is blocked straight away.
                override fun onStart() {
                    super.onStart()
                    sendEnable = false
                }

                override fun onCompleted() {
                    Log.d(TAG, "提交评论 onCompleted ")
                    sendEnable = true
                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, "提交评论 onError ", e)
                    ToastUtil.showShortToast(this@ReplyDetailsActivity, "提交评论失败")
                    sendEnable = true
                }

                override fun onNext(baseResponse: BaseResponse<Comment>) {
                    Log.d(TAG, "onNext baseResponse " + baseResponse)
                    // A failed response shows the error and keeps the typed text. sendEnable is
                    // restored in onCompleted.
                    if (!baseResponse.isSuccess) {
                        baseResponse.showErrorMsg(this@ReplyDetailsActivity)
                        return
                    }

                    // Clearing the text makes the watcher show the icon again and disable Send.
                    commentEt?.setText("")

                    ToastUtil.showShortToast(this@ReplyDetailsActivity, "提交评论成功")

                    val comment = baseResponse.data
                    if (comment != null) {
                        ToastUtil.showShortToast(this@ReplyDetailsActivity, "评论成功")
                        headerViewHolder!!.commentCountIncrease()

                        // The new reply goes in at row 0 as not liked, with a matching false put
                        // at index 0 of expandStatus to keep the two lists aligned.
                        comment.isI_like = false
                        adapter?.expandStatus?.add(0, false)
                        adapter?.addData(0, comment)

                    }
                    KeyboardUtil.hideKeybord(this@ReplyDetailsActivity);
                }
            });
    }

    /**
     * Rejects empty text and text longer than 10000 characters, each with a toast. Returns true
     * only when the text passes both checks.
     */
    private fun checkForm(commentStr: String): Boolean {
        if (StringUtil.isEmpty(commentStr)) {
            val toast = Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        if (commentStr.length > 10000) {
            val toast = Toast.makeText(this, "评论内容不能超过10000字", Toast.LENGTH_SHORT)
            toast.show()
            return false
        }

        return true
    }

    /**
     * Inflates the header layout with no parent and binds it to the top comment. Its own
     * clickEnable starts false, so header taps are ignored until the ExpandTextView reports
     * onExpand, onCollapse or onLoss through the callback passed in initData.
     */
    inner class HeaderViewHolder() {
        var contentTv: ExpandTextView
        var praiseLl: LinearLayout
        var praiseImg: ImageView
        val view: View = LayoutInflater.from(this@ReplyDetailsActivity)
            .inflate(R.layout.item_reply_comment_header, null)
        private val avatarCiv: CircleImageView = view.findViewById(R.id.avatarCiv)
        private val nicknameTv: TextView = view.findViewById(R.id.nicknameTv)
        private val brandTv: TextView = view.findViewById(R.id.tv_brand)
        private val hotImg: ImageView = view.findViewById(R.id.hotImg)
        var praiseTv: TextView = view.findViewById(R.id.praiseTv)
        private val replyNumberTv: TextView = view.findViewById(R.id.replyNumberTv)
        private val releaseDateTv: TextView = view.findViewById(R.id.tv_release_date)
        private val tvReplyCommentALL: TextView = view.findViewById(R.id.tv_reply_comment_all)
        var comment: Comment? = null;
        var expanded = false;
        var clickEnable = false;

        init {
            // Tapping the header or its text makes the top comment the reply target.
            view.setOnClickListener { _ ->
                if (clickEnable) {
                    replyToComment = comment;
                    setCommentHint();
                    commentEt!!.requestFocus();
                    KeyboardUtil.showKeybord(commentEt!!, commentEt!!.context);
                }
            }
            contentTv = view.findViewById(R.id.contentTv)
            contentTv.setOnClickListener { _ ->
                if (clickEnable) {
                    replyToComment = comment;
                    setCommentHint();
                    commentEt!!.requestFocus();
                    KeyboardUtil.showKeybord(commentEt!!, commentEt!!.context);
                }
            }

            // Deleting the top comment closes the screen, since there is nothing left to show.
            view.setOnLongClickListener {
                CommentOperateHelper.commentOperate(this@ReplyDetailsActivity, comment, object : CommentOperateHelper.Callback {
                    override fun onDeleteSuccess() {
                        finish();
                    }
                })
                true
            }
            praiseLl = view.findViewById(R.id.praiseLinearLayout)
            praiseImg = view.findViewById(R.id.praiseImg)
            setupPraise()
        }

        @SuppressLint("SetTextI18n")
        fun initData(comment: Comment) {
            this.comment = comment
            // Image loading errors are caught and printed, so a bad photo does not stop the rest
            // of the header from binding.
            try {
                Picasso.with(avatarCiv.context).load(comment.photo)
                    .placeholder(R.mipmap.ic_mine_head_default)
                    .resizeDimen(R.dimen.comment_avatar_size_k6, R.dimen.comment_avatar_size_k6).into(avatarCiv);
            } catch (e: Exception) {
                e.printStackTrace()
            }
            nicknameTv.text = comment.nickname
            val brand = comment.brand_name;
            // The brand view is shown only when brand is non-empty. The serial is appended
            // straight after it with no separator.
            brandTv.visibility = if (!StringUtil.isEmpty(brand)) View.VISIBLE else View.GONE;
            val serial = comment.serial_name;
            if (StringUtil.isEmpty(serial)) {
                brandTv.text = brand
            } else {
                brandTv.text = brand + serial
            }

            hotImg.visibility = if (comment.isHot()) View.VISIBLE else View.INVISIBLE;
            val likeNumber = comment.like_number;
            // A positive like count is shown as a number. Zero or less shows "赞" instead.
            if (likeNumber > 0) {
                praiseTv.text = likeNumber.toString() + "";
            } else {
                praiseTv.text = "赞"

            }
            // When isI_like is null, the header is shown as not liked.
            if (comment.isI_like != null) {
                if (comment.isI_like!!) {
                    praiseImg.isSelected = true
                    praiseTv.isSelected = true
                } else {
                    praiseImg.isSelected = false;
                    praiseTv.isSelected = false;
                }
            } else {
                praiseImg.isSelected = false;
                praiseTv.isSelected = false;
            }
            setReplyNumber()
            // The UTC time is converted to local time, and DateUtil then turns it into a relative
            // text.
            releaseDateTv.text = DateUtil.date2near(DateUtil.utc2LocalDate(comment.time))
            // The text collapses to 5 lines with a "展开" control. The expanded state is kept in the
            // holder, so binding again keeps the user's choice.
            contentTv.maxLineCount = 5
            contentTv.collapseEnable = true
            contentTv.expandText = "展开"
            contentTv.setText(comment.content, expanded, object : Callback {
                override fun onExpand() {
                    clickEnable = true;
                }

                override fun onCollapse() {
                    clickEnable = true;
                }

                override fun onLoss() {
                    clickEnable = true;
                }

                // Records the new state and blocks the tap that caused it from also picking a
                // reply target.
                override fun onExpandClick() {
                    expanded = true;
                    clickEnable = false;
                    contentTv.setChanged(expanded);
                }

                override fun onCollapseClick() {
                    expanded = false;
                    clickEnable = false;
                    contentTv.setChanged(expanded);
                }
            })
        }

        private fun setReplyNumber() {
            replyNumberTv.visibility = View.VISIBLE
            replyNumberTv.text = "回复"
            // For example, a reply_number of 3 gives "全部回复3".
            tvReplyCommentALL.text = "全部回复" + comment!!.reply_number;
        }

        fun setTvReplyCommentALLVisible(visible: Int) {
            tvReplyCommentALL.visibility = visible;
        }

        private fun setupPraise() {
            // Praise is toggled on screen first and then sent. For example, a liked comment with 1
            // like becomes unliked with 0 likes and shows "赞". Taps while logged out, or while
            // isI_like is null, are ignored.
            praiseLl.setOnClickListener {
                // 没登录不让点赞
                if (!AccountUtil.checkLogged(praiseLl.context)) {
                    return@setOnClickListener
                }

                if (comment!!.isI_like == null) {
                    return@setOnClickListener
                }

                val isLike = !comment!!.isI_like!!
                comment!!.isI_like = isLike
                if (isLike) {
                    comment!!.like_number += 1
                } else {
                    comment!!.like_number -= 1
                }
                if (comment!!.like_number > 0) {
                    praiseTv.text = comment!!.like_number.toString()
                } else {
                    praiseTv.text = "赞"
                }

                if (comment!!.isI_like != null) {
                    if (comment!!.isI_like!!) {
                        praiseImg.isSelected = true
                        praiseTv.isSelected = true
                    } else {
                        praiseImg.isSelected = false
                        praiseTv.isSelected = false
                    }
                } else {
                    praiseImg.isSelected = false
                    praiseTv.isSelected = false
                }

                changeIsLike(isLike)
            }
        }

        /**
         * For a like, the scale animation plays and the request is sent when it ends. For an
         * unlike, the request is sent at once. The result passed to the listener is not used.
         */
        fun changeIsLike(praise: Boolean) {
            praiseImg.isSelected = praise
            if (praise) {
                val scaleToBigAnim =
                    AnimationUtils.loadAnimation(this@ReplyDetailsActivity, R.anim.praise_scale_to_big)
                praiseImg.startAnimation(scaleToBigAnim)

                scaleToBigAnim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        callback!!.onPraiseClick(praiseTv, praiseImg, comment!!, object : CommentCallback.OnPraiseOverListener {
                            override fun onPraiseOver(praiseSuccess: Boolean) {

                            }
                        })
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
            } else {
                callback!!.onPraiseClick(praiseTv, praiseImg, comment!!, object : CommentCallback.OnPraiseOverListener {
                    override fun onPraiseOver(praiseSuccess: Boolean) {

                    }
                })
            }
        }

        /**
         * Both count methods change reply_number on the shared comment. onDestroy posts that
         * comment, so the new count goes with it.
         */
        fun commentCountIncrease() {
            comment!!.reply_number = comment!!.reply_number + 1;
            setReplyNumber();
        }

        fun commentReduceCountIncrease() {
            comment!!.reply_number = comment!!.reply_number - 1;
            setReplyNumber();
        }
    }

    /**
     * launch is how callers start this screen. It puts the comment under EXTRA_DEFAULT, the key
     * prepareData reads.
     */
    companion object {
        private const val TAG = "ReplyDetailsActivity"
        private const val EXTRA_DEFAULT = "EXTRA_DEFAULT"

        fun launch(context: Context, comment: Comment) {
            val intent = Intent(context, ReplyDetailsActivity::class.java)
            intent.putExtra(EXTRA_DEFAULT, comment)
            context.startActivity(intent)
        }
    }
}
