package com.brasaza.app.ui.my4S

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.amap.api.maps.model.LatLng
import com.telmenex.amapservice.service.AMapLocationService
import com.telmenex.base.picasso.PicassoUtil
import com.telmenex.base.util.subscribeBy
import com.telmenex.base.util.subscribeByNext
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klcservice.util.CoordinateHelper
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.klicenservice.model.MyShopDetail
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.rest.model.AdInfo
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.util.ExceptionUtil
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.telmenex.mapservice.Place
import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.reservation.MyReservationActivity
import com.brasaza.app.reservation.ReservationActivity
import com.brasaza.app.ui.account.helper.ImHelper
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.common.BaseViewModel
import com.brasaza.app.ui.maink7.helper.XinyuetuHandle
import com.brasaza.app.ui.message.adapters.MessageAdapter
import com.brasaza.app.ui.my4S.adapter.My4SActionsAdapter
import com.brasaza.app.ui.my4S.viewHolder.CouponsViewHolder
import com.brasaza.app.ui.my4S.viewHolder.My4SServiceViewHolder
import com.brasaza.app.util.AMapUtil
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.rxClicks
import com.brasaza.app.util.observe
import com.brasaza.app.util.ToolbarUtil
import com.netease.nimlib.sdk.msg.model.RecentContact

