/*
 * Shows one community topic with its picture, an optional two-option vote and a paged list of
 * comments, and lets a logged-in user vote or open a comment dialog. The activity reads the topic
 * id from its intent, hands it to the ViewModel, then asks for a refresh. The ViewModel fetches
 * the topic detail into the topic LiveData and pages comments through LoadMoreableViewModel. The
 * header and bottom holders render what the topic LiveData emits, and a successful vote rewrites
 * that same topic, which re-renders the header and is broadcast on EventBus. The order LiveData
 * picks the comment sort, and each new value reloads everything.
 */
package com.brasaza.app.ui.topick7.detail

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telmenex.base.glide.GlideUtil
import com.telmenex.base.util.placeholder
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.model.TopicComments
import com.telmenex.klicenservice.rest.exception.BaseResponseFailException
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.CommunitiesK7
import com.telmenex.klicenservice.rest.model.TopicComment
import com.telmenex.klicenservice.rest.model.VoteRequest
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.account.LoginActivity
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.common.LoadMoreableViewModel
import com.brasaza.app.ui.common.RefreshStatusHelper
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.rxClicks
import com.brasaza.app.util.stabilizer
import com.brasaza.app.util.observe
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.ToolbarUtil

import de.greenrobot.event.EventBus

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_topic_detail_k7.*
import kotlinx.android.synthetic.main.activity_topic_detail_k7.view.*
import kotlinx.android.synthetic.main.header_topic_detail_k7.view.*

import org.jetbrains.anko.startActivity

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * 描述：话题详情 k7
 *
 */
class TopicDetailK7Activity : BaseActivity() {


    companion object {

        private const val EXTRA_TOPIC_ID = "extra_topic_id"

        private const val EXTRA_AUTO_POPUP_COMMENT = "EXTRA_AUTO_POPUP_COMMENT"
        /**
         * Action of the MessageEvent posted after a successful vote; the event carries the updated
         * topic.
         */
        const val ACTION_TOPIC_CHANGED: String = "ACTION_TOPIC_CHANGED"

        /**
         * Returns without starting anything when the topic has no id.
         */
        fun launch(context: Context, data: CommunitiesK7.Topic) {
            val id = data.id ?: return
            context.startActivity<TopicDetailK7Activity>(
                    EXTRA_TOPIC_ID to id)
        }

        /**
         * topicId is parsed with toInt, so a non-numeric string throws NumberFormatException. A
         * null one becomes 0, which initData treats as no topic. The given flags replace any flags
         * already on the intent.
         */
        fun launch(context: Context, topicId: String?, flags:Int) {
            val intent = Intent(context, TopicDetailK7Activity::class.java)
            intent.putExtra(EXTRA_TOPIC_ID, topicId?.toInt() ?: 0)
            intent.flags = flags
            context.startActivity(intent)
        }

        fun launch(context: Context, topicId: String?) {
            context.startActivity<TopicDetailK7Activity>(EXTRA_TOPIC_ID to (topicId?.toInt() ?: 0))
        }

        /**
         * Only this overload sets the auto-popup extra; the others leave it absent, which reads as
         * false.
         */
        fun launch(context: Context, topicId: Int?, autoPopupComment: Boolean = false) {
            context.startActivity<TopicDetailK7Activity>(
                    EXTRA_TOPIC_ID to (topicId ?: 0),
                    EXTRA_AUTO_POPUP_COMMENT to autoPopupComment)
        }
    }


    private val headerViewHolder: HeaderViewHolder by lazy {
        createHeaderViewHolder(this)
    }

    /**
     * Looked up on first use, so it must not be touched before setContentView in onCreate.
     */
    private val bottomViewHolder: BottomViewHolder by lazy {
        BottomViewHolder(findViewById<View>(R.id.bottom))
    }

    internal val adapter: TopicDetailK7Adapter by lazy {
        createAdapter(this)
    }

    /**
     * Scoped to this activity through ViewModelProviders, so the same instance, with its topicId
     * and LiveData, survives a configuration change.
     */
    internal val viewModel: ViewModel by lazy {
        ViewModelProviders.of(this).get(ViewModel::class.java)
    }

