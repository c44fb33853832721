/*
 * Lets the user search for places: an empty keyword shows the stored search history, and a
 * non-empty one is sent to a city search once the device location is known. Results arrive later
 * through a local broadcast and are shown in the same RecyclerView that shows the history, which
 * swaps between the history adapter and the result adapter. onCreate runs its steps in order: read
 * the incoming keyword, wire up the views, attach the result adapter, then start a one-shot
 * location request that fills in the keyword and searches. Picking a history or result entry saves
 * it as history type 1, posts an Intent on EventBus with the position, place and keyword, and
 * closes the screen.
 */
package com.brasaza.app.ui.map

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telmenex.amapservice.service.AMapLocationService
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.base.listener.OnItemClickListener
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klcservice.KlcMapService
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.mapservice.Place
import com.telmenex.mapservice.db.RouteHistoryManager
import com.telmenex.mapservice.models.RouteModel
import com.telmenex.mapservice.models.RouteModelDB
import com.telmenex.mapservice.models.RouteModelUtil
import com.telmenex.mapservice.util.AMapUtils
import com.brasaza.app.App
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.map.adapter.SearchResultAdapter
import com.brasaza.app.util.SpanUtils

import de.greenrobot.event.EventBus

import java.util.ArrayList

class SearchActivity : BaseActivity() {
    /**
     * Footer holding the clear-record button, inflated with no parent. Clearing deletes every
     * history entry of type 1, the same type that item clicks save, then reloads so the list shows
     * empty.
     */
    private val historyFooterView by lazy {
        LayoutInflater.from(this).inflate(R.layout.view_search_clear_record, null, false).apply {
            findViewById<TextView>(R.id.tv_clear).setOnClickListener {
                RouteHistoryManager.deleteAll(this@SearchActivity, 1)
                getLocalHistory()
            }
        }
    }

    /**
     * Lazy because findViewById needs setContentView to have run first; it is first touched in
     * assignViews.
     */
    private val surroundViewHolder by lazy {
        SurroundViewHolder(this, findViewById<ConstraintLayout>(R.id.cl_surround))
    }