import de.greenrobot.event.EventBus

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class My4SStoreActivity : BaseActivity() {
    private lateinit var myLocation: Place
    private lateinit var personPositionService: AMapLocationService
    private var myShopDetail: MyShopDetail? = null
    val shopLocation by lazy {
        Place()
    }

    private val adapter by lazy {
        My4SActionsAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                val ad = adapter.data[position]
                if (ad is AdInfo) {
                    // With no user this is null, and toString() sends the literal "null" as
                    // user_id.
                    val userId = app?.accountUser?.user_id
                    val map = mapOf<String, String>(
                            "user_id" to userId.toString(),
                            "id" to ad.id.toString()
                    )
                    // For an ad with id 12 this logs "activity-12", then "activity" with the
                    // user/id map, then "activitydetail".
                    AnalyzeApi.analyze("xyt", "activity-${ad.id}", true)
                    AnalyzeApi.analyze("xyt", "activity", map)
                    AnalyzeApi.analyze("xyt", "activitydetail", true)
                    // An ad without a url still logs its analytics but opens nothing.
                    ad.url?.let {
                        XinyuetuAdActivity.launch(this@My4SStoreActivity, it, ad.title)
                    }
                }
            }
        }
    }

    private val adList by lazy {
        mutableListOf<AdInfo>()
    }
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(ViewModel::class.java)
    }

    /**
     * Being lazy, this holder and the click listeners it wires to the service buttons are first
     * built when refreshCircle runs in onResume.
     */
    private val my4SServiceViewHolder by lazy {
        My4SServiceViewHolder(findViewById(R.id.layout_4s_service), {
            when (it) {
                R.id.maintenance -> {
                    // Booking needs a logged-in VIP user. A missing user or a non-VIP user only
                    // gets the demo-vehicle toast.
                    if (app.accountUser != null && app.accountUser!!.isVip) {
                        AnalyzeApi.analyze("xyt", "xytBy", true)
                        ReservationActivity.launch(this, "maintenance")
                    } else {
                        ToastUtil.showShortToast(this, "当前为演示车辆，暂不可预约哦~")
                    }
                }

                R.id.insurance -> {
                    if (app.accountUser != null && app.accountUser!!.isVip) {
                        AnalyzeApi.analyze("xyt", "xytXb", true)
                        ReservationActivity.launch(this, "insurance")
                    } else {
                        ToastUtil.showShortToast(this, "当前为演示车辆，暂不可预约哦~")
                    }
                }
                R.id.repair -> {
                    if (app.accountUser != null && app.accountUser!!.isVip) {
                        AnalyzeApi.analyze("xyt", "xytWx", true)
                        ReservationActivity.launch(this, "repair")
                    } else {
                        ToastUtil.showShortToast(this, "当前为演示车辆，暂不可预约哦~")
                    }
                }
                R.id.audit -> {
                    if (app.accountUser != null && app.accountUser!!.isVip) {
                        AnalyzeApi.analyze("xyt", "xytNs", true)
                        ReservationActivity.launch(this, "audit")
                    } else {
                        ToastUtil.showShortToast(this, "当前为演示车辆，暂不可预约哦~")
                    }
                }
                R.id.rescue -> {
                    tryCallEmergencyPhone()
                }
            }
        })
    }
    private val couponsViewHolder by lazy {
        // The coupon block lives inside the service layout, not directly under the activity root.
        CouponsViewHolder(this, findViewById<View>(R.id.layout_4s_service).findViewById<View>(R.id.i_coupons))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any lazy view holder or findViewById call runs.
        setContentView(R.layout.activity_my_4s_store)
        ButterKnife.bind(this)
        // Registered here and unregistered in onDestroy, so events reach the activity for its
        // whole lifetime.
        EventBus.getDefault().register(this)

        // assignViews must run before initData and refreshData, because it attaches the adInfos
        // observer that the ad request later feeds.
        assignViews()
        initData()
        refreshData()
    }

    private fun assignViews() {
        assignToolBar()

        // throttleFirst keeps only the first tap in each one-second window, so a quick double tap
        // opens the advisory chat once, and the five analytics events are logged once.
        findViewById<ConstraintLayout>(R.id.fab_advisory).findViewById<ImageView>(R.id.img_fab).rxClicks.throttleFirst(1, TimeUnit.SECONDS).subscribe {
            AnalyzeApi.analyze("xyt", "xyt-im", true)
            AnalyzeApi.analyze("xyt", "appointment-im", true)
            AnalyzeApi.analyze("xyt", "appointment-my-im", true)
            AnalyzeApi.analyze("xyt", "activity-im", true)
            AnalyzeApi.analyze("xyt", "xytIm", true)
            ImHelper.advisoryXinyuetu(this)
        }
        findViewById<ConstraintLayout>(R.id.frame_header).onClick {
            // The detail may still be null if the header is tapped before the store response
            // arrives.
            My4SStoreDetailActivity.launch(this@My4SStoreActivity, myShopDetail)
        }
        findViewById<ConstraintLayout>(R.id.linear_store_address).apply {
            this@My4SStoreActivity.findViewById<LinearLayout>(R.id.ll_location).onClick {
                AnalyzeApi.analyze("xyt", "location", true)
                My4SStoreMapActivity.launch(this@My4SStoreActivity, shopLocation)
            }
        }
        (findViewById<ImageView>(R.id.img_phone)).setOnClickListener {
            tryCallConsumerHotline()
        }

        couponsViewHolder.assignViews()
        // The list scrolls with its enclosing scroll container instead of on its own.
        findViewById<RecyclerView>(R.id.recycler_view).isNestedScrollingEnabled = false

        // Badges are only turned on while the list is non-empty. All four are hidden only when the
        // list is null or empty.
        viewModel.adInfos.observe(this) {
            if (it != null && !it.isEmpty()) {
                it.forEach {
                    // An ad with no position key is skipped with return@forEach, which ends only
                    // that ad's lambda and not the loop. Keys not listed fall through the when and
                    // do nothing.
                    when (it.position?.key ?: return@forEach) {
                        "4S_AD_RENEW" ->
                            findViewById<View>(R.id.layout_4s_service).findViewById<View>(R.id.insurance).findViewById<ImageView>(R.id.img_coupon).visibility = View.VISIBLE
                        "4S_AD_EXAMINE" ->
                            findViewById<View>(R.id.layout_4s_service).findViewById<View>(R.id.audit).findViewById<ImageView>(R.id.img_coupon).visibility = View.VISIBLE
                        "4S_AD_REPAIR" ->
                            findViewById<View>(R.id.layout_4s_service).findViewById<View>(R.id.repair).findViewById<ImageView>(R.id.img_coupon).visibility = View.VISIBLE
                        "4S_AD_MAINTAIN" ->
                            findViewById<View>(R.id.layout_4s_service).findViewById<View>(R.id.maintenance).findViewById<ImageView>(R.id.img_coupon).visibility = View.VISIBLE
                    }
                }
            } else {
                findViewById<View>(R.id.layout_4s_service).findViewById<View>(R.id.maintenance).findViewById<ImageView>(R.id.img_coupon).visibility = View.GONE
                findViewById<View>(R.id.layout_4s_service).findViewById<View>(R.id.insurance).findViewById<ImageView>(R.id.img_coupon).visibility = View.GONE
                findViewById<View>(R.id.layout_4s_service).findViewById<View>(R.id.repair).findViewById<ImageView>(R.id.img_coupon).visibility = View.GONE
                findViewById<View>(R.id.layout_4s_service).findViewById<View>(R.id.audit).findViewById<ImageView>(R.id.img_coupon).visibility = View.GONE
            }

        }
    }

    private fun initData() {
        couponsViewHolder.initData()

        // The adapter is attached empty. showActionAdv fills it once the ad response arrives.
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        initImVisibility()
    }

    private fun refreshData() {
        personPosition()
        refreshDetailData()
        refreshAdsData()

        couponsViewHolder.refreshData()
        refreshImData()
    }

    private fun assignToolBar() {
        val toolbar = findViewById<View>(com.telmenex.base.R.id.toolbar) as Toolbar
        toolbar.title = "我的4S-欣悦途"
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar)
    }

    private fun initImVisibility() {
        // The advisory button stays visible only if a shop IM account can be obtained. Any error
        // hides it.
        ImHelper
                .getShopAccount(this)
                .subscribeBy(
                        onNext = {
                            findViewById<ConstraintLayout>(R.id.fab_advisory).visibility = View.VISIBLE
                        },
                        onError = {
                            findViewById<ConstraintLayout>(R.id.fab_advisory).visibility = View.GONE
                        }
                )
    }

    private fun personPosition() {
        // This service is assigned here, from onCreate, and onDestroy relies on it being
        // initialised.
        personPositionService = AMapLocationService(this).setOnGetAMapLocationListener(object : AMapLocationService.OnGetAMapLocationListener {
            override fun onResult(place: Place?) {
                myLocation = place!!
                // shopLocation only gets coordinates in setShopLocation after the store detail
                // loads. Until then this check decides whether a distance is shown.
                if (AMapUtil.isLatLngValid(myLocation) && AMapUtil.isLatLngValid(shopLocation)) {
                    val latLngFrom = LatLng(myLocation.latitude, myLocation.longitude)
                    val latLngTo = LatLng(shopLocation.latitude, shopLocation.longitude)
                    findViewById<TextView>(R.id.tv_distance).text = String.format("%s", AMapUtil.getDistance(latLngFrom, latLngTo))
                }
            }
        })
        personPositionService.startLocation()
    }

    private fun refreshViews() {
        if (null != myShopDetail) {
            PicassoUtil.loadImageView(this, myShopDetail?.photo, findViewById<ImageView>(R.id.image_header), R.mipmap.icon_my_4s_store_header_default)
            findViewById<TextView>(R.id.text_store_name).text = if (null == myShopDetail?.name) "" else myShopDetail?.name
            findViewById<TextView>(R.id.text_store_address).text = if (null == myShopDetail?.address) "" else myShopDetail?.address
        }
    }

    private fun refreshDetailData() {
        // Both the store detail and the ads require a logged-in state and a bound vehicle. The
        // store is looked up by the vehicle's shop id.
        if (this.app.loginState != LoginState.Logged || this.app.vehicle == null) {
            ToastUtil.showShortToast(this, "未登录")
        } else {
            val app = applicationContext as RetrofitApplication
            app.getClient().getMy4SService().getStoreDetail(this.app.vehicle.vehicle_shop_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<MyShopDetail>>() {
                        override fun onCompleted() {
                            Log.d(TAG, "refreshDetailData onCompleted: ")
                        }

                        override fun onError(e: Throwable) {
                            Log.e(TAG, "refreshDetailData onError: $e")
                            val msg = ExceptionUtil.getErrorString(e, TAG, "获取4S店信息...")
                            ToastUtil.showShortToast(this@My4SStoreActivity, msg)
                        }

                        override fun onNext(t: BaseResponse<MyShopDetail>) {
                            Log.d(TAG, "refreshDetailData onNext: ")
                            // The data is stored even when isSuccess is false. The shop location
                            // is set before refreshViews so both reflect the same response.
                            this@My4SStoreActivity.myShopDetail = t.data
                            setShopLocation()
                            // A failed response still refreshes the views, which skip work when
                            // data is null.
                            if (!t.isSuccess) ToastUtil.showShortToast(this@My4SStoreActivity, t.msg)
                            refreshViews()
                        }

                    })
        }
    }

    private fun refreshAdsData() {
        if (this.app.loginState != LoginState.Logged || this.app.vehicle == null) {
            ToastUtil.showShortToast(this, "未登录")
        } else {
            val vehicleId = if (this.app.vehicle != null) this.app.vehicle?.id else null
            val app = applicationContext as RetrofitApplication
            app.getClient()
                    .adService
                    .shopAd(vehicleId)
                    .let {
                        // The same shopAd observable is subscribed twice. This path maps it to
                        // coupons for the badge LiveData, and the one below fills adList for the
                        // action list. Each has its own threads and error handling.
                        XinyuetuHandle.mapToCoupon(it.unwrap())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeByNext {
                                    viewModel.adInfos.value = it
                                }

                        it.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Subscriber<BaseResponse<List<AdInfo>>>() {
                                    override fun onCompleted() {
                                        Log.d(TAG, "refreshAdsData onCompleted: ")
                                    }

                                    override fun onError(e: Throwable) {
                                        Log.e(TAG, "refreshAdsData onError: $e")
                                    }

                                    override fun onNext(t: BaseResponse<List<AdInfo>>) {
                                        Log.d(TAG, "refreshAdsData onNext: ")
                                        // The list is cleared before the success check, so a
                                        // failed response also empties it, and showActionAdv then
                                        // shows the empty-state layout.
                                        adList.clear()
                                        if (t.isSuccess) {
                                            if (!Util.isNullOrEmpty(t.data))
                                                for (ad in t.data)
                                                    adList.add(ad)
                                        } else {
                                            ToastUtil.showShortToast(this@My4SStoreActivity, t.msg)
                                        }
                                        showActionAdv()
                                    }
                                })

                    }
        }
    }

    private fun refreshImData() {
        // The unread badge is fetched only when both the app account and the IM account are logged
        // in.
        if (AccountUtil.logged(this) && AccountUtil.imLogged(this)) {
            ImHelper
                    .getUnreadCount(this)
                    .subscribeBy(
                            onNext = {
                                when {
                                    // Counts above zero show the badge with text from
                                    // optimizeUnreadCount. Zero or less hides it and clears the
                                    // text.
                                    it > 0 -> {
                                        findViewById<ConstraintLayout>(R.id.fab_advisory).findViewById<TextView>(R.id.tv_badge).apply {
                                            visibility = View.VISIBLE
                                            text = MessageAdapter.optimizeUnreadCount(it)
                                        }
                                    }

                                    else -> {
                                        findViewById<ConstraintLayout>(R.id.fab_advisory).findViewById<TextView>(R.id.tv_badge).apply {
                                            visibility = View.GONE
                                            text = ""
                                        }
                                    }
                                }
                            },
                            onError = {

                            }
                    )
        } else {
            Log.d(XinyuetuHandle.TAG, "refreshUnreadCount: 还未登录 klc 或者 im")
        }
    }

    /**
     * This overload is driven by recent-contact change events. ImHelper may skip emitting, in
     * which case the badge stays as it was.
     */
    private fun refreshImData(recentContacts: List<RecentContact>) {
        if (AccountUtil.logged(this) && AccountUtil.imLogged(this)) {
            ImHelper
                    .getUnreadCountOrSkip(this, recentContacts)
                    .subscribeBy(
                            onNext = {
                                when {
                                    it > 0 -> {
                                        findViewById<ConstraintLayout>(R.id.fab_advisory).findViewById<TextView>(R.id.tv_badge).apply {
                                            visibility = View.VISIBLE
                                            text = MessageAdapter.optimizeUnreadCount(it)
                                        }
                                    }

                                    else -> {
                                        findViewById<ConstraintLayout>(R.id.fab_advisory).findViewById<TextView>(R.id.tv_badge).apply {
                                            visibility = View.GONE
                                            text = ""
                                        }
                                    }
                                }
                            },
                            onError = {

                            }
                    )
        } else {
            Log.d(XinyuetuHandle.TAG, "refreshUnreadCount: 还未登录 klc 或者 im")
        }
    }

    /**
     * ImHelper decides from the removed contact whether to run this block, which hides the badge.
     */
    private fun refreshUnreadCountOnRemove(recentContact: RecentContact) {
        ImHelper.doWhenRemovedContactIsCurrent(this, recentContact) {
            findViewById<ConstraintLayout>(R.id.fab_advisory).findViewById<TextView>(R.id.tv_badge).apply {
                visibility = View.GONE
                text = ""
            }
        }
    }

    private fun showActionAdv() {
        if (!Util.isNullOrEmpty(adList)) {
            findViewById<LinearLayout>(R.id.linear_action_none).visibility = View.GONE
            adapter.setNewData(adList)
        } else {
            // Passing null empties the adapter's list before the empty-state layout is shown.
            adapter.setNewData(null)
            findViewById<LinearLayout>(R.id.linear_action_none).visibility = View.VISIBLE
        }
    }

    private fun setShopLocation() {
        if (null != myShopDetail) {
            shopLocation.title = if (null == myShopDetail!!.name) "" else myShopDetail!!.name
            shopLocation.address = if (null == myShopDetail!!.address) "" else myShopDetail!!.address
            // A missing province leaves the field null rather than an empty string, unlike title
            // and address.
            shopLocation.province = if (null == myShopDetail!!.province) null else myShopDetail!!.province.name

            // The shop's coordinates are WGS-84; the map works in GCJ-02
            val shopLatLng84 = LatLng(if (null == myShopDetail!!.latitude) 0.0 else myShopDetail!!.latitude, if (null == myShopDetail!!.longitude) 0.0 else myShopDetail!!.longitude)
            // If the conversion returns null, the previous coordinates in shopLocation are kept.
            val shopLatLng: LatLng? = CoordinateHelper.gps84_To_Gcj02(shopLatLng84.latitude, shopLatLng84.longitude)
            if (shopLatLng != null) {
                shopLocation.latitude = shopLatLng.latitude
                shopLocation.longitude = shopLatLng.longitude
            }
        }
    }

    private fun refreshCircle() {
        // The order-to-do red dot on the service holder follows the red dot manager's state for
        // this page key.
        if (app.redDotManager.isDisplayRedDot("PAGE_XYT_ORDER_TODO")) {
            my4SServiceViewHolder.setCircleVisible(true)
        } else {
            my4SServiceViewHolder.setCircleVisible(false)
        }
    }

    /**
     * EventBus delivers events to onEventMainThread methods on the main thread, choosing the
     * overload by event type: plain String actions here, MessageEvent below.
     */
    fun onEventMainThread(action: String) {
        when (action) {
            "EVENT_XINYUETU_COUPON_USED" -> {
                couponsViewHolder.refreshData()
            }
            "ACTION_IM_LOGGED" -> {
                refreshImData()
            }
            "ACTION_CIRCLE_REFRESH" -> {
                refreshCircle()
            }
        }
    }

    fun onEventMainThread(event: MessageEvent) {
        when (event.event) {
            "EVENT_RECENT_CONTACT_CHANGED" -> {
                // Because of type erasure, as? checks only that the data is a List. Any other type
                // returns without refreshing.
                val recentContacts = event.data as? List<RecentContact> ?: return
                refreshImData(recentContacts)
            }
            "EVENT_RECENT_CONTACT_DELETED" -> {
                val recentContact = event.data as? RecentContact ?: return
                refreshUnreadCountOnRemove(recentContact)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshed on every resume so the red dot reflects changes made on other screens.
        refreshCircle()
    }

    private fun tryCallConsumerHotline() {
        // A null phone is treated like an empty one, so both show the toast and no dial dialog
        // opens.
        if (myShopDetail == null || Util.isNullOrEmpty(myShopDetail?.after_service_phone ?: "")) {
            ToastUtil.showShortToast(this, "未获取到客服电话")
            return
        }
        AnalyzeApi.analyze("xyt", "call", true)
        DialogUtil.toDialDialog(this, myShopDetail?.after_service_phone ?: "")
    }

    fun tryCallEmergencyPhone() {
        if (myShopDetail == null || Util.isNullOrEmpty(myShopDetail?.emergency_phone ?: "")) {
            ToastUtil.showShortToast(this, "暂无电话")
            return
        }
        AnalyzeApi.analyze("xyt", "SOS", true)
        DialogUtil.toDialDialog(this, myShopDetail?.emergency_phone ?: "")
    }

    override fun onDestroy() {
        super.onDestroy()
        personPositionService.destroyLocation()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.my_4s, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The reservation branch returns true from the function directly. Other items go to the
        // default handling.
        return when (item?.itemId) {
            R.id.action_reservation -> {
                AnalyzeApi.analyze("xyt", "appointmentOrder", true)
                MyReservationActivity.launch(this)
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    companion object {
        val TAG = "My4SStoreActivity"
        fun launch(context: Context) {
            val intent = Intent(context, My4SStoreActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Scoped to this activity through ViewModelProviders, and holds the coupon-mapped ads that
     * drive the badge icons.
     */
    class ViewModel(application: Application) : BaseViewModel(application) {
        val adInfos = MutableLiveData<List<AdInfo>>()
    }
}