    /**
     * Order matters here. Views and observers are wired first, initData then stores the topic id,
     * and only after that does refreshData have an id to fetch with.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail_k7)
        ToolbarUtil.initToolbar(this)
        assignViews()
        initData()
        refreshData()
    }

    private fun assignViews() {
        headerViewHolder.assignViews()
        swipe_refresh_layout.setOnRefreshListener { refreshData() }
        bottomViewHolder.assignViews()
        bottomViewHolder.setEnable(false)

        RefreshStatusHelper.bind(viewModel, this, swipe_refresh_layout, adapter)

        viewModel.apply {
            order.observe(this@TopicDetailK7Activity) {
                headerViewHolder.setOrder(it == true)
            }
            // Runs on every topic emission, including the one a successful vote produces, so with
            // the auto-popup extra set the comment box is clicked again each time.
            topic.observe(this@TopicDetailK7Activity) {
                it?.apply {
                    headerViewHolder.bindData(this)
                    if (intent.getBooleanExtra(EXTRA_AUTO_POPUP_COMMENT, false)) {
                        bottomViewHolder.popupOnStart()
                    }
                }
            }
            data.observe(this@TopicDetailK7Activity, dataObserver(this, this@TopicDetailK7Activity))
        }
    }

    private fun initData() {
        recycler_view.apply {
            this@TopicDetailK7Activity.adapter.apply {
                // Scrolling to the end of the list asks the ViewModel for the next comment page.
                setOnLoadMoreListener({ loadData() }, recycler_view)
            }
            this.adapter = this@TopicDetailK7Activity.adapter
        }
        viewModel.apply {
            // 0 is the default for a missing extra, so it is turned into null and the ViewModel is
            // left without a topicId.
            val id = intent.getIntExtra(EXTRA_TOPIC_ID, 0).takeIf { it != 0 }
            id?.apply {
                initData(this)
            }
        }

    }

    private fun refreshData() {
        viewModel.refreshData()
    }

    private fun loadData() {
        viewModel.loadData()
    }


    /**
     * Puts a new comment at the top of the list without reloading the page.
     */
    internal fun addDataFirst(comment: TopicComment) {
        adapter.addDataFirst(comment)
    }



    /**
     * Holds the topic id, the loaded topic and the sort flag; comment paging and the data LiveData
     * come from LoadMoreableViewModel.
     */
    class ViewModel(app: Application) : LoadMoreableViewModel<TopicComments>(app) {

        fun initData(_id:Int) {
            topicId = _id
        }
        var topicId: Int? = null
        val topic: MutableLiveData<CommunitiesK7.Topic> = MutableLiveData()
        /**
         * true sorts comments by time; false or unset leaves the order parameter null.
         */
        val order: MutableLiveData<Boolean> = MutableLiveData()

        /**
         * LiveData calls an observer only after a value has been set, so this does nothing until
         * order is first assigned. From then on, each assignment reloads the topic and the first
         * comment page.
         */
        init {
            order.observeForever {
                refreshData()
            }
        }

        /**
         * With no topicId, the return leaves the whole function, so super.refreshData and its
         * comment reload are skipped as well. Otherwise the detail request runs on the io
         * scheduler, its result lands in topic on the main thread, and a failure shows a toast.
         */
        override fun refreshData() {
            app.client.communityService
                    .let { service ->
                        val id = topicId ?: return
                        service.fetchTopicDetailK7(id)
                                .unwrap()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeBy(onNext = {
                                    topic.value = it
                                },
                                        onError = {
                                            val message = "加载失败"
                                            Toast.makeText(app, message, Toast.LENGTH_SHORT).show()
                                        }).let {
                                    add(it)
                                }
                    }
            super.refreshData()
        }

        /**
         * When order is true the request sends "time" as the sort. A null topicId yields an error
         * Observable instead of a request.
         */
        override fun getLoadDataInterface(page: Int): Observable<BaseResponse<TopicComments>> {
            return app.client.communityService
                    .let { service ->
                        topicId?.let { id ->
                            service.getTopicComments(id, order = if (order.value == true) "time" else null, page = page)
                        }

                    } ?: Observable.error<BaseResponse<TopicComments>>(Exception("topicId 有问题"))
        }

        /**
         * A full page is taken as exactly 20 comment ids. For example, 20 ids means another page
         * is requested, while 13 ids or a null list ends paging.
         */
        override fun hasNext(data: TopicComments): Boolean {
            return data.commentIds?.size == 20
        }