    private val historyAdapter by lazy {
        SearchHistoryAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val item = adapter.data[position]
                // Entries that are not a Place are ignored, so nothing is posted and the screen
                // stays open.
                if (item !is Place) {
                    return@setOnItemClickListener
                }
                val intent = Intent("INTENT_ACTION_SEARCH_RESULT")
                // Only a position inside the data list records the item as history and updates the
                // keyword to its title; any other position sends the whole result list with
                // position -1.
                if (position >= 0 && position < adapter.data.size) {
                    intent.putExtra("EXTRA_SEARCH_POSITION", position)
                    intent.putExtra("EXTRA_SEARCH_RESULT", item)
                    defaultSearchWord = item.title
                    val history = RouteModel()
                    history.historyType = 1
                    history.setStartPlace(item)
                    RouteHistoryManager.add(this@SearchActivity, history)
                } else {
                    intent.putExtra("EXTRA_SEARCH_POSITION", -1)
                    intent.putParcelableArrayListExtra("EXTRA_SEARCH_RESULTS", resultPlaceList)
                }
                intent.putExtra("EXTRA_SEARCH_KEY", defaultSearchWord)
                EventBus.getDefault().post(intent)
                finish()
            }
        }
    }


    private val resultAdapter by lazy {
        // The adapter gets the keyword at creation, and the text watcher keeps it current through
        // setSearchKey.
        SearchResultAdapter(this, defaultSearchWord).apply {
            setOnItemClickListener(object : OnItemClickListener<Any> {
                override fun onItemClick(item: Any?, viewType: Int, position: Int) {
                    val intent = Intent("INTENT_ACTION_SEARCH_RESULT")
                    // The position is checked against resultPlaceList, which SearchReceiver keeps
                    // in step with the adapter's items. For example, with 5 results, a click at
                    // index 2 sends that place and position 2, while a position outside 0..4 sends
                    // all 5 places with -1.
                    if (position >= 0 && position < resultPlaceList.size) {
                        intent.putExtra("EXTRA_SEARCH_POSITION", position)
                        intent.putExtra("EXTRA_SEARCH_RESULT", resultPlaceList[position])
                        defaultSearchWord = resultPlaceList[position].title
                        val history = RouteModel()
                        history.historyType = 1
                        // The history entry's start place comes from the item the adapter passed
                        // in, while the posted extra comes from resultPlaceList at the same
                        // position.
                        history.setStartPlace(item as Place?)
                        RouteHistoryManager.add(this@SearchActivity, history)
                    } else {
                        intent.putExtra("EXTRA_SEARCH_POSITION", -1)
                        intent.putParcelableArrayListExtra("EXTRA_SEARCH_RESULTS", resultPlaceList)
                    }
                    intent.putExtra("EXTRA_SEARCH_KEY", defaultSearchWord)
                    EventBus.getDefault().post(intent)
                    finish()
                }
            })
        }
    }
    private val historyPlaceList by lazy {
        ArrayList<Place>()
    }

    private val resultPlaceList by lazy {
        ArrayList<Place>()
    }
    private var searchType = 0

    private var currentCity: Place? = null


    /**
     * Created once and reused; it is registered in onResume and unregistered in onPause, so
     * results are only received while the screen is in the foreground.
     */
    private var searchReceiver: SearchActivity.SearchReceiver? = null

    private var searchPlace: Place? = null
    /**
     * The current keyword. It is set from the launch intent, from every edit of the text field,
     * and from the title of a clicked entry, and it is sent as EXTRA_SEARCH_KEY.
     */
    internal var defaultSearchWord: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_v2)
        prepareData()
        assignViews()
        initData()
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        if (searchReceiver == null) {
            searchReceiver = SearchReceiver()
        }
        val filter = IntentFilter()
        filter.addAction("com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS")
        LocalBroadcastManager.getInstance(this).registerReceiver(searchReceiver, filter)
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver)
    }


    /**
     * Returns true without inflating any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar back arrow behaves like the cancel icon: it posts an empty result and
            // closes.
            android.R.id.home//返回箭头
            -> {
                searchFinish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun prepareData() {
        // Reads the keyword passed by startSearchNearByWithInput; it may be null when the screen
        // is launched without it.
        defaultSearchWord = intent.getStringExtra(EXTRA_KEY_WORD)

    }

    private fun assignViews() {
        listOf<ImageView>(
                findViewById(R.id.search_image_header),
                findViewById(R.id.search_image_clear)
        ).forEach { it.setOnClickListener { v -> onViewClicked(v) } }
        // The hint is built as a span that holds a search icon followed by the text.
        findViewById<EditText>(R.id.search_edit_key).let {
            it.hint = SpanUtils()
                    .appendImage(R.drawable.ic_map_search_search, 2)
                    .append(" 搜索地点")
                    .create()

            it.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    // The keyword is normalised by Util.nullToDefault before the clear icon and
                    // the adapter's key are updated from it.
                    defaultSearchWord = Util.nullToDefault(s.toString())

                    setSearchVisible()
                    resultAdapter?.let {
                        it.setSearchKey(Util.nullToDefault(defaultSearchWord))
                    }
                    // An empty keyword disables the search button and shows the history without
                    // searching; any non-empty keyword starts a new search on each edit.
                    if (Util.isNullOrEmpty(defaultSearchWord)) {
                        findViewById<TextView>(R.id.tv_search).let { it.setEnabled(false) }
                        getLocalHistory()
                        return
                    } else {
                        findViewById<TextView>(R.id.tv_search).let { it.setEnabled(true) }
                    }
                    searchForKey(s.toString())
                }
            })
        }
        findViewById<TextView>(R.id.tv_search).setOnClickListener { }
        surroundViewHolder.assignViews()
    }

    private fun initData() {

        // The result adapter is attached first, so with a keyword from the intent the list stays
        // on results; with no keyword, getLocalHistory swaps in the history adapter when it
        // finishes loading.
        findViewById<RecyclerView>(R.id.search_recycler_view_result).let { it.adapter = resultAdapter }
        if (Util.isNullOrEmpty(defaultSearchWord)) {
            getLocalHistory()
        }
    }

    fun getLocalHistory() {
        // Loads all history entries of type 1; the callback is moved onto the UI thread before it
        // touches any views.
        RouteHistoryManager.getAllAsync(this, 1, object : OnRequestCompletedListener<Any> {
            override fun onCompleted(result: Any?, errMsg: String?) {
                val list = RouteModelUtil.dbList2Route(result as MutableList<RouteModelDB>?)
                runOnUiThread {
                    run {
                        setSearchVisible()
                        historyAdapter.apply {
                            // Each stored route is shown as its start place, which is where the
                            // item clicks put the chosen place.
                            val mapList = list?.map { it.startPlace }
                            setNewData(mapList)
                            // The clear-record footer is shown only when there is at least one
                            // history entry.
                            if (mapList == null || mapList.isEmpty()) {
                                removeAllFooterView()
                            } else {
                                setFooterView(historyFooterView)
                            }
                        }

                        findViewById<RecyclerView>(R.id.search_recycler_view_result).let { it.adapter = historyAdapter }
                    }
                }

            }
        })
    }

    /**
     * Needs currentCity, which refreshData sets once location succeeds; until then every search
     * only shows a failure toast. Nothing is returned here: the list is filled only when
     * SearchReceiver gets a place_list broadcast.
     */
    private fun searchForKey(key: String?) {
        if (currentCity != null) {
            KlcMapService.searchInCity(this, key, currentCity!!.city)
        } else {
            ToastUtil.showShortToast(this, "定位失败，无法搜索")
        }
    }

    /**
     * Runs a single location request. Its result supplies the city for every later searchForKey
     * call.
     */
    private fun refreshData() {
        //设置监听事件，并开始定位
        AMapLocationService(this)
                .onlyOnce()
                .setOnGetAMapLocationListener(object : AMapLocationService.OnGetAMapLocationListener {
                    override fun onResult(place: Place?) {
                        // A null place leaves currentCity unset, so typed keywords cannot be
                        // searched for the rest of this screen's life.
                        if (place == null) {
                            ToastUtil.showShortToast(this@SearchActivity, "定位失败")
                            return
                        }
                        currentCity = place
                        if (!Util.isNullOrEmpty(defaultSearchWord)) {
                            // setText runs the TextWatcher, which updates the clear icon and the
                            // adapter key; moving the cursor to the end leaves it after the
                            // pre-filled keyword.
                            findViewById<EditText>(R.id.search_edit_key)?.setText(defaultSearchWord)
                            findViewById<EditText>(R.id.search_edit_key)?.setSelection(defaultSearchWord!!.length)
                        }
                        if (!Util.isNullOrEmpty(defaultSearchWord)) {
                            // 保证先定位到位置再搜索
                            searchForKey(defaultSearchWord)
                        }
                    }
                }).startLocation()
    }

    /**
     * The clear icon is shown only while the keyword is non-empty.
     */
    fun setSearchVisible() {
        if (Util.isNullOrEmpty(defaultSearchWord)) {
            findViewById<ImageView>(R.id.search_image_clear).let { it.visibility = View.GONE }
        } else {
            findViewById<ImageView>(R.id.search_image_clear).let { it.visibility = View.VISIBLE }
        }
    }

    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.search_image_clear // 这里对应输入框中的删除图标事件
            -> {
                // Clearing the field also runs the TextWatcher with an empty keyword, which
                // disables the search button and loads the history as well.
                defaultSearchWord = ""
                findViewById<EditText>(R.id.search_edit_key).setText(defaultSearchWord);
                getLocalHistory();
            }
            R.id.search_image_header // 这里对应输入框中的取消图标事件
            -> searchFinish()
        }
    }

    /**
     * Cancel posts the same action with an empty search_key extra, unlike the item clicks, which
     * use EXTRA_SEARCH_KEY.
     */
    private fun searchFinish() {
        val intent = Intent("INTENT_ACTION_SEARCH_RESULT")
        intent.putExtra("search_key", "")
        EventBus.getDefault().post(intent)
        finish()
    }

    private inner class SearchReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The incoming list replaces resultPlaceList and the adapter's items together, so
            // click positions index into the same data; the RecyclerView is then switched back
            // from history to results.
            val searchResults = intent.getParcelableArrayListExtra<Place>("place_list")
            resultPlaceList.clear()
            resultPlaceList.addAll(searchResults)
            setSearchVisible()
            val resultAdapter = resultAdapter
            resultAdapter.replaceItems(searchResults)
            findViewById<RecyclerView>(R.id.search_recycler_view_result).let { it.adapter = resultAdapter }
        }
    }

    /**
     * Nearby-service shortcuts. Tapping the panel opens SurroundServiceActivity, and each of the
     * four category tiles logs an analytics event and searches for its label around the current
     * location.
     */
    class SurroundViewHolder(private val activity: Activity, val root: View) {

        fun assignViews() {
            root.setOnClickListener { v ->
                AnalyzeApi.analyze("map", "searchMapMore")
                SurroundServiceActivity.launch(activity, true)
            }
            root.findViewById<View>(R.id.food).also {
                //地图搜索美食
                it.findViewById<ImageView>(R.id.img_title).setImageResource(R.drawable.icon_service_recommend_food6)
                it.findViewById<TextView>(R.id.tv_child_title).setText("美食")
                it.setOnClickListener { AnalyzeApi.analyze("map", "searchMapFood")
                    searchServiceNearBy("美食") }
            }
            root.findViewById<View>(R.id.gas).also {
                //地图搜索加油站
                it.findViewById<ImageView>(R.id.img_title).setImageResource(R.drawable.icon_service_recommend_oil6)
                it.findViewById<TextView>(R.id.tv_child_title).setText("加油站")
                it.setOnClickListener { AnalyzeApi.analyze("map", "searchMapPetrol")
                    searchServiceNearBy("加油站") }
            }
            root.findViewById<View>(R.id.car_wash).also {
                //地图搜索洗车店
                it.findViewById<ImageView>(R.id.img_title).setImageResource(R.drawable.icon_service_recommend_wash_car6)
                it.findViewById<TextView>(R.id.tv_child_title).setText("洗车店")
                it.setOnClickListener { AnalyzeApi.analyze("map", "searchMapWashcar")
                    searchServiceNearBy("洗车店") }
            }
            root.findViewById<View>(R.id.parking).also {
                //地图搜索停车场
                it.findViewById<ImageView>(R.id.img_title).setImageResource(R.drawable.icon_service_recommend_parking6)
                it.findViewById<TextView>(R.id.tv_child_title).setText("停车场")
                it.setOnClickListener { AnalyzeApi.analyze("map", "searchMapParking")
                    searchServiceNearBy("停车场") }
            }
        }

        internal fun searchServiceNearBy(key: String) {
            // Uses the location stored on the App object rather than the city this activity looked
            // up, so it can fail even when keyword search works.
            val location = (root.context.applicationContext as App).myLocation
            if (location == null) {
                ToastUtil.showShortToast(root.context, "定位失败，无法搜索")
                return
            }
            val position = LatLng(location.latitude, location.longitude)
            // When the nearby search returns, the app opens TravelTraceActivity with
            // FLAG_ACTIVITY_NEW_TASK, since the context may not be an Activity. It then sends the
            // keyword and results 100 ms later on the root view's handler; if the view has no
            // handler, nothing is sent.
            AMapUtils.searchSurround(root.context, position, key) { list ->
                TravelTraceActivity.launch(root.context, Intent.FLAG_ACTIVITY_NEW_TASK)
                root.handler?.postDelayed({
                    SurroundServiceActivity.sendSearchWords(key, 0, list, true)
                }, 100)
            }
        }
    }

    /**
     * Shows history entries in the search-result row layout, swapping in the history icon and
     * filling the place's title and address; a null holder or item leaves the row unchanged.
     */
    class SearchHistoryAdapter : BaseQuickAdapter<Place, BaseViewHolder>(R.layout.adapter_search_result) {

        override fun convert(helper: BaseViewHolder?, item: Place?) {
            helper?.itemView?.let { view ->
                view.findViewById<ImageView>(R.id.result_image_header).setImageResource(R.drawable.ic_search_history_item)
                view.findViewById<TextView>(R.id.result_text_title).text = item?.title
                view.findViewById<TextView>(R.id.result_text_content).text = item?.address
            }
        }

    }

    companion object {
        /**
         * 搜地点Activity
         */
        val TAG = "SearchActivity"
        // 传入
        val EXTRA_KEY_WORD = "EXTRA_KEY_WORD"
        val EXTRA_SEARCH_PLACE = "EXTRA_SEARCH_PLACE"
        private val START_FLAG_NEAR_BY = 0
        private val START_FLAG_IN_CITY = 1
        private val START_FLAG_IN_CITY_INPUT = 2
        private val START_FLAG_IN_CITY_INPUT_REQUEST = 3
        private val START_FLAG_NEAR_BY_INPUT = 4
        private val START_FLAG = "start_flag"
        private val EXTRA_PLACE = "EXTRA_PLACE"

        /**
         * 以附近搜索方式启动，并传入默认关键字
         */
        fun startSearchNearByWithInput(context: Context, defaultSearchWord: String?) {
            // The start flag is set on the intent, but only the keyword, after Util.nullToDefault,
            // is read back by prepareData.
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(START_FLAG, START_FLAG_NEAR_BY)
            intent.putExtra(EXTRA_KEY_WORD, Util.nullToDefault(defaultSearchWord))
            context.startActivity(intent)
        }
    }


}
