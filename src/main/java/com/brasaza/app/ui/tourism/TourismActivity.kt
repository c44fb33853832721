/*
 * Shows a scrolling list of tourism routes under a header, loaded through TourismViewModel and
 * paged by the quick adapter's load-more callback. onCreate sets the layout, wires views and
 * LiveData observers in assignView, then starts the first load. The data observer replaces the
 * list or shows an empty view with a retry action, and the moreData observer appends pages.
 * Tapping certain route types logs an analytics event and opens the route's web page, while
 * scrolling fades the title bar from transparent to opaque.
 */
package com.brasaza.app.ui.tourism

import android.animation.ArgbEvaluator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jaeger.library.StatusBarUtil
import com.telmenex.constant.DateUtil
import com.telmenex.constant.px
import com.telmenex.klicenservice.Request.TourismRequest
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.tourism.adapter.TourismListAdapter
import com.brasaza.app.ui.tourism.bean.TourismBean
import com.brasaza.app.ui.tourism.vm.TourismViewModel
import com.brasaza.app.ui.web.TBSWebViewActivity
import com.brasaza.app.widget.refresh.DefRefreshView
import com.brasaza.app.widget.refresh.SwipeRefreshView
import org.jetbrains.anko.sdk25.coroutines.onClick

class TourismActivity : BaseActivity() {
    /**
     * Set in onCreate before assignView, because assignView registers observers on its LiveData
     * and the lazy adapter's load-more callback calls it.
     */
    private lateinit var viewModel: TourismViewModel


    private val linearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    /**
     * Inflated without a parent, and attached as the adapter's header when the adapter is built
     * and again by the data observer after an empty result removed it.
     */
    private val headView: View by lazy {
        layoutInflater.inflate(R.layout.tourism_head, null)
    }

    /**
     * Shown when a load returns null or an empty list; its retry text reruns the same first-page
     * load as pull-to-refresh.
     */
    private val emptyView: View  by lazy {
        val view = layoutInflater.inflate(R.layout.view_tourism_empty, null)
        view.findViewById<TextView>(R.id.tv_community_empty_content).setText(R.string.hint_web_view_load_fail)
        view.findViewById<TextView>(R.id.tv_repeat_load).onClick {
            refreshData()
        }
        return@lazy view

    }
    private val argbEvaluator by lazy {
        ArgbEvaluator()
    }

