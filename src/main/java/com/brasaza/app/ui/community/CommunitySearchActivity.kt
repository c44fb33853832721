/*
 * Runs a community search screen. Until the user types, it shows locally stored search history;
 * once text is entered, the same RecyclerView switches to a paged result list fetched from the
 * community service. Each text change resets to page 1 and sends a new request, and clearing the
 * text switches back to the history adapter. History lives in two parallel lists kept in the same
 * order and saved as a JSON string array under COMMUNITY_SEARCH through SpUtil. It is capped at
 * ten entries, newest first. Tapping a result opens a question directly, or fetches a topic first
 * and then opens its detail screen.
 */
package com.brasaza.app.ui.community

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.KeyboardUtil
import com.telmenex.constant.SpUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.model.Topic
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.rest.Unwrap
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.community.adapter.CommunitySearch1Adapter
import com.brasaza.app.ui.community.adapter.CommunitySearchAdapter
import com.brasaza.app.ui.questionk7.QuestionDetailsK7Activity
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity
import com.brasaza.app.util.DialogUtil

import kotlinx.android.synthetic.main.activity_community_search.*

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class CommunitySearchActivity : BaseActivity() {

    companion object {
        internal const val TAG = "CommunitySearchActivity"
        /**
         * Key under which the history list is saved as JSON; cleanHistoryStatus overwrites it with
         * an empty string.
         */
        const val COMMUNITY_SEARCH = "COMMUNITY_SEARCH"
        fun launch(context: Context) {
            context.startActivity(Intent(context, CommunitySearchActivity::class.java))
        }

        fun launch(fragment: Fragment) {
            fragment.startActivity(Intent(fragment.activity, CommunitySearchActivity::class.java))
        }
    }

    /**
     * Last non-empty query text, sent with each search request and handed to the result adapter.
     */
    private var keyWords = ""
    /**
     * Result page number, starting at 1. refreshData resets it, load-more advances it, and a
     * failed load-more steps it back.
     */
    internal var page = 1

    /**
     * History list handed to the history adapter; every add or remove here is paired with the same
     * change to dataAllRecord.
     */
    internal val dataRecord: ArrayList<String> by lazy {
        ArrayList<String>()
    }

    /**
     * Twin of dataRecord that is serialized to storage, so both lists must stay the same length
     * and order.
     */
    internal val dataAllRecord: ArrayList<String> by lazy {
        ArrayList<String>()
    }

    internal val searchEmptyView: View by lazy {
        layoutInflater.inflate(R.layout.view_community_search_empty, null)
    }

    internal val searchHeaderView: View by lazy {
        layoutInflater.inflate(R.layout.view_community_search_header, null)
    }

    /**
     * The footer's clear button wipes both lists and the stored value.
     */
    internal val searchFooterView: View by lazy {
        val view = layoutInflater.inflate(R.layout.view_community_search_footer, null)
        view.findViewById<TextView>(R.id.tv_clean_history).setOnClickListener {
            //清空本地数据
            cleanHistoryStatus()
        }
        view
    }


    /**
     * History adapter. A tap copies the entry into the search box, and a long press deletes one
     * entry after confirmation.
     */
    internal val communitySearch1Adapter: CommunitySearch1Adapter by lazy {
        val adapter = CommunitySearch1Adapter()
        adapter.setOnItemClickListener { _, view, i ->
            KeyboardUtil.hideKeybord(this, ed_search)
            // setText fires onTextChanged with non-empty text, which runs refreshData, so tapping
            // history starts a search and swaps adapters.
            ed_search.setText(dataRecord[i])
        }
        adapter.setOnItemLongClickListener { baseQuickAdapter, _, position ->
            val text = ed_search.text.toString()
            // An empty box means the history list is the one on screen, so the position refers to
            // a history entry.
            if (text.isNullOrBlank()) { // 删除历史记录 before 是为了 不与搜索内容冲突
                DialogUtil.showDialog(this, "提示", "确认删除本条搜索记录？",
                        "确认", DialogInterface.OnClickListener { d, i ->
                    dataRecord.removeAt(position)
                    // The same index is removed from both lists so they stay aligned before the
                    // full list is saved again.
                    dataAllRecord.removeAt(position)
                    SpUtil.getString(COMMUNITY_SEARCH).set(Gson().toJson(dataAllRecord))
                    communitySearch1Adapter.notifyDataSetChanged()
                    // Deleting the last entry hides the header and footer and clears storage
                    // through cleanHistoryStatus.
                    if (dataRecord.isEmpty()) {
                        cleanHistoryStatus()
                    }
                },
                        "取消")
            }
            false
        }
        adapter.addFooterView(searchFooterView)
        adapter.addHeaderView(searchHeaderView)
        adapter
    }


    /**
     * Result adapter. A tap first saves the current query to history, then routes on the item
     * type; a question id goes through toInt and a topic id through singleTopic.
     */
    private val communitySearchAdapter: CommunitySearchAdapter by lazy {
        val adapter = CommunitySearchAdapter()
        adapter.setOnItemClickListener { _, _, i ->
            KeyboardUtil.hideKeybord(this, ed_search)
            updateHistory()
            val data = adapter.data[i]
            when (data.type){
                "question" -> data.id?.let { QuestionDetailsK7Activity.launch(this, it.toInt()) }
                "topic" -> data.id?.let { singleTopic(this, it) }
            else -> Log.d(TAG, "异常的类型")
            }

        }
        // Load-more stays off until loadData receives a non-empty page.
        adapter.isEnableLoadMore = false
        adapter.setOnLoadMoreListener({
            // page is advanced before the request. On failure it steps back and loadMoreFail lets
            // the user retry the same page.
            page += 1
            loadData(true)
        }, recycle_view_search)
        // The empty view is hidden by cleanStatus while a new query is pending, and loadData shows
        // it again however the request ends.
        adapter.setEmptyView(searchEmptyView)
        adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_search)

        assignView()
    }

    @SuppressLint("CheckResult")
    private fun assignView() {
        recycle_view_search.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down more than 10 pixels in one step hides the keyboard.
                if (dy > 10) {
                    KeyboardUtil.hideKeybord(this@CommunitySearchActivity, ed_search)
                }
            }
        })
        recycle_view_search.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recycle_view_search.adapter = communitySearch1Adapter
        // Fills both history lists from storage before the user can type.
        getLocalDate()

        ed_search.setOnEditorActionListener { _, _, keyEvent ->
            var isReturn = false
            // A null event (for example an IME action button) gives keyCode 0, so only a real
            // Enter key is consumed and returns true.
            val keyCode = keyEvent?.keyCode ?: 0
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                isReturn = true
            }
            isReturn
        }

        ed_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //如果内容为空的时候 历史记录需要刷新,否则就需要重新加载 数据
                if (s != null && s.length == 0) {
                    tv_search.setTextColor(Color.parseColor("#FFE6E6E6"))
                    localStatus()
                    img_search_clean_content.visibility = View.GONE
                } else {
                    tv_search.setTextColor(Color.parseColor("#000000"))
                    keyWords = s.toString()
                    refreshData()
                    img_search_clean_content.visibility = View.VISIBLE
                    communitySearchAdapter.keyWords = keyWords
                }
            }

        })
        img_search_back.setOnClickListener { onBackPressed() }

        // The search already runs on text change, so this button only hides the keyboard and
        // records the query.
        tv_search.setOnClickListener {
            KeyboardUtil.hideKeybord(this, ed_search)
            updateHistory()
        }

        img_search_clean_content.setOnClickListener {
            ed_search.setText("")
        }

        // updateHistory also returns early for empty input. Returning false leaves the key to
        // default handling.
        ed_search.setOnKeyListener { view, i, keyEvent ->
            when (i) {
                KeyEvent.KEYCODE_ENTER -> {
                    if (!(tv_search.text.isNullOrBlank())) {
                        updateHistory()
                    }
                    KeyboardUtil.hideKeybord(this, ed_search)
                }

                KeyEvent.KEYCODE_SEARCH -> {
                    if (!(tv_search.text.isNullOrBlank())) {
                        updateHistory()
                    }
                    KeyboardUtil.hideKeybord(this, ed_search)
                }
            }
            false
        }
    }

    /**
     * Fetches the topic by id on the IO scheduler, unwraps the response and, on the main thread,
     * opens the detail screen with the returned id. Errors are only logged, so a failed tap shows
     * nothing.
     */
    @SuppressLint("CheckResult")
    internal fun singleTopic(context: Context, topicId: String) {
        (context.applicationContext as RetrofitApplication).client
                .topicService.single_topic(topicId.toInt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Unwrap.unwrap())
                .subscribe(object : Subscriber<Topic>() {
                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError ", e)
                    }

                    override fun onNext(response: Topic) {
                        TopicDetailK7Activity.launch(context, "" + response.id)
                    }

                })
    }

    /**
     * Adds the current query to the front of history unless it is empty or already present; an
     * existing entry is neither duplicated nor moved.
     */
    internal fun updateHistory(){
        if (ed_search.text.length ==0){
            return
        }
        var flag = true
        dataAllRecord.forEach {
            // flag stays true only if the text differs from every stored entry.
            flag = flag && ed_search.text.toString() != it
        }
        if (flag) { // 历史记录加一条记录
            // 历史记录只记录 10条
            if (dataAllRecord.size > 9) {
                dataAllRecord.removeAt(dataAllRecord.size - 1)
                // After the first removal dataAllRecord.size is 9, which is the last index of
                // dataRecord, so both lists lose their last entry.
                dataRecord.removeAt(dataAllRecord.size)
            }
            dataRecord.add(0, ed_search.text.toString())
            dataAllRecord.add(0, ed_search.text.toString())
            // The whole list is saved as JSON after every addition.
            SpUtil.getString(COMMUNITY_SEARCH).set(Gson().toJson(dataAllRecord))
        }
    }
    /**
     * 初始化本地存储 存在的数据的集合
     */
    private fun getLocalDate() {
        //反序列化集合时候用的
        val gsonStruct = object : TypeToken<List<String>>() {}.type
        // Any parse failure of the stored value is swallowed, leaving the history empty.
        try {
            dataRecord.addAll(Gson().fromJson<List<String>>(SpUtil.getString(COMMUNITY_SEARCH).get(), gsonStruct))
        } catch (e: Exception) {
        }
        dataAllRecord.addAll(dataRecord)
        communitySearch1Adapter.setNewData(dataRecord)
        // No stored history means the header and footer are hidden and storage is reset.
        if (dataRecord.isEmpty()) {
            cleanHistoryStatus()
        }

    }

    /**
     * 点击  清除历史记录 按钮
     */
    internal fun cleanHistoryStatus() {
        // Clears the same list instances in place, so later updateHistory calls add into them.
        dataRecord.clear()
        dataAllRecord.clear()
        communitySearch1Adapter.setNewData(dataRecord)
        searchHeaderView.visibility = View.GONE
        searchFooterView.visibility = View.GONE
        SpUtil.getString(COMMUNITY_SEARCH).set("")
    }

    /**
     * 本地历史记录的
     */
    private fun localStatus() {
        // The header and footer are shown only when at least one history entry exists.
        if (Util.isNullOrEmpty(dataRecord)) {
            searchHeaderView.visibility = View.GONE
            searchFooterView.visibility = View.GONE
        } else {  //首页需要展示本地有一条数据存在意味着 ，有底布局需要显示
            searchHeaderView.visibility = View.VISIBLE
            searchFooterView.visibility = View.VISIBLE
        }
        // Reattaches the history adapter, because cleanStatus swapped in the result adapter.
        recycle_view_search.adapter = communitySearch1Adapter
        communitySearch1Adapter.setNewData(dataRecord)
    }

    //刷新数据
    private fun refreshData() {
        // The result adapter is attached and emptied before the request, so results of the
        // previous query are not shown while loading.
        cleanStatus()
        page = 1
        loadData(false)
    }

    @SuppressLint("CheckResult")
    internal fun loadData(loadMore: Boolean = false) {
        // loadMore true appends the page, false replaces the list. A non-empty page completes
        // load-more and enables it; an empty page ends it. A failed load-more undoes the
        // increment, so if page 2 fails, page returns to 1 and the next load-more asks for 2
        // again.
        getApp().client
                .communityService.communitySearch(keyWords, page)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {

                    searchEmptyView.visibility = View.VISIBLE
                    if (loadMore) {
                        communitySearchAdapter.addData(it)
                    } else {
                        communitySearchAdapter.setNewData(it)
                    }
                    if (it.isNotEmpty()) {
                        communitySearchAdapter.loadMoreComplete()
                        communitySearchAdapter.isEnableLoadMore = true
                    } else {
                        communitySearchAdapter.loadMoreEnd(false)
                    }

                },
                        onException = {
                            searchEmptyView.visibility = View.VISIBLE
                            if (loadMore) page -= 1
                            communitySearchAdapter.loadMoreFail()
                        },
                        onEnd = {
                            searchEmptyView.visibility = View.VISIBLE
                        }
                )

    }

    private fun cleanStatus() {
        // Switches to result mode: result adapter attached, history header and footer hidden,
        // empty view hidden until a response arrives.
        recycle_view_search.adapter = communitySearchAdapter
        searchHeaderView.visibility = View.GONE
        searchFooterView.visibility = View.GONE
        communitySearchAdapter.setNewData(null)
        searchEmptyView.visibility = View.GONE
    }
}
