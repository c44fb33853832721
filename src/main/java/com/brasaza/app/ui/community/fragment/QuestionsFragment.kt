/*
 * Shows a paged list of community questions, with pull-to-refresh and load-more, and opens a
 * question's details when a row is tapped. refreshQuestionsData and the load-more listener both go
 * through loadData, which shares the page counter; a refresh resets it to 1 and replaces the list,
 * while load-more appends. Event-bus messages can insert a newly posted question at the top or
 * show a timed hint when an answer arrives. The hint fades in, stays for 3000 ms and fades out,
 * and pendingFadeOut lets a newer hint cancel the older one's scheduled fade-out.
 */
package com.brasaza.app.ui.community.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.model.community.Answer
import com.telmenex.klicenservice.model.community.Question
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.community.adapter.QaAdapter
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity
import com.brasaza.app.ui.topic.helper.ExpandCallBack
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.EventBusLifecycle
import kotlinx.android.synthetic.main.fragment_questions.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class QuestionsFragment : BaseFragment() {


    /**
     * Built on first access, which happens in initData after the view exists, because building it
     * reads recycler_view for the load-more listener. A question with a null id opens nothing.
     */
    val adapter: QaAdapter by lazy {
        QaAdapter(object : ExpandCallBack<Question>{
            override fun onExpand() {

            }

            override fun onExpandClick() {

            }

            override fun onCollapseClick() {

            }

            override fun onCollapse() {

            }

            override fun onItemClick(question: Question) {
                question.id?.let {
                    QuestionDetailsK7Activity.launch(activity,it.toInt())
                }

            }

            override fun onLoss() {

            }

        }).apply {
            this.setOnItemClickListener { adapter, view, position ->
                val data = adapter.getItem(position)
                data?.run {
                    val questionData = this as Question
                    questionData.id?.let {
                        QuestionDetailsK7Activity.launch(activity,it.toInt())
                    }
                }
            }
            // Load-more requests whatever page currently holds, which loadData advanced after the
            // previous successful response.
            this.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                loadData(true)
            }, recycler_view)
            // Stays off until a response reports a further page, so an empty list cannot trigger
            // load-more.
            this.setEnableLoadMore(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_questions,container,false)
    }

    /**
     * The adapter is attached before the first request, so the results of page 1 have a list to
     * fill.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        assignViews()
        initData()
        refreshData()
        EventBusLifecycle.bind(this)

    }

    private fun assignViews() {
        swipe_refresh_layout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.car_data_daily_sharp_turn))
        // A pull resets paging, so the list is rebuilt from page 1 rather than appended.
        swipe_refresh_layout.onRefresh { refreshQuestionsData() }
    }


    private fun initData() {
        recycler_view.adapter = adapter
    }

    private fun refreshData() {
        refreshQuestionsData()
    }

    /** 只有收到推送后才实时显示 */
    @Deprecated("这里和王明沟通过，只有收到推送后才实时显示")
    private fun refreshNewestAnswerData() {
        // Runs only for a logged-in account.
        if (AccountUtil.logged(activity)) {
            app.client.qaService.newestAnswer
                    .subscribeOn(Schedulers.io())
                    .unwrap()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onSuccess = {
                        processNewestAnswer(it)
                    }, onError = {

                    })
        }
    }

    @Deprecated("没地方调了")
    private fun processNewestAnswer(answer: Answer) {

    }

    private fun refreshQuestionsData() {
        page = 1
        loadData(false)
    }


    /**
     * The next page to request, starting at 1.
     */
    private var page: Int = 1

    /**
     * For example, a refresh with page 1 calls setNewData and, if hasNext is true, sets page to 2
     * and enables load-more; reaching the list end then requests page 2 and appends it, and once
     * hasNext is false load-more is shut off.
     */
    private fun loadData(loadMore: Boolean = false) {
        app.client.qaService.getQuestions(page)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = {
                    if(loadMore) {
                        adapter.addData(it.results)
                    } else {
                        adapter.setNewData(it.results)
                    }

                    if (it.hasNext()) {
                        page++
                        adapter.setEnableLoadMore(true)
                    } else {
                        adapter.setEnableLoadMore(false)
                        // Marks the end of the list so the adapter stops asking for more.
                        adapter.loadMoreEnd()
                    }
                }, onError = {
                    Log.e(TAG, "loadData ", it)
                    if (swipe_refresh_layout != null) {
                        // The synthetic lookup yields null once the fragment's view is gone, so
                        // the spinner is only touched while it still exists.
                        swipe_refresh_layout.isRefreshing = false
                    }
                    adapter.loadMoreFail()
                }, onComplete = {
                    if (swipe_refresh_layout != null) {
                        swipe_refresh_layout.isRefreshing = false
                    }
                    adapter.loadMoreComplete()

                })
    }

    /**
     * Receives MessageEvent values from the event bus bound in onViewCreated.
     */
    fun onEventMainThread(event: MessageEvent) {
        when (event.event) {
            "EVENT_COMMUNITY_RECEIVED_ANSWER" -> {
                // The listener is replaced on every event, so tapping the hint opens the question
                // from the latest event; event.data must be a numeric String, or toInt throws.
                tv_answer_received_hint.setOnClickListener {
                    QuestionDetailsK7Activity.launch(activity,(event.data as String).toInt())
                }
                // 提示显示期间锁住红点
                app.redDotManager.updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_ANSWER", true)
                // The red dot is locked while the hint shows and is released only when the
                // fade-out finishes.
                popupAnswerReceived {
                    app.redDotManager.updateRedDotStatus("PAGE_COMMUNITY_RECEIVED_ANSWER")
                }
            }
            "EVENT_QUESTION_POSTED" -> {
                // A newly posted question goes to the top, and the list scrolls there so it is
                // visible.
                adapter.addData(0,event.data as Question)
                recycler_view.scrollToPosition(0)
            }
        }
    }

    fun onEventMainThread(intent: Intent) {
        when (intent.action) {
            "INTENT_ACTION_AUTO_LOGIN_COMPLETED",
            "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED" -> {
            }
        }

    }

    /**
     * Fade-out runnable still waiting in the hint view's queue, kept so a new popup can remove it.
     */
    private var pendingFadeOut: Runnable? = null

    /**
     * For example, if a second answer arrives 1 s after the first, the first fade-out is removed
     * and the hint stays visible. It fades out 3000 ms after the second fade-in ends, and only the
     * second onDismiss runs.
     */
    private fun popupAnswerReceived(onDismiss: () -> Unit) {
        tv_answer_received_hint.post {
            pendingFadeOut?.let { tv_answer_received_hint.removeCallbacks(it) }
            // The listener is detached before clearAnimation, so ending the old animation cannot
            // schedule another fade-out.
            tv_answer_received_hint.animation?.setAnimationListener(null)
            tv_answer_received_hint.clearAnimation()
            tv_answer_received_hint.startAnimation(AlphaAnimation(0f, 1f).apply {
                this.duration = 150
                this.interpolator = DecelerateInterpolator()
                this.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        // The hint may have been left INVISIBLE by an earlier fade-out, so it is
                        // shown again once the fade-in starts.
                        tv_answer_received_hint.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        val fadeOut = Runnable {
                            tv_answer_received_hint.startAnimation(AlphaAnimation(1f, 0f).apply {
                                this.duration = 150
                                this.interpolator = DecelerateInterpolator()
                                this.setAnimationListener(object : Animation.AnimationListener {
                                    override fun onAnimationStart(animation: Animation) {
                                    }

                                    override fun onAnimationEnd(animation: Animation) {
                                        // INVISIBLE keeps the hint's layout space, so the views
                                        // around it do not shift.
                                        tv_answer_received_hint.visibility = View.INVISIBLE
                                        onDismiss()
                                    }

                                    override fun onAnimationRepeat(animation: Animation) {
                                    }

                                })
                            })
                        }
                        pendingFadeOut = fadeOut
                        tv_answer_received_hint.postDelayed(fadeOut, 3000)
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
            })
        }
    }


    companion object {

        /**
         * Takes no arguments, so the fragment needs no Bundle to be set up.
         */
        fun newInstance(): QuestionsFragment {
            return QuestionsFragment()
        }

        private const val TAG = "QuestionsFragment"
    }

}
