/*
 * Shows one topic passed in the launch intent: a header with its text, cover, comment count and
 * vote widget above a paged comment list, plus a bottom field for posting a new comment. onCreate
 * reads the intent extras, wires the views, binds the header and adapter, then fetches page 1.
 * Later pages are fetched as the list scrolls, for as long as the server reports more. The comment
 * count lives in TopicViewModel.commentNumber, and its observer keeps the header text in step.
 * Tapping a comment opens its reply screen and remembers the row, so a TOPIC_REPLAY_NUM_CHANGE
 * event can swap in the updated comment.
 */
package com.brasaza.app.ui.topic

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding.widget.RxTextView
import com.telmenex.base.util.placeholder
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.KeyboardUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.GrowthApi
import com.telmenex.klicenservice.TopicApi
import com.telmenex.klicenservice.model.Comment
import com.telmenex.klicenservice.model.Topic
import com.telmenex.klicenservice.rest.model.CommentRequest
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.main.helper.CommentFabHelper
import com.brasaza.app.ui.main.viewholder.VoteViewHolder
import com.brasaza.app.ui.message.interactive.widget.Callback
import com.brasaza.app.ui.topic.adapter.TopicDetailK6Adapter
import com.brasaza.app.ui.topic.widget.CommentDialogFragment
import com.brasaza.app.ui.topic.widget.HeightEqualsWidthImageView
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.util.ToolbarUtil