    /**
     * Built on first access, which must come after setContentView because the load-more listener
     * is bound to the RecyclerView found by id; assignView satisfies this.
     */
    private val adapter by lazy {
        val adapter = TourismListAdapter(arrayListOf())
        // Load-more stays off until the first non-empty page arrives.
        adapter.setEnableLoadMore(false)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The next-page request carries the ids of loaded items of types 6, 4 and 5; a null id
            // is sent as 0, so items [id 3 type 4, id 8 type 1] give [3].
            val ids = ArrayList<Int>()
            adapter.data.forEach {
                if (it.tourismType == 6 || it.tourismType == 4 || it.tourismType == 5) {
                    ids.add(it.id ?: 0)
                }
            }
            viewModel.loadMoreData(app, TourismRequest(ids))

        }, findViewById<RecyclerView>(R.id.recycle_view_tourism))

        adapter.setHeaderAndEmpty(true)
        adapter.addHeaderView(headView)
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val tb = adapter.data[i] as TourismBean
            // Only these four types react to a tap; any other type does nothing.
            if (tb.tourismType == 1 || tb.tourismType == 6 || tb.tourismType == 4 || tb.tourismType == 5) {
                val userData = app.accountUser
                val params = mapOf(
                        "user_id" to userData?.user_id.toString(),
                        "user_phone" to app.accountUser?.phone,
                        "user_name" to app.accountUser?.name,
                        "id" to tb.id.toString(),
                        "click_time" to DateUtil.date2cn(System.currentTimeMillis())
                )
                AnalyzeApi.analyze(
                        "selfdriving", "self-driving-route-${tb.id}", params
                )
                TBSWebViewActivity.launchWithSharable(this, tb.skipUrl, "行程详情")
            }
        }
        return@lazy adapter
    }

    /**
     * Scroll offset in pixels at which the title bar becomes fully opaque; smaller offsets give a
     * partial fade.
     */
    private val tagScrollY = 1000.0f // RecyclerView滚动的距离：Y轴方向


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede assignView, which observes this view model's LiveData.
        viewModel = ViewModelProviders.of(this).get(TourismViewModel::class.java)
        StatusBarUtil.setTransparentForImageView(this, null)
        setContentView(R.layout.activity_tourism)
        assignView()

        // Runs after the observers are registered, so the result reaches the adapter through the
        // data observer.
        refreshData()
    }

    private fun refreshData() {
        viewModel.loadData(app)
    }

    private fun assignView() {

        findViewById<SwipeRefreshView>(R.id.refresh_layout).setColorSchemeColors(ContextCompat.getColor(this, R.color.k6_accent))


        //刷新布局
        findViewById<SwipeRefreshView>(R.id.refresh_layout).setOnRefreshListener {
            // Keeps the spinner showing until the data observer clears it when the reload result
            // arrives.
            findViewById<SwipeRefreshView>(R.id.refresh_layout).setRefreshing(true)
            refreshData()
        }
        (findViewById<SwipeRefreshView>(R.id.refresh_layout).getTopRefreshView() as DefRefreshView).padding = 30.px
        //我的行程
        findViewById<TextView>(R.id.tv_my_tourism).onClick {
            val userData = app.accountUser
            val params = mapOf(
                    "user_id" to userData?.user_id.toString(),
                    "user_phone" to app.accountUser?.phone,
                    "user_name" to app.accountUser?.name,
                    "click_time" to DateUtil.date2cn(System.currentTimeMillis())
            )
            AnalyzeApi.analyze("selfdriving", "self-driing-myorder", params)
            // Logs the click with the current user's details, then opens a fixed web page titled
            // by the second string.
            TBSWebViewActivity.start(this@TourismActivity, "http://tourism.example/web_items/selfDriving/dist/index.html#/predetermine-list", "自驾游")
        }
        findViewById<ImageView>(R.id.img_back).onClick {
            onBackPressed()
        }
        findViewById<RecyclerView>(R.id.recycle_view_tourism).apply {
            layoutManager = linearLayoutManager
            // The qualified name is needed because inside apply the bare name would mean the
            // RecyclerView's own adapter property.
            adapter = this@TourismActivity.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    val scrollYDistance = getScrollYDistance(linearLayoutManager).toFloat()
                    // Past 1000 px the bar is solid white with a grey strip, at exactly 0 both are
                    // fully transparent, and in between the colours are blended by fraction, so
                    // 500 px gives 0.5 and an alpha about halfway between 0x00 and 0xFF.
                    if (scrollYDistance > tagScrollY) {
                        this@TourismActivity.findViewById<LinearLayout>(R.id.rel_title).setBackgroundColor(Color.WHITE)
                        this@TourismActivity.findViewById<TextView>(R.id.tv_tool_bar).setBackgroundColor(Color.parseColor("#757575"))

                    } else if (scrollYDistance == 0f) {
                        this@TourismActivity.findViewById<LinearLayout>(R.id.rel_title).setBackgroundColor(Color.parseColor("#00ffffff"))
                        this@TourismActivity.findViewById<TextView>(R.id.tv_tool_bar).setBackgroundColor(Color.parseColor("#00757575"))
                    } else {
                        this@TourismActivity.findViewById<LinearLayout>(R.id.rel_title).setBackgroundColor(
                                argbEvaluator.evaluate(scrollYDistance / tagScrollY, Color.parseColor("#00ffffff"), Color.WHITE) as Int)
                        this@TourismActivity.findViewById<TextView>(R.id.tv_tool_bar).setBackgroundColor(
                                argbEvaluator.evaluate(scrollYDistance / tagScrollY, Color.parseColor("#00757575"), Color.parseColor("#757575")) as Int)

                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }
            })

        }
        viewModel.data.observe(this@TourismActivity, object : Observer<List<TourismBean>> {
            override fun onChanged(contracts: List<TourismBean>?) {
                // Every result, empty or not, ends the pull-to-refresh spinner.
                findViewById<SwipeRefreshView>(R.id.refresh_layout).setRefreshing(false)
                if (contracts != null && !contracts.isEmpty()) {
                    adapter.setNewData(contracts)
                    // The empty branch removes all headers, so the header is re-added only when
                    // missing; checking the count avoids adding it twice.
                    if (adapter.headerLayoutCount == 0) adapter.addHeaderView(headView)
                    adapter.setEnableLoadMore(true)
                } else {
                    // The header is removed so only the empty view with its retry text shows.
                    adapter.emptyView = emptyView
                    adapter.removeAllHeaderView()
                    adapter.loadMoreComplete()
                    adapter.setEnableLoadMore(false)
                }
            }
        })
        viewModel.moreData.observe(this@TourismActivity, object : Observer<List<TourismBean>> {
            override fun onChanged(contracts: List<TourismBean>?) {
                // A non-empty page is appended and paging stays on; an empty or null page marks
                // the end so no further requests are made.
                if (contracts != null && !contracts.isEmpty()) {
                    adapter.addData(contracts)
                    adapter.loadMoreComplete()
                    adapter.setEnableLoadMore(true)
                } else {
                    adapter.loadMoreEnd(true)
                }
            }
        })

        viewModel.slogan.observe(this@TourismActivity, object : Observer<String?> {
            override fun onChanged(t: String?) {
                (headView.findViewById<TextView>(R.id.tv_tourism_description)).text = t ?: ""
            }
        })

        viewModel.loadMoreError.observe(this@TourismActivity, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                // A null or false value is ignored; only true switches the footer to its failed
                // state.
                if (t == true) {
                    adapter.loadMoreFail()
                }
            }
        })

    }

    /**
     * Estimates the vertical scroll offset as the first visible position times that row's height
     * minus its top, so position 3, height 200 and top -50 give 3*200 - (-50) = 650. The estimate
     * assumes every row before it has the same height as the visible one.
     */
    private fun getScrollYDistance(layoutManager: LinearLayoutManager): Int {
        // 获取Y轴偏移量，即：Y轴滚动的距离
        // 通过LayoutManager找到当前显示的第一个条目的View
        // Y轴偏移量 = 当前显示的条目的高度 * 下标 - 当前条目的头部移出屏幕的高度
        //RecyclerView距离顶部的距离

        var position = layoutManager.findFirstVisibleItemPosition();
        var firstVisiableChildView = layoutManager.findViewByPosition(position)
        var itemHeight = firstVisiableChildView.height
        return (position) * itemHeight - firstVisiableChildView.getTop()
    }

    companion object {
        private val TAG = TourismActivity::class.java.simpleName
        fun launch(context: Context) {
            val intent = Intent(context, TourismActivity::class.java);
            context.startActivity(intent)
        }

        /**
         * The given value replaces any flags on the intent before the activity is started.
         */
        fun launch(context: Context, flag: Int) {
            val intent = Intent(context, TourismActivity::class.java);
            intent.flags = flag
            context.startActivity(intent)
        }
    }

}
