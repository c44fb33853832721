/*
 * Shows one question with its paged answers below it. The launch helper passes the question id and
 * an auto-popup flag as extras. onCreate sets up the views, gives the id to the ViewModel and then
 * starts a refresh, in that order; without an id no request runs. The ViewModel loads the question
 * details into its question LiveData, which the activity binds to the header and adapter, while
 * the base class loads answer pages that the data observer replaces or appends.
 */
package com.brasaza.app.ui.questionk7

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.dravonex.obedienttextview.ObedientTextView
import com.telmenex.base.util.circleCrop
import com.telmenex.base.util.placeholder
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.model.QuestionComments
import com.telmenex.klicenservice.model.community.Question
import com.telmenex.klicenservice.model.community.UserInfo
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.QuestionComment
import com.telmenex.klicenservice.util.unwrap
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.common.LoadMoreableViewModel
import com.brasaza.app.ui.common.RefreshStatusHelper
import com.brasaza.app.ui.questionk7.adapter.QuestionDetailK7Adapter
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.ToolbarUtil
import com.brasaza.app.util.observe
import es.dmoral.toasty.Toasty
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class QuestionDetailsK7Activity : BaseActivity() {

    /**
     * Lazy, so the header layout is inflated only when adapterInitializer first reads its root.
     */
    private val headerViewHolder: HeaderViewHolder by lazy { HeaderViewHolder(this) }
    /**
     * Lazy, so findViewById runs after setContentView has created the bottom view.
     */
    private val bottomViewHolder: BottomViewHolder by lazy {
        BottomViewHolder(findViewById<View>(R.id.bottom))
    }
    /**
     * First created when RefreshStatusHelper.bind receives it in assignViews, so the header view
     * already exists by then.
     */
    val adapter: QuestionDetailK7Adapter by lazy { adapterInitializer(this) }

    val viewModel: ViewModel by lazy {
        ViewModelProviders.of(this).get(ViewModel::class.java)
    }

    companion object {
        private const val EXTRA_QUESTION_ID = "EXTRA_QUESTION_ID"
        private const val EXTRA_AUTO_POPUP_COMMENT = "EXTRA_AUTO_POPUP_COMMENT"
        /**
         * autoPopupComment defaults to false; the question observer reads it again each time
         * question details arrive.
         */
        fun launch(context: Context, questionId: Int, autoPopupComment: Boolean = false) {
            context.startActivity<QuestionDetailsK7Activity>(
                    EXTRA_QUESTION_ID to questionId,
                    EXTRA_AUTO_POPUP_COMMENT to autoPopupComment)
        }
    }

    class ViewModel(app: Application) : LoadMoreableViewModel<QuestionComments>(app) {
        /**
         * Stays null until initData runs; both load paths check it before building a request.
         */
        var questionId: Int? = null
        val question = MutableLiveData<Question>()

        fun initData(questionId: Int) {
            this.questionId = questionId
        }

        /**
         * With no questionId the elvis return leaves the method before super.refreshData, so
         * neither the question nor the answers are requested. Otherwise the details request runs
         * on the io scheduler, and the answer refresh starts at once rather than after the details
         * arrive.
         */
        override fun refreshData() {
            app.client.qaService
                    .getQuestionDetails(questionId?.toString() ?: return)
                    .unwrap()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .let {
                        add(it.subscribeBy(onNext = {
                            question.value = it
                        }, onError = {
                            Toast.makeText(app, "加载失败", Toast.LENGTH_SHORT).show()
                        }))
                    }
            super.refreshData()
        }

        /**
         * A missing id becomes an Observable.error so the base class's error handling sees it
         * instead of a null stream.
         */
        override fun getLoadDataInterface(page: Int): Observable<BaseResponse<QuestionComments>> {
            return app.client.communityService.getQuestionComments(
                    questionId ?: return Observable.error(Exception("questionId 有问题"))
                    , null, page)
        }

        // A full page of 20 answers means more may follow
        override fun hasNext(data: QuestionComments): Boolean
                = data.answerIds != null && data.answerIds?.size == 20
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_details_k7)
        setSupportActionBar(findViewById(R.id.toolbar))
        ToolbarUtil.initToolbar(this)
        // assignViews must run first so the observers are registered before refreshData can
        // publish any value.
        assignViews()
        initData()
        refreshData()
    }

    private fun assignViews() {
        headerViewHolder.assignViews()
        bottomViewHolder.assignViews()
        bottomViewHolder.setEnable(false)
        // Links the ViewModel's refresh state to the adapter; the null argument leaves that slot
        // unset.
        RefreshStatusHelper.bind(viewModel, this, null, adapter)
        // Null values are skipped; each non-null question rebinds the header and the adapter's
        // copy of it.
        viewModel.question.observe(this) {
            when {
                it != null -> {
                    headerViewHolder.bindData(it)
                    adapter.setQuestion(it)
                    // Checked on every question emission, so a later refresh triggers the popup
                    // again if the flag is true.
                    if (intent.getBooleanExtra(EXTRA_AUTO_POPUP_COMMENT, false)) {
                        bottomViewHolder.popupOnStart()
                    }
                }
            }

        }

        // Receives each loaded page of answers; see assignViewsDataObserver.
        viewModel.data.observe(this, assignViewsDataObserver (viewModel, this))
    }

    private fun initData() {
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            // Reaching the end of the list asks the ViewModel for the next page.
            this@QuestionDetailsK7Activity.adapter.setOnLoadMoreListener({
                loadData()
            }, this)
            this.adapter = this@QuestionDetailsK7Activity.adapter
        }
        // A missing extra reads as 0, which is treated as absent; the early return leaves
        // questionId null, so the refreshData call that follows does nothing.
        viewModel.initData(questionId = intent.getIntExtra(EXTRA_QUESTION_ID, 0).takeIf { it != 0 } ?: return)

    }

    private fun refreshData() {
        viewModel.refreshData()
    }

    private fun loadData() {
        viewModel.loadData()
    }

    /**
     * Inserts a comment at the top of the list without reloading.
     */
    fun addDataFirst(comment: QuestionComment) {
        adapter.addDataFirst(comment)
    }

    /**
     * The answer list's adapter, with the question as its header. Replying to an answer goes to
     * the same comment box as the bottom bar.
     */
    private fun adapterInitializer(activity: QuestionDetailsK7Activity): QuestionDetailK7Adapter {
        // Reads the same extra as initData with the same 0 default; the reply callback ignores
        // both of its arguments.
        return QuestionDetailK7Adapter(activity.supportFragmentManager,
                activity.intent.getIntExtra(EXTRA_QUESTION_ID, 0)) { _, _ ->
            Toasty.info(activity, "评论").show()
        }.apply {
            // The header goes in through the adapter so it scrolls with the answers.
            addHeaderView(activity.headerViewHolder.root)
        }
    }

    /**
     * The first page of answers replaces the list; later pages are appended.
     */
    private fun assignViewsDataObserver(viewModel: ViewModel, activity: QuestionDetailsK7Activity): Observer<QuestionComments> {
        return Observer {
            // After a refresh the page is 1 and the list is replaced; a load-more at page 2
            // appends its answers instead.
            if (viewModel.page == 1) {
                activity.adapter.setNewData(it)
            } else {
                activity.adapter.addData(it)
            }
        }
    }

    inner class BottomViewHolder(val root: View) {
        fun assignViews() {
            // The hint is built from an icon, two spaces and the string resource, in that order.
            findViewById<EditText>(R.id.et_content).hint =
                    SpanUtils()
                            .appendImage(R.drawable.ic_write, 2)
                            .append("  ")
                            .append(getString(R.string.community_comment_question_hint))
                            .create()
            findViewById<EditText>(R.id.et_content).setOnClickListener {
                Toasty.info(this@QuestionDetailsK7Activity, "评论").show()
            }
        }

        fun popupOnStart() {
            with(root) {
                // Posted on the comment box so the toast shows 200 ms later on the UI thread,
                // after the view is laid out.
                this@QuestionDetailsK7Activity.findViewById<EditText>(R.id.et_content).postDelayed({
                    Toasty.info(this@QuestionDetailsK7Activity, "popupOnStart").show()
                }, 200)
            }
        }

        fun setEnable(enable: Boolean) {
        }
    }

    class HeaderViewHolder(context: Context) {
        /**
         * Inflated once on first access and reused by every bindData call.
         */
        val root: View by lazy { headerRootInitializer(context) }
        fun assignViews() {
        }

        /**
         * Looks the views up inside root on every call; it may run again whenever a refresh
         * delivers a new question.
         */
        fun bindData(question: Question) {
            with(root) {

                val tv_title: TextView = findViewById<TextView>(R.id.tv_title)
                tv_title.text = question.title

                Glide.with(findViewById<ImageView>(R.id.img_vehicle_icon))
                        .load(question.userInfo?.headImg)
                        .placeholder(R.mipmap.ic_header_default)
                        .circleCrop()
                        .into(findViewById(R.id.img_vehicle_icon))
                findViewById<TextView>(R.id.tv_use_name).text = question.userInfo?.username

                setBrand(findViewById<ObedientTextView>(R.id.tv_head_vehicle_brand), question.userInfo)

                // Null or empty content hides the text view rather than leaving an empty gap.
                if (question.content.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_content).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_content).text = question.content
                }


                val picView = findViewById<ImageView>(R.id.img_question_picture)
                // Only the first media entry is shown; a null list, an empty list or a blank
                // string hides the image.
                val media = question.media?.firstOrNull()
                if (media.isNullOrBlank()) {
                    picView.visibility = View.GONE
                } else {
                    picView.visibility = View.VISIBLE
                    Glide.with(picView)
                            .load(media)
                            .placeholder(R.drawable.ic_cover_telmenex_place_holder)
                            .into(picView)
                }

                // Elvis binds tighter than the comparison, so this reads (answerNumber ?: 0) > 0:
                // null gives 0 and hides the count row, while 3 shows all three views with the
                // text "3".
                if (question.answerNumber ?: 0 > 0) {
                    findViewById<TextView>(R.id.tv_blank).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_all_answer).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_all_answer_num).text = "" + question.answerNumber
                    findViewById<TextView>(R.id.tv_all_answer_num).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_blank).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_all_answer).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_all_answer_num).visibility = View.GONE
                }


            }

        }

        /**
         * No brand hides the view even if a serial exists. Brand A with serial B shows "AB" with
         * no separator; a blank serial shows only A.
         */
        private fun setBrand(textView: TextView, userInfo: UserInfo?) {
            if (userInfo?.brand.isNullOrBlank()) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                textView.text = if (userInfo?.serial.isNullOrBlank()) {
                    userInfo?.brand
                } else {
                    "${userInfo?.brand}${userInfo?.serial}"
                }
            }
        }
    }

}

/**
 * The question header of the answer list.
 */
private fun headerRootInitializer(context: Context): View {
    // Inflated with a null parent, so the layout's root layout_ attributes are not applied until
    // the adapter attaches it.
    return LayoutInflater.from(context).inflate(R.layout.header_question_details_k7, null)
}
