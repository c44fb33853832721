/*
 * Shows two grids of nearby-service categories, recommended and hot, and runs a nearby search for
 * whichever one the user taps. onCreate builds the category lists from ServiceConstant and hands
 * them to two view holders. A tap logs an analytics event and calls searchServiceNearBy, which
 * records the keyword and service type and asks KlcMapService to search around the stored
 * location. SearchReceiver, registered only between onResume and onPause, gets the places, posts
 * them as an Intent on EventBus through sendSearchWords and closes the screen.
 */
package com.brasaza.app.ui.map

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.telmenex.constant.ToastUtil
import com.telmenex.klcservice.KlcMapService
import com.telmenex.klicenservice.GrowthApi
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.logex.Log
import com.telmenex.mapservice.Place
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.map.data.ServiceConstant
import com.brasaza.app.ui.map.model.SurroundService
import com.brasaza.app.ui.map.viewHolder.SurroundServiceViewHolder
import com.brasaza.app.util.ToolbarUtil
import de.greenrobot.event.EventBus

/**
 * 周边服务
 */
class SurroundServiceActivity : BaseActivity() {

    /**
     * Filled once in initData and passed to hotViewHolder; recommendList below is handled the same
     * way for recommendViewHolder.
     */
    private var hotList: MutableList<SurroundService>? = null
    private var recommendList: MutableList<SurroundService>? = null
    private var recommendViewHolder: SurroundServiceViewHolder? = null
    private var hotViewHolder: SurroundServiceViewHolder? = null
    /**
     * Created on the first onResume and reused by later resume cycles, so the same instance is
     * registered and unregistered each time.
     */
    private var searchReceiver: SearchReceiver? = null
    /**
     * Holds the last tapped keyword; SearchReceiver reads it when results arrive and sends it
     * along with them.
     */
    private var defaultSearchWord: String? = null
    /**
     * Reused on every result: cleared and refilled rather than replaced. The cast to ArrayList in
     * onReceive holds because initData creates it as an ArrayList.
     */
    private var resultPlaceList: MutableList<Place>? = null
    /**
     * Read once from app.myLocation in initData and never refreshed, so if it starts as null,
     * every search on this screen fails.
     */
    private var myLocation: Place? = null
    private var serviceType: Int = 0
    private var isFromFunction: Boolean = false
    /**
     * Created at the end of onCreate; SearchReceiver uses it to post the result event after a
     * delay.
     */
    private var handler: Handler? = null

    companion object {
        val TAG = SurroundServiceActivity::class.java.simpleName!!
        val EXTRA_IS_FROM_FUNCTION = "EXTRA_IS_FROM_FUNCTION"
        /**
         * Sets the flag that initData reads into isFromFunction, which decides how SearchReceiver
         * hands off results.
         */
        fun launch(activity: Activity, isFromFunction: Boolean) {
            val intent = Intent(activity, SurroundServiceActivity::class.java)
            intent.putExtra(EXTRA_IS_FROM_FUNCTION, isFromFunction)
            activity.startActivity(intent)
        }

        /**
         * Adds no EXTRA_IS_FROM_FUNCTION, so the getBooleanExtra default of false applies on this
         * path.
         */
        fun launchForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, SurroundServiceActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Packs the results into an Intent and posts that object on EventBus rather than
         * broadcasting it. Subscribers receive the Intent itself, and EXTRA_SEARCH_POSITION is
         * always -1 here.
         */
        fun sendSearchWords(searchKey: String?, serviceType: Int, searchResults: ArrayList<Place>?, isFromFunction: Boolean) {
            val intent = Intent("INTENT_ACTION_SEARCH_RESULT")
            intent.putExtra("EXTRA_SEARCH_POSITION", -1)
            intent.putExtra("EXTRA_SERVICE_TYPE", serviceType)
            intent.putParcelableArrayListExtra("EXTRA_SEARCH_RESULTS", searchResults)
            intent.putExtra("EXTRA_SEARCH_KEY", searchKey)
            intent.putExtra("EXTRA_IS_FROM_FUNCTION", isFromFunction)
            EventBus.getDefault().post(intent)
        }
    }

