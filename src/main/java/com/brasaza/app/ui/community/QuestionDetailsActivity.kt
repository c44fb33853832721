/*
 * Shows one community question with its answers, and lets a logged-in user praise answers and post
 * a new one. onCreate calls assignView, which wires the header, adapter, praise handler, load-more
 * listener and answer box, and fills the header at once if a Question was passed in. refreshData
 * then fetches the question details into the header and the first page of answers. The first page
 * loads the top answers and then appends ordinary ones; each later page appends only ordinary
 * answers. The adapter's expandStatus list gets one false entry for every answer added, in the
 * same order, so it stays index-aligned with the adapter data.
 */
package com.brasaza.app.ui.community

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.jakewharton.rxbinding.view.RxView
import com.telmenex.base.glide.GlideUtil
import com.telmenex.base.util.KeyBoardChangeListener
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.KeyboardUtil
import com.telmenex.constant.NetUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.Request.community.AnswerRequest
import com.telmenex.klicenservice.model.community.Answer
import com.telmenex.klicenservice.model.community.Question
import com.telmenex.klicenservice.model.community.UserInfo
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.community.adapter.QuestionDetailAdapter
import com.brasaza.app.ui.community.fragment.ShowPictureDialog
import com.brasaza.app.ui.community.helper.QaPraiseHelper
import com.brasaza.app.ui.topic.helper.CommunityCallBack
import com.brasaza.app.ui.topic.helper.PraiseHelper
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.ToolbarUtil
import com.squareup.picasso.Picasso

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_question_details.*
import kotlinx.android.synthetic.main.community_empty.view.*
import kotlinx.android.synthetic.main.recycle_view_detail_head.view.*

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class QuestionDetailsActivity : BaseActivity(), KeyBoardChangeListener.KeyBoardListener {
    /**
     * Set by refreshView. It is read later for the publisher id when praising, and for the title
     * and answer count when posting.
     */
    internal var question: Question? = null
    /**
     * Number of top answers on the first page. postAnswer inserts new answers at this index, so
     * they land after the top answers and before the ordinary ones; with 2 top answers, a new
     * answer goes to index 2.
     */
    private var topSize = 0
    /**
     * Page sent to getAnswers, starting at 1. It is incremented before each load-more request and
     * decremented if that request fails, so a retry asks for the same page again.
     */
    private var page = 1
    internal val questionDetailAdapter by lazy { QuestionDetailAdapter().apply { setHeaderAndEmpty(true) } }
    /**
     * Inflated with no parent and added as the adapter header in assignView. Because of this, an
     * answer at data index i sits at adapter position i + 1.
     */
    private val head by lazy { layoutInflater.inflate(R.layout.recycle_view_detail_head, null) }
    private val emptyView by lazy { layoutInflater.inflate(R.layout.community_empty, null) }
    /**
     * Only present when the second launch overload was used; it lets the header show before the
     * details request returns.
     */
    private val questionOld: Question? by lazy { intent.getParcelableExtra<Question>(QUESTION) }
    /**
     * Both launch overloads put this id, and all three service calls use it.
     */
    private val questionId by lazy { intent.getStringExtra(QUESTION_ID) }
    /**
     * Its bounds are set in assignView before it is used, because setCompoundDrawables draws
     * nothing without bounds.
     */
    internal val drawable by lazy { ContextCompat.getDrawable(this,R.drawable.ic_edit) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_details)
        assignView()
        // Must run after assignView, because the request callbacks write into the header and
        // adapter that assignView attaches.
        refreshData()
    }

    /**
     * The two requests run independently, and either may finish first.
     */
    private fun refreshData() {
        refreshDataHead()
        refreshDataList(false)
    }

    /**
     *请求数据列表
     */
    private fun refreshDataList(isMoreLoad: Boolean) {
        // The request runs on the io scheduler, and results are delivered on the main thread
        // because every callback touches views.
        app.client.qaService.getAnswers(questionId, page).subscribeOn(Schedulers.io()).unwrap().observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = {
                    if (!isMoreLoad){
                        //添加热门回答
                        val hot = it.results.top?: listOf()
                        // Only the first page sets topSize; load-more pages leave it unchanged.
                        topSize = hot.size
                        for (i in hot) {
                            //每一项不展开
                            questionDetailAdapter.expandStatus.add(false)
                        }
                        // Marks the first hot.size entries of topStatus as true, so two top
                        // answers set indexes 0 and 1. Any other size, including 0, leaves
                        // topStatus untouched.
                        when(hot.size){
                            1 -> questionDetailAdapter.topStatus[0] = true
                            2 -> {
                                questionDetailAdapter.topStatus[0] = true
                                questionDetailAdapter.topStatus[1] = true
                            }
                            3 -> {
                                questionDetailAdapter.topStatus[0] = true
                                questionDetailAdapter.topStatus[1] = true
                                questionDetailAdapter.topStatus[2] = true
                            }
                        }
                        // setNewData replaces the adapter contents with the top answers, and this
                        // page's ordinary answers are appended after them. For example, 2 top and
                        // 10 ordinary answers give data indexes 0–1 and 2–11, with 12 expandStatus
                        // entries.
                        questionDetailAdapter.setNewData(hot)
                    }
                    //添加普通回答
                    val answer = it.results.answer?: listOf()
                    for (i in answer) {
                        // One collapsed flag per ordinary answer, added in the same order as
                        // addData below.
                        questionDetailAdapter.expandStatus.add(false)
                    }
                    questionDetailAdapter.addData(answer)
                    //回答为空
                    val top = it.results.top
                    val data = it.results.answer
                    if (top.isEmpty() && data.isEmpty()){
                        // The empty block appears when this page has neither top nor ordinary
                        // answers. Otherwise the "all answers" label and its count are shown.
                        head.liner_search_empty.visibility = View.VISIBLE
                    }else{
                        head.tv_all_answer.visibility = View.VISIBLE
                        head.tv_all_answer_num.visibility = View.VISIBLE
                    }
                    //加载更多设置
                    if (it.hasNext()){
                        // hasNext decides whether the load-more footer stays active for the next
                        // scroll.
                        questionDetailAdapter.loadMoreComplete()
                        questionDetailAdapter.setEnableLoadMore(true)
                    }else{
                        questionDetailAdapter.setEnableLoadMore(false)
                        questionDetailAdapter.loadMoreEnd()
                    }
                },onError = {
                    if (isMoreLoad) {
                        // A failed load-more steps page back and shows the retry state. A failed
                        // first load just ends loading.
                        page--
                        questionDetailAdapter.loadMoreFail()
                    } else {
                        questionDetailAdapter.loadMoreEnd()
                    }
                })
    }

    /**
     *问题详情接口
     */
    private fun refreshDataHead() {
        // If the details request fails, the header, the input bar and the list are hidden, and the
        // empty view shows a "question deleted" message instead.
        app.client.qaService.getQuestionDetails(questionId).subscribeOn(Schedulers.io()).unwrap().observeOn(AndroidSchedulers.mainThread())
                .subscribeBy (onSuccess = {
            refreshView(it)
        }, onError = {
                    head.visibility = View.GONE
                    liner_bottom.visibility = View.GONE
                    recycle_view_question_detail.visibility = View.GONE
                    empty_view.visibility = View.VISIBLE
                    empty_view.tv_community_empty_content.text = "该问题已被删除"
                })
    }

    /**
     *refresh head
     */
    private fun refreshView(question: Question?) {
        // Stored so the praise handler and postAnswer can read the publisher, the title and the
        // answer count.
        this.question = question
        head.apply {
            // The avatar loads only for a non-blank URL. Any exception from Picasso is printed and
            // swallowed so the rest of the header still fills.
            if (!question?.userInfo?.headImg.isNullOrBlank()){
                try {
                    Picasso.with(img_vehicle_icon.context).
                            load(question?.userInfo?.headImg).
                            placeholder(R.mipmap.ic_mine_head_default).
                            resizeDimen(R.dimen.dimen_25dp, R.dimen.dimen_25dp).
                            into(img_vehicle_icon)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
            //设置图片
            val picList = question?.media?: listOf()
            // Only the first media item is shown in the header.
            if (picList.isNotEmpty()){
                img_question_picture.visibility = View.VISIBLE
                GlideUtil.loadPicture(img_question_picture,picList[0],R.drawable.icon_community_picture_default)
            }else{
                img_question_picture.visibility = View.GONE
            }
            //回答数量
            val answerNumber = question?.answerNumber?: 0
            // The count labels are only ever shown here, never hidden, so a later zero count
            // leaves earlier labels visible.
            if (answerNumber > 0){
                tv_all_answer_num.text = question?.answerNumber.toString()
                tv_all_answer_num.visibility = View.VISIBLE
                tv_all_answer.visibility = View.VISIBLE
            }
            //设置title
            tv_title.apply {
                paint.isFakeBoldText = true
                text =  question?.title?:""
            }
            //设置name
            tv_use_name.text = question?.userInfo?.username?: ""
            //设置品牌
            val brand = question?.userInfo?.brand?: ("${question?.userInfo?.serial}")
            tv_head_vehicle_brand.text = brand
            if (question?.userInfo?.brand.isNullOrEmpty()){
                tv_head_vehicle_brand.visibility = View.GONE
            }else{
                tv_head_vehicle_brand.visibility = View.VISIBLE
            }
            //设置question
            if (question?.content.isNullOrEmpty()){
                tv_content.visibility = View.GONE
            }else{
                tv_content.visibility = View.VISIBLE
                tv_content.text = question?.content?: ""
            }
            //点击图片
            img_question_picture.onClick {
                val ft = supportFragmentManager
                        .beginTransaction()
                ft.add(ShowPictureDialog.newInstance(question?.media!![0]), "ShowPictureDialog")
                // commitNow runs the transaction synchronously instead of queuing it.
                ft.commitNow()
            }
        }
    }

    /**
     *assignView
     */
    private fun assignView() {
        // Registers this activity as the keyboard listener; onKeyboardChange currently does
        // nothing.
        KeyBoardChangeListener(this).setKeyBoardListener(this)
        ToolbarUtil.initToolbar(this,"问题详情")
        // Pre-fills the header from the intent; refreshDataHead later overwrites it with server
        // data.
        if (questionOld != null) refreshView(questionOld)
        recycle_view_question_detail.apply{
            scrollToPosition(0)
            layoutManager = LinearLayoutManager(this@QuestionDetailsActivity, LinearLayoutManager.VERTICAL,false)
            adapter = questionDetailAdapter
        }
        questionDetailAdapter.apply {
            addHeaderView(head)
            // Load-more stays off until an answers page reports hasNext.
            setEnableLoadMore(false)
            //点赞
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.img_item_praise -> {
                        // checkLogged returning false stops the praise here.
                        if (!AccountUtil.checkLogged(this@QuestionDetailsActivity)) return@setOnItemChildClickListener
                        // Position is used as an index into data, and one is added for the header
                        // when notifying the adapter.
                        val answer = data[position] as Answer
                        // success branches on iLike as it was before the click. For example,
                        // likeNumber 5 with iLike false posts a praise with true, sets likeNumber
                        // to 6, then flips iLike to true.
                        PraiseHelper.changeIsLike(this@QuestionDetailsActivity, view.findViewById<View>(R.id.img_item_praise) as ImageView, answer.iLike, object : CommunityCallBack {
                            override fun success() {
                                if (answer.iLike) {
                                    try {
                                        // When the current user published the question,
                                        // publisherLike follows the new state. Failures reading
                                        // the account are only logged, and the praise continues.
                                        val publisherId = question?.userInfo?.id
                                        val userId = app.accountUser.user_id
                                        if (publisherId == userId) {
                                            answer.publisherLike = false
                                        }
                                    } catch (e: Exception) {
                                        Log.e(TAG, "未登录用户信息获取失败")
                                    }
                                    QaPraiseHelper.postPraise(this@QuestionDetailsActivity, answer.id!!, false)
                                    answer.likeNumber = answer.likeNumber - 1
                                } else {
                                    try {
                                        val publisherId = question?.userInfo?.id
                                        val userId = app.accountUser.user_id
                                        if (publisherId == userId) {
                                            answer.publisherLike = true
                                        }
                                    } catch (e: Exception) {
                                        Log.e(TAG, "未登录用户信息获取失败")
                                    }
                                    QaPraiseHelper.postPraise(this@QuestionDetailsActivity, answer.id!!, true)
                                    answer.likeNumber = answer.likeNumber + 1
                                }
                                // The toggle comes after the count update, so both branches above
                                // read the old state.
                                answer.iLike = !answer.iLike
                                //点完赞后，topic的paise需要发生变化。
                                questionDetailAdapter.notifyItemChanged(position+1)
                            }

                            // On failure nothing changes, so the answer's count and state stay as
                            // they were.
                            override fun fail() {}
                        })
                    }
                }
            }
            //加载更多
            setOnLoadMoreListener({
                // page is advanced before the request; refreshDataList's error path undoes this.
                ++page
                refreshDataList(true)
            }, recycle_view_question_detail)
        }
        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
        //发送回答
        et_question.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Send is enabled only when the trimmed text is non-empty, so whitespace-only
                // input cannot be sent.
                tv_send_answer.isEnabled = s.toString().trim().isNotEmpty()
                // The edit icon with 20 px padding shows at the start while the box is empty, and
                // is removed as soon as there is any text.
                if (s == null || s.isEmpty()){
                    et_question.compoundDrawablePadding = 20
                    et_question.setCompoundDrawables(drawable,null,null,null)
                }else{
                    et_question.setCompoundDrawables(null,null,null,null)
                }
            }
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        // throttleFirst lets only the first click in each one-second window through, so a double
        // tap does not post twice.
        RxView.clicks(tv_send_answer).throttleFirst(1, TimeUnit.SECONDS).subscribe(object : Action1<Void> {
            override fun call(v: Void?) {
                if (!AccountUtil.checkLogged(this@QuestionDetailsActivity)) return
                postAnswer()
            }
        })
    }

    /**
     * post answer
     */
    private fun postAnswer() {
        // Offline, no request is made and a "network disconnected" toast is shown instead.
        if (NetUtil.isNetConnected(this)) {
            val content = et_question.text.toString()
            // The title is null if the question header has not loaded yet.
            val answerQuestion = AnswerRequest.Question(questionId, question?.title)
            //如果是VIP会员，带上车型信息
            val userInfo = UserInfo()
            val account = app.account
            // VIP users attach brand, serial and type, using empty strings where the vehicle data
            // is missing. Other users send an empty UserInfo.
            if (account.user!!.isVip){
                val vehicle = account.vehicle
                userInfo.brand = vehicle?.vehicleType?.brand?:""
                userInfo.serial = vehicle?.vehicleType?.serial?:""
                userInfo.vehicleType = vehicle?.vehicleType?.type?:""
            }
            // On success, the answer is inserted at topSize in both expandStatus and data to keep
            // them aligned. The count is then raised, the input cleared, the keyboard hidden and a
            // toast shown.
            app.client.qaService.postAnswer(AnswerRequest(content,userInfo,answerQuestion)).subscribeOn(Schedulers.io()).unwrap().observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onSuccess = {
                        //回答添加展示
                        head.liner_search_empty.visibility = View.GONE
                        head.tv_all_answer.visibility = View.VISIBLE
                        head.tv_all_answer_num.visibility = View.VISIBLE
                        questionDetailAdapter.expandStatus.add(topSize,false)
                        questionDetailAdapter.addData(topSize, it)
                        //回答数加一
                        question?.let { q ->
                            q.answerNumber = (q.answerNumber ?: 0) + 1
                            // A null count is treated as 0, so 3 becomes 4 and null becomes 1.
                            head.tv_all_answer_num.text = q.answerNumber.toString()
                        }
                        //内容置为空
                        et_question.setText("")
                        //收起键盘
                        KeyboardUtil.hideKeybord(this@QuestionDetailsActivity,et_question)
                        Toast.makeText(this@QuestionDetailsActivity,"回答成功",Toast.LENGTH_SHORT).show()
                   },onError = {
                        Toast.makeText(this@QuestionDetailsActivity,"回答失败",Toast.LENGTH_SHORT).show()
                    })
        } else {
            ToastUtil.showShortToast(this@QuestionDetailsActivity, "发送失败，网络好像断开了")
        }
    }

    override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {

    }

    companion object {
        /**
         * Tag for the log lines in the praise handler.
         */
        val TAG = "QuestionDetailsActivity"
        const val QUESTION = "QUESTION"
        const val QUESTION_ID = "QUESTION_ID"


        /**
         * Passes only the id, so the header stays empty until getQuestionDetails returns.
         */
        fun launch(context: Context, questionId: String) {
            val intent = Intent(context, QuestionDetailsActivity::class.java)
            intent.putExtra(QUESTION_ID, questionId)
            context.startActivity(intent)
        }

        /**
         * Also passes the Question as a parcelable, so assignView can fill the header immediately.
         */
        fun launch(context: Context, question: Question,questionId:String) {
            val intent = Intent(context, QuestionDetailsActivity::class.java)
            intent.putExtra(QUESTION, question)
            intent.putExtra(QUESTION_ID, questionId)
            context.startActivity(intent)
        }
    }
}
