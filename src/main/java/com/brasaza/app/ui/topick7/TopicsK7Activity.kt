/*
 * Shows a pull-to-refresh, load-more list of community topics. A ViewModel fetches topics page by
 * page from the community service, and the activity observes its data and feeds each result to a
 * quick adapter. Page 1 results replace the list and later pages are appended. Tapping a row or
 * its comment count opens the topic detail screen.
 */
package com.brasaza.app.ui.topick7

import android.app.Application
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.base.util.placeholder
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.CommunitiesK7
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.common.LoadMoreableViewModel
import com.brasaza.app.ui.common.RefreshStatusHelper
import com.brasaza.app.ui.topick7.detail.TopicDetailK7Activity
import com.brasaza.app.util.SpanUtils
import com.brasaza.app.util.ToolbarUtil
import com.brasaza.app.util.countFormat
import com.brasaza.app.util.observe
import com.brasaza.app.util.rxClicks
import com.brasaza.app.util.stabilizer

import kotlinx.android.synthetic.main.activity_topics_k7.*
import kotlinx.android.synthetic.main.item_topics_topic_k7.view.*

import rx.Observable

class TopicsK7Activity : BaseActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, TopicsK7Activity::class.java))
        }
    }

    /**
     * ViewModelProviders scopes the instance to this activity, so it survives configuration
     * changes; the lazy delegate defers the lookup until first use.
     */
    private val viewModel: ViewModel by lazy {
        ViewModelProviders.of(this).get(ViewModel::class.java)
    }

    private val adapter by lazy {
        TopicsK7Adapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val topic = (adapter.data[position] as? CommunitiesK7.Topic)
                if (topic != null) {
                    TopicDetailK7Activity.launch(this@TopicsK7Activity, topic)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topics_k7)
        ToolbarUtil.initToolbar(this)
        // Order matters: assignViews subscribes to the data and binds refresh status before
        // refreshData starts the first request.
        assignViews()
        initData()
        refreshData()
    }

    private fun assignViews() {
        swipe_refresh_layout.setOnRefreshListener {
            viewModel.refreshData()
        }
        RefreshStatusHelper.bind(viewModel, this, swipe_refresh_layout, adapter)
        viewModel.data.observe(this) {
            // A page-1 result replaces the list, so a pull-to-refresh drops old rows. Any other
            // page is appended after the rows already shown.
            if (viewModel.page == 1) {
                adapter.setNewData(it)
            } else {
                adapter.addData(it)
            }
        }
    }

    private fun initData() {
        recycler_view.adapter = adapter.apply {
            // The adapter calls this when the list is scrolled near its end, which requests the
            // next page from the ViewModel.
            setOnLoadMoreListener({
                loadData()
            }, recycler_view)
        }
    }

    private fun refreshData() {
        viewModel.refreshData()
    }

    private fun loadData() {
        viewModel.loadData()
    }

    class ViewModel(application: Application) : LoadMoreableViewModel<List<CommunitiesK7.Topic>>(application) {

        /**
         * Each page number maps straight to one getTopics request.
         */
        override fun getLoadDataInterface(page: Int): Observable<BaseResponse<List<CommunitiesK7.Topic>>> {
            return app.client.getCommunityService().getTopics(page)
        }

        // A full page holds 20 topics; fewer means the last page was reached
        override fun hasNext(data: List<CommunitiesK7.Topic>): Boolean {
            return data.size == 20
        }

    }

    class TopicsK7Adapter : BaseQuickAdapter<CommunitiesK7.Topic, BaseViewHolder>(R.layout.item_topics_topic_k7) {
        override fun convert(helper: BaseViewHolder?, item: CommunitiesK7.Topic?) {
            helper?.itemView?.apply {
                // The click subscription is created on every bind, because rows are recycled
                // between topics.
                tv_comment_count.rxClicks.stabilizer.subscribe {
                    // A topic without an id makes the click return early, with no screen launched.
                    TopicDetailK7Activity.launch(context, item?.id ?: return@subscribe, true)
                }
                tv_title.text = item?.content
                Glide.with(img_cover)
                        .load(item?.photo)
                        .placeholder(R.drawable.ic_cover_telmenex_place_holder)
                        .into(img_cover)
                // Only an explicit true shows the marker. Null or false uses GONE, which also
                // frees its space in the layout.
                img_new.visibility = if (item?.isTop == true) View.VISIBLE else View.GONE
                tv_comment_count.text = SpanUtils()
                        .append("去评论")
                        .append("(${(item?.commentNumber ?: 0).countFormat()})")
                        .setForegroundColor(0xffCCD0D5.toInt())
                        .create()
            }
        }

    }


}