    /**
     * initData must run before initViewHolder, because the view holders take the lists it builds
     * and the code asserts those lists are non-null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_surround_service)
        initData()
        initViewHolder()
        assignViews()

        handler = Handler()
    }

    /**
     * Registering here and unregistering in onPause means search results that arrive while the
     * screen is paused never reach SearchReceiver.
     */
    override fun onResume() {
        super.onResume()
        searchReceiver ?: run {
            searchReceiver = SearchReceiver()
        }
        val filter = IntentFilter().apply {
            addAction("com.telmenex.mapservice.BROADCAST_SEARCH_RESULTS")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(searchReceiver, filter)

    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * The toolbar home icon set in assignViews closes the screen; other items go to the base
     * class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Pairs from ServiceConstant give each SurroundService a name and icon. The "洗车店" entry
     * switches to the motor icon when the app's vehicle is flagged as motor.
     */
    private fun initData() {
        recommendList = ArrayList()
        hotList = ArrayList()

        for (pair in ServiceConstant.RECOMMEND_LIST) {
            val service = SurroundService()
            service.name = pair.first
            service.imageId = pair.second
            if (service.name == "洗车店" && app.vehicle != null && app.vehicle.motor!!) {
                service.imageId = R.mipmap.icon_service_recommend_wash_motor
            }
            recommendList!!.add(service)
        }

        for (pair in ServiceConstant.HOT_SERVICE_LIST) {
            val service = SurroundService()
            service.name = pair.first
            service.imageId = pair.second
            hotList!!.add(service)
        }
        resultPlaceList = ArrayList<Place>()
        myLocation = app.myLocation
        isFromFunction = intent.getBooleanExtra(EXTRA_IS_FROM_FUNCTION, false)
    }

    /**
     * Analytics labels depend only on the tap position, not the name, so reordering
     * ServiceConstant lists changes which label is logged. Positions with no branch log nothing,
     * but the search still runs.
     */
    private fun initViewHolder() {
        recommendViewHolder = SurroundServiceViewHolder(this, findViewById(R.id.service_recommend), 4, object : SurroundServiceViewHolder.OnServiceListener {
            override fun onServiceItemClick(position: Int, service: SurroundService) {
                when (position) {
                    0 -> AnalyzeApi.analyze("lbs", "lbs-food", true)
                    1 -> AnalyzeApi.analyze("lbs", "lbs-petrol", true)
                    2 -> AnalyzeApi.analyze("lbs", "lbs-washcar", true)
                    3 -> AnalyzeApi.analyze("lbs", "lbs-parking", true)
                }
                searchServiceNearBy(service.name)
            }
        })
        recommendViewHolder!!.setTitle("周边推荐")
        recommendViewHolder!!.addItems(recommendList)

        hotViewHolder = SurroundServiceViewHolder(this, findViewById(R.id.service_hot), 5, object : SurroundServiceViewHolder.OnServiceListener {
            override fun onServiceItemClick(position: Int, service: SurroundService) {
                when (position) {
                    0 -> AnalyzeApi.analyze("lbs", "lbs-charge", true)
                    1 -> AnalyzeApi.analyze("lbs", "lbs-hotel", true)
                    2 -> AnalyzeApi.analyze("lbs", "lbs-ATM", true)
                    3 -> AnalyzeApi.analyze("lbs", "lbs-supermarket", true)
                    4 -> AnalyzeApi.analyze("lbs", "lbs-cinema", true)
                    5 -> AnalyzeApi.analyze("lbs", "lbs-KTV", true)
                    6 -> AnalyzeApi.analyze("lbs", "lbs-subway", true)
                    7 -> AnalyzeApi.analyze("lbs", "lbs-busstation", true)
                    8 -> AnalyzeApi.analyze("lbs", "lbs-scenic", true)
                    9 -> AnalyzeApi.analyze("lbs", "lbs-pharmacy", true)
                    10 -> AnalyzeApi.analyze("lbs", "lbs-market", true)
                    11 -> AnalyzeApi.analyze("lbs", "lbs-toilet", true)
                    12 -> AnalyzeApi.analyze("lbs", "lbs-bank", true)
                    13 -> AnalyzeApi.analyze("lbs", "lbs-railway", true)
                    14 -> AnalyzeApi.analyze("lbs", "lbs-airport", true)
                }
                searchServiceNearBy(service.name)
            }
        })
        hotViewHolder!!.setTitle("周边热搜")
        hotViewHolder!!.addItems(hotList)
    }

    private fun assignViews() {
        val toolbar = findViewById(com.telmenex.base.R.id.toolbar) as Toolbar
        toolbar.title = "周边服务"
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar)
    }

    /**
     * The progress dialog opens first. It is dismissed right away on a missing location, or
     * otherwise by SearchReceiver when results arrive.
     */
    private fun searchServiceNearBy(key: String) {
        showProgressDialog("正在搜索...")
        if (myLocation == null) {
            dismissProgressDialog()
            ToastUtil.showShortToast(this, "定位失败，无法搜索")
            return
        } else {
            defaultSearchWord = key
            // Only these four keywords set serviceType. Any other keyword keeps the previous
            // value, which is 0 if none of them was searched before. For example, "洗车店" gives 2,
            // and a later "超市" still sends 2.
            when (defaultSearchWord) {
                "充电桩" -> serviceType = 1
                "洗车店" -> serviceType = 2
                "加油站" -> serviceType = 3
                "停车场" -> serviceType = 4
            }
            // Railway stations and airports are searched in a much wider radius
            var radio = 3000
            if (key.contains("火车站") || key.contains("机场"))
                radio = 1000000

            // Nothing is returned here; results come back through the local broadcast that
            // SearchReceiver listens for.
            KlcMapService.searchNearBy(this, key, myLocation, radio)
        }
    }

    /**
     * Handles the local broadcast carrying the search results, forwards them through
     * sendSearchWords and finishes the activity.
     */
    inner class SearchReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            dismissProgressDialog()
            val places = intent.getParcelableArrayListExtra<Place>("place_list")
            // Clearing first keeps only the latest search's places in the list that is sent.
            resultPlaceList!!.clear()
            resultPlaceList!!.addAll(places)
            // In the function flow, TravelTraceActivity is started first. The event is posted 100
            // ms later through handler, which reads defaultSearchWord and serviceType at that
            // moment.
            if (isFromFunction) {
                TravelTraceActivity.launch(this@SurroundServiceActivity)
                handler!!.postDelayed({
                    sendSearchWords(defaultSearchWord, serviceType, resultPlaceList as ArrayList<Place>?, isFromFunction)
                }, 100)
            } else
                sendSearchWords(defaultSearchWord, serviceType, resultPlaceList as ArrayList<Place>?, isFromFunction)

            // Runs in both branches right after the hand-off, so in the function flow the delayed
            // post fires after finish() has already been called.
            finish()
            Log.i(TAG, "onReceive: " + places.toString())
            // Experience is credited under "surrounding_service" only for logged-in users, once
            // for each result broadcast received.
            if (app.loginState == LoginState.Logged) {
                GrowthApi.addExp(application as RetrofitApplication, "surrounding_service");
            }
        }

    }
}