        /**
         * voteIndex is 1-based: the header passes 1 for the first option and 2 for the second,
         * which map to topicVote[0] and topicVote[1]. Nothing is sent while the topic or that
         * option is missing.
         */
        fun vote(voteIndex: Int) {
            val targetTopicId = topic.value?.id ?: return
            val targetVoteId = topic.value?.topicVote?.getOrNull(voteIndex - 1)?.id ?: return
            app.client
                    .topicService
                    .topic_vote(targetTopicId, VoteRequest(targetVoteId))
                    .unwrap()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onNext = {
                        Toast.makeText(app, "投票成功，谢谢你的参与", Toast.LENGTH_SHORT).show()
                        topic.value = topic.value?.apply {
                            // Each existing option is overwritten from the response entry at the
                            // same index, and an index the response lacks sets every field to
                            // null. Reassigning topic.value re-runs the activity's observer, so
                            // the header redraws with the new counts and voteEnable is recomputed.
                            topicVote?.forEachIndexed { index, data ->
                                data?.apply {
                                    id = it.topic_vote?.getOrNull(index)?.id
                                    photo = it.topic_vote?.getOrNull(index)?.photo
                                    voteName = it.topic_vote?.getOrNull(index)?.vote_name
                                    voteNumber = it.topic_vote?.getOrNull(index)?.total_vote_number
                                    iVoted = it.topic_vote?.getOrNull(index)?.isI_voted
                                }
                            }
                        }
                        topic.value?.let { value ->
                            EventBus.getDefault().post(MessageEvent(ACTION_TOPIC_CHANGED, value))
                        }
                    },
                            onError = {
                                if(it is BaseResponseFailException){
                                    // Failures reported by the server show the message carried in
                                    // the response; any other error, such as a network failure,
                                    // shows a generic toast.
                                    it.baseResponse.showErrorMsg(app)
                                }else {
                                    Toast.makeText(app, "投票失败", Toast.LENGTH_SHORT).show()
                                }
                            }).let {
                        add(it)
                    }
        }


    }

    /**
     * Renders the topic header: title, picture, vote panel and sort tabs. voteEnable is recomputed
     * by initVote on each bind and read by both vote buttons.
     */
    inner class HeaderViewHolder(context: Context, private val onOrderClick: () -> Unit) {
        val root: View by lazy {
            createRootView(context)
        }
        private var voteEnable: Boolean = false

        @SuppressLint("CheckResult")
        fun assignViews() {
            root.let { rootView ->
                rootView.wb_positive.rxClicks.stabilizer.subscribe {
                    if (voteEnable) {
                        // The label has any parenthesised part stripped by the regex before it
                        // goes into the question, so "Yes(12)" becomes "Yes".
                        showConfirmDialog(
                                context = rootView.context,
                                content = "妹子，确定要给“" + rootView.tv_positive.text.replace(Regex("\\(\\d*.*\\)"), "") + "”点赞吗？",
                                halfScreen = true,
                                onOkClickListener = { smartDialog ->
                                    // Cleared once the vote is confirmed, so a second tap
                                    // shows the already-voted toast.
                                    voteEnable = false
                                    viewModel.vote(1)
                                    smartDialog.dismiss()

                                }
                        )
                    } else {
                        Toast.makeText(rootView.context, "妹子，你已经给它建议了哦", Toast.LENGTH_SHORT).show()
                    }
                }
                rootView.wb_negative.rxClicks.stabilizer.subscribe {
                    if (voteEnable) {
                        showConfirmDialog(
                                context = rootView.context,
                                content = "妹子，确定要给“" + rootView.tv_negative.text.replace(Regex("\\(\\d*.*\\)"), "") + "”建议吗？",
                                halfScreen = true,
                                onOkClickListener = { smartDialog ->
                                    // Cleared once the vote is confirmed, so a second tap
                                    // shows the already-voted toast.
                                    voteEnable = false
                                    viewModel.vote(2)
                                    smartDialog.dismiss()

                                }
                        )
                    } else {
                        Toast.makeText(rootView.context, "妹子，你已经给它建议了哦", Toast.LENGTH_SHORT).show()
                    }
                }

                // Both sort tabs call the same callback; which order to apply is left to
                // onOrderClick.
                arrayOf(
                        rootView.tv_order_default,
                        rootView.tv_order_time)
                        .forEach {
                            it.rxClicks
                                    .subscribe { onOrderClick() }
                        }
            }
        }

        /**
         * The comment-count header and sort tabs show only when commentNumber is above 0; a null
         * count is treated as 0.
         */
        fun bindData(topic: CommunitiesK7.Topic) {
            root.let {
                it.tv_topic_title.text = topic.content
                // With no photoDetail, Glide gets a null model and the picture is not loaded. The
                // remaining views are still updated.
                Glide.with(it.iv_topic_picture)
                        .load(topic.photoDetail)
                        .placeholder(R.mipmap.img_topic_cover_loading_holder)
                        .apply(
                                RequestOptions()
                                        .dontAnimate()
                        )
                        .into(it.iv_topic_picture)
                it.iv_topic_new_flag.visibility = if (topic.isTop == true) View.VISIBLE else View.GONE

                if ((topic.commentNumber ?: 0) > 0) {
                    it.tv_blank.visibility = View.VISIBLE
                    it.tv_all_answer.visibility = View.VISIBLE
                    it.tv_all_answer_num.visibility = View.VISIBLE
                    it.ll_order.visibility = View.VISIBLE
                    it.tv_all_answer_num.text = topic.commentNumber.toString()
                } else {
                    it.tv_blank.visibility = View.GONE
                    it.tv_all_answer.visibility = View.GONE
                    it.tv_all_answer_num.visibility = View.GONE
                    it.ll_order.visibility = View.GONE
                }

                initVote(topic)
            }
        }

        /**
         * The panel is shown for any non-empty topicVote, but it is only filled when both the
         * first and second options exist. With a single option, the panel stays visible with its
         * previous contents.
         */
        @SuppressLint("SetTextI18n")
        private fun initVote(data: CommunitiesK7.Topic) {
            if ((data.topicVote?.size ?: 0) > 0) {
                root.ff_vote.visibility = View.VISIBLE
                val voteA = data.topicVote?.getOrNull(0)
                val voteB = data.topicVote?.getOrNull(1)
                if (voteA != null && voteB != null) {
                    voteEnable = !((voteA.iVoted == true) || (voteB.iVoted == true))

                    GlideUtil.loadPicture(root.img_positive, voteA.photo, R.drawable.ic_vote_love_default)
                    GlideUtil.loadPicture(root.img_negative, voteB.photo, R.drawable.ic_vote_unlove_default)

                    val numA = voteA.voteNumber ?: 0
                    val numB = voteB.voteNumber ?: 0
                    val totalNumber = numA + numB
                    // Before the user votes, both bars are empty against a large maximum and only
                    // the names show, so the counts stay hidden.
                    if (voteA.iVoted != true && voteB.iVoted != true) {
                        root.wb_positive.apply {
                            maxValue = 100000f
                            value = 0f
                        }
                        root.wb_negative.apply {
                            maxValue = 100000f
                            value = 0f
                        }
                        root.tv_positive.text = voteA.voteName
                        root.tv_negative.text = voteB.voteName
                    } else {
                        // A's percentage is rounded half up and B gets the rest, so the two always
                        // add up to 100. For example, 3 and 1 votes give 75% and 25%, while 1 and
                        // 7 votes give 12.5 rounded to 13%, and 87%. Both bars share totalNumber
                        // as their maximum, so their fill matches these shares.
                        val numAPercent = BigDecimal((numA * 100f / totalNumber).toDouble()).setScale(0, BigDecimal.ROUND_HALF_UP).toInt()
                        root.tv_positive.text = voteA.voteName + "（" + numA + "票" + String.format("%s%%", numAPercent) + "）"
                        root.tv_negative.text = voteB.voteName + "（" + numB + "票" + String.format("%s%%", 100 - numAPercent) + "）"
                        root.wb_positive.apply {
                            maxValue = totalNumber.toFloat()
                            value = numA.toFloat()
                        }
                        root.wb_negative.apply {
                            maxValue = totalNumber.toFloat()
                            value = numB.toFloat()
                        }
                    }
                    // The selected state marks the option the user picked.
                    root.tv_positive.isSelected = voteA.iVoted ?: false
                    root.tv_negative.isSelected = voteB.iVoted ?: false
                }
            } else {
                root.ff_vote.visibility = View.GONE//如果没有投票就直接隐藏这里就行啊
            }

        }

        /**
         * The tab for the active order is disabled. true (time order) enables only the default
         * tab, and false enables only the time tab.
         */
        fun setOrder(order: Boolean) {
            root.let { rootView ->
                rootView.tv_order_default.isEnabled = order
                rootView.tv_order_time.isEnabled = !order
            }
        }


    }

    /**
     * Wraps the comment entry bar at the bottom of the screen.
     */
    inner class BottomViewHolder(val root: View) {

        fun assignViews() {
            root.let {
                it.et_content.hint = SpanUtils()
                        .appendImage(R.drawable.ic_write, 2)
                        .append("  ")
                        .append(getString(R.string.community_comment_topic_hint))
                        .create()
                // Guests are sent to login. A logged-in user with a loaded topic gets the comment
                // dialog, with replyType set to TOPIC on that same topic object, so the change is
                // also visible through topic.value.
                it.et_content.setOnClickListener {
                    /// 没有登录直接进入登入界面
                    if (AccountUtil.logged(this@TopicDetailK7Activity)) {
                        // Does nothing until the topic has loaded.
                        viewModel.topic.value?.apply {
                            replyType = CommunitiesK7.DiscussType.TOPIC
                        }?.let { topic -> showCommentDialog(topic) }
                    } else {
                        LoginActivity.launch(this@TopicDetailK7Activity)
                    }
                }
            }
        }

        /**
         * Clicks the input after 200 ms through performClick, so it goes through the same login
         * check and dialog path as a real tap.
         */
        fun popupOnStart(){
            root.let {
                // 延迟触发评论输入框的点击
                it.et_content.postDelayed({
                    it.et_content.performClick()
                }, 200L)
            }
        }

        fun setEnable(enable: Boolean) {}


    }
}