import kotlinx.android.synthetic.main.activity_topic_detail.*

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TopicDetailActivity : BaseActivity() {
    private var commentFabHelper: CommentFabHelper? = null
    private var inputData: Topic? = null
    /**
     * Built on first access; the adapter's lazy block reads its root as the list header, so the
     * header view exists once the adapter does.
     */
    internal val headerViewHolder by lazy {
        HeaderViewHolder(this)
    }
    /**
     * Child clicks are honoured only while true; the adapter callback below clears it when an
     * expand or collapse click starts and sets it again when the toggle finishes or is lost.
     */
    internal var isChildClickEnable: Boolean = true
    private var clickEnable: Boolean = true
    private var showKeyBoard = false

    /**
     * Adapter data index of the last tapped comment, or -1 before any tap; onEventMainThread uses
     * it to replace that row.
     */
    internal var isClickPisition = -1
    internal val adapter: TopicDetailK6Adapter by lazy {
        // Child clicks are ignored while an expand/collapse toggle is being handled
        val adapter = TopicDetailK6Adapter(object : Callback {
            override fun onLoss() {
                isChildClickEnable = true
            }

            override fun onExpand() {
                isChildClickEnable = true
            }

            override fun onCollapse() {
                isChildClickEnable = true
            }

            override fun onExpandClick() {
                isChildClickEnable = false
            }

            override fun onCollapseClick() {
                isChildClickEnable = false
            }

        })

        adapter.setHeaderView(headerViewHolder.root)
        // Keeps the header visible when the comment list is empty, with the placeholder layout
        // shown beneath it.
        adapter.setHeaderAndEmpty(true)
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_topic_comment_palce_holder, null))

        // Opens the reply screen for the tapped comment and stores its index, so an updated copy
        // sent back through the event bus lands on the same row.
        adapter.setOnItemClickListener { adapter, view, position ->
            isClickPisition = position
            val comment = adapter.data[position] as Comment
            ReplyDetailsActivity.launch(this, comment)
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->

            if (isChildClickEnable) {

                isClickPisition = position
                val comment = adapter.data[position] as Comment
                ReplyDetailsActivity.launch(this, comment)
            }

        }

        adapter.setOnLoadMoreListener( {
            loadData(loadMore = true)
        }, recycler_view)
        // Load more stays off until loadData receives a page that reports a next one.
        adapter.setEnableLoadMore(false)
        adapter
    }
    private lateinit var viewModel: TopicViewModel
    public var orderType: String = "like"
    /**
     * Next page to request from getComment; reset to 1 on refresh and incremented after each page
     * that reports hasNext.
     */
    private var page = 1


    /**
     * Order matters: viewModel must exist before assignViews observes commentNumber, and inputData
     * must be read before assignViews, initData and refreshData use its id and fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(TopicViewModel::class.java)
        setContentView(R.layout.activity_topic_detail)
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar)
        EventBusLifecycle.bind(this)


        inputData = intent.getParcelableExtra(EXTRA_DATA)
        showKeyBoard = intent.getBooleanExtra(EXTRA_SHOW_KEYBOARD, false)
        assignViews()
        initData()
        refreshData()

        TopicApi.topic_view(this, inputData)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    private fun assignViews() {


        // Opens the keyboard on the question field when the launcher asked for it through
        // EXTRA_SHOW_KEYBOARD.
        if (showKeyBoard) {
            KeyboardUtil.showKeybord(bottom.findViewById(R.id.et_question), this)
        }

        swipe_refresh_layout.setColorSchemeColors(ContextCompat.getColor(this, R.color.car_data_daily_sharp_turn))
        swipe_refresh_layout.setOnRefreshListener { refreshData() }

        // Every change to the count, whether initData's seed or a posted comment, is written to
        // the header's comment number text.
        viewModel.commentNumber.observe(this, Observer {
            headerViewHolder.root.findViewById<TextView>(R.id.tv_comment_number).text = it.toString()
        })

        val submitButton = bottom.findViewById<TextView>(R.id.tv_send_answer)
        submitButton.setOnClickListener {
            // Without a topic id there is nothing to post to, so the click does nothing.
            val id = inputData?.id ?: return@setOnClickListener
            val content = bottom.findViewById<EditText>(R.id.et_question).text.toString()
            submitCommit(this@TopicDetailActivity, id, content, submitButton) {
                bottom.findViewById<EditText>(R.id.et_question).setText("")
                KeyboardUtil.hideKeybord(this)
                // On success the field is cleared, the keyboard hidden, the new comment marked as
                // not liked and inserted at index 0 so it shows first, and the count raised by
                // one, e.g. 12 to 13.
                it.i_like = false
                adapter.addData(0, it)
                viewModel.commentNumber.value =viewModel.commentNumber.value!! + 1
            }
        }
        // The send button is enabled only for non-blank text, so a field holding just spaces keeps
        // it disabled.
        RxTextView.textChanges(bottom.findViewById(R.id.et_question)).subscribe {
            submitButton.isEnabled = it.isNotBlank()
        }
    }

    private fun initData() {
        headerViewHolder.initData(inputData)
        // Seeds the count from the topic; the observer set up in assignViews then copies it into
        // the header.
        viewModel.commentNumber.value = (inputData?.comment_number)
        recycler_view.adapter = this.adapter
    }

    /**
     * A refresh always restarts at page 1, and loadData then replaces the list rather than
     * appending.
     */
    private fun refreshData() {
        page = 1
        loadData()
    }

    /**
     * Fetches the current page of comments on the IO scheduler and handles results on the main
     * thread, returning at once when the topic or its id is null. With loadMore the page is
     * appended; otherwise it replaces the list. On error, both the refresh spinner and the
     * load-more footer are reset. Example: refresh loads page 1, which has a next page, so page
     * becomes 2 and load more is enabled; scrolling to the end then appends page 2.
     */
    private fun loadData(loadMore: Boolean = false) {
        val service = app.client.topicService
        service.getComment(inputData?.id ?: return, page)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    if (loadMore) {
                        adapter.addData(it.results)
                    } else {
                        adapter.setNewData(it.results)
                    }
                    if (it.hasNext()) {
                        page++
                        adapter.setEnableLoadMore(true)
                    } else {
                        // No next page: load more is switched off and the footer is marked as
                        // ended.
                        adapter.setEnableLoadMore(false)
                        adapter.loadMoreEnd()
                    }
                }, onError = {
                    Log.e(TAG, "loadData ", it)
                    swipe_refresh_layout?.isRefreshing = false
                    adapter.loadMoreFail()
                }, onCompleted = {
                    swipe_refresh_layout?.isRefreshing = false
                    adapter.loadMoreComplete()
                })
    }

    /**
     * Handles Intent events from the bus bound in onCreate; only TOPIC_REPLAY_NUM_CHANGE is acted
     * on, replacing the last tapped comment with the copy carried in EXTRA_COMMET.
     */
    fun onEventMainThread(intent: Intent) {
        when (intent.action) {
            "TOPIC_REPLAY_NUM_CHANGE" -> {
                val comment = intent.getParcelableExtra<Comment>(EXTRA_COMMET)
                if (isClickPisition != -1 && comment != null) {
                    adapter.data[isClickPisition] = comment
                    // The adapter position is one more than the data index because the header
                    // takes position 0, e.g. data index 2 is redrawn at position 3.
                    adapter.notifyItemChanged(isClickPisition + 1)
                }

            }
        }
    }

    /**
     * Inflates the topic header layout with no parent and binds a topic into it; the activity's
     * adapter adds root as its header view.
     */
    class HeaderViewHolder(context: Context) {
        val root by lazy {
            LayoutInflater.from(context).inflate(R.layout.item_topic_detail_header_k6, null)
        }
        val voteViewHolder by lazy {
            VoteViewHolder(root.findViewById(R.id.ff_vote))
        }

        fun initData(topic: Topic?) {
            val tv_title = root.findViewById<TextView>(R.id.tv_title)
            if (topic != null) {
                // A null topic leaves the header untouched, and a topic with null content also
                // returns here before the cover, count and vote are bound.
                tv_title.text = topic?.content ?: return

                if (topic?.photoDetail.isNullOrBlank()) {
                    Glide.with(root.findViewById<HeightEqualsWidthImageView>(R.id.img_cover)).load(topic?.photoDetail).placeholder(R.mipmap.img_topic_cover_loading_holder).apply(RequestOptions().dontAnimate()).into(root.findViewById<HeightEqualsWidthImageView>(R.id.img_cover))
                } else {
                    Glide.with(root.findViewById<HeightEqualsWidthImageView>(R.id.img_cover)).load(topic?.photoDetail ?: return).placeholder(R.mipmap.img_topic_cover_loading_holder).apply(RequestOptions().dontAnimate()).into(root.findViewById<HeightEqualsWidthImageView>(R.id.img_cover))

                }
                root.findViewById<TextView>(R.id.tv_comment_number).text = topic?.comment_number.toString()
                // The vote holder is created lazily from the ff_vote view on this first bind.
                voteViewHolder.bindData(topic)
            }
        }

    }

    /**
     * Holds the comment count; obtained through ViewModelProviders for this activity, it is shared
     * by the header observer and the send button handler.
     */
    class TopicViewModel : ViewModel() {
        var commentNumber = MutableLiveData<Int>()
    }

    companion object {
        val TAG = "TopicDetailActivity"
        val EXTRA_DATA = "EXTRA_DATA"
        val EXTRA_SHOW_KEYBOARD = "EXTRA_SHOW_KEYBOARD"

        /**
         * Key for the updated Comment carried by TOPIC_REPLAY_NUM_CHANGE intents.
         */
        const val EXTRA_COMMET = "EXTRA_COMMET"

        /**
         * Launches with only the topic, so the keyboard stays hidden.
         */
        fun launch(context: Context, data: Topic) {
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra(EXTRA_DATA, data)
            context.startActivity(intent)
        }

        fun launch(context: Context, data: Topic, isShowKeyBoard: Boolean) {
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra(EXTRA_DATA, data)
            intent.putExtra(EXTRA_SHOW_KEYBOARD,isShowKeyBoard)
            context.startActivity(intent)
        }

        /**
         * Applies the caller's intent flags to the launch intent; the keyboard stays hidden.
         */
        fun launch(context: Context, data: Topic, flags: Int) {
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra(EXTRA_DATA, data)
            intent.flags = flags
            context.startActivity(intent)
        }

        /**
         * Posts content as a comment on topicId and passes the created comment to onSuccess.
         * Nothing is sent when the user is not logged in or the form check fails.
         */
        private fun submitCommit(context: Context,
                                 topicId: Int,
                                 content: String,
                                 submitButton: View,
                                 onSuccess: (Comment) -> Unit) {
            val app = context.applicationContext as App
            if (!AccountUtil.checkLogged(context)) {
                return
            }
            // Text longer than 10000 characters is cut to its first 10000, e.g. 12000 characters
            // send only the first 10000, and the form check runs on the cut text.
            val content = if (content.length > 10000) content.substring(0, 10000) else content
            if (!CommentDialogFragment.checkForm(context, content)) {
                return
            }
            val vehicle = app.account.vehicle
            val user = app.accountUser
            // Brand and serial are sent only for a VIP user with a vehicle; otherwise both are
            // null in the request.
            val brand = if (vehicle != null && user != null && user!!.isVip()) {
                vehicle?.vehicleType?.brand
            } else {
                null
            }
            val serial = if (vehicle != null && user != null && user!!.isVip()) {
                vehicle?.vehicleType?.serial
            } else {
                null
            }
            app.client.topicService
                    .postComment(CommentRequest(topicId, content, brand, serial))
                    .subscribeOn(Schedulers.io())
                    .unwrap()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            {
                                // Disables the send button while the request runs; the error and
                                // final callbacks turn it back on.
                                submitButton.isEnabled = false
                            },
                            {
                                // GrowthApi is called with the comment operation and the "comment"
                                // experience key before onSuccess updates the list.
                                GrowthApi.postCommentOperator(app)
                                GrowthApi.addExp(app, "comment")
                                onSuccess(it)
                            },
                            {
                                submitButton.isEnabled = true
                                // Failure re-enables the button and shows the failure toast, so
                                // the user can send the same text again.
                                ToastUtil.showShortToast(context, "提交评论失败")
                            },
                            {
                                submitButton.isEnabled = true
                                ToastUtil.showShortToast(context, "提交评论成功")
                            })
        }
    }
}
