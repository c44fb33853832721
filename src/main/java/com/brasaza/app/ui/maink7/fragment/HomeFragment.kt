/*
 * Builds the home screen: an app bar above a RecyclerView whose rows are card handles (banner, hot
 * activity, service cards, footer), refreshed on resume, on visibility changes, on pull-to-refresh
 * and on event-bus posts. Two paths fill the adapter: handlerData renders the cards LiveData
 * filled by refreshApplets, while refreshServiceApplet builds rows from a server function list and
 * also keeps the service rows in list1. handlerData1 rebuilds the adapter from list1 whenever the
 * banner or hot-activity flag changes, and every rebuild reads those two flags from
 * LiveDataViewModel. Handles created from recycler_view's context and the app-bar holder need the
 * fragment's view to exist when they are first touched.
 */
package com.brasaza.app.ui.maink7.fragment

import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaeger.library.StatusBarUtil
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.px
import com.telmenex.constant.Util
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.function.FunctionApi
import com.telmenex.klicenservice.function.model.UserFunctionResponse
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.klicenservice.model.VehicleLoadState
import com.telmenex.klicenservice.rest.model.ServiceCard
import com.telmenex.klicenservice.rest.model.VehicleEnsureDay
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.account.helper.LoginHelper
import com.brasaza.app.ui.applet.model.Applet
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.main.tools.Utils
import com.brasaza.app.ui.maink7.adapter.ServiceAdapter
import com.brasaza.app.ui.maink7.common.HandleAdapter
import com.brasaza.app.ui.maink7.helper.BannerHandle
import com.brasaza.app.ui.maink7.helper.Callback
import com.brasaza.app.ui.maink7.helper.ChangeFooterHandle
import com.brasaza.app.ui.maink7.helper.EnsureHelper
import com.brasaza.app.ui.maink7.helper.FragmentAppletsHelper
import com.brasaza.app.ui.maink7.helper.HomeAppletsHelper
import com.brasaza.app.ui.maink7.helper.HotActivityHandle
import com.brasaza.app.ui.maink7.helper.MileageHandle
import com.brasaza.app.ui.maink7.helper.ReportHandle
import com.brasaza.app.ui.maink7.helper.ShareHandle
import com.brasaza.app.ui.maink7.helper.SurroundHandle
import com.brasaza.app.ui.maink7.helper.TourismHandler
import com.brasaza.app.ui.maink7.helper.ViolationHandle
import com.brasaza.app.ui.maink7.helper.XinyuetuHandle
import com.brasaza.app.ui.maink7.viewholder.AppBarViewHolder
import com.brasaza.app.ui.map.model.VehicleLocation
import com.brasaza.app.ui.vehicle.CompleteVehicleDataActivity
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.util.observe
import com.brasaza.app.widget.refresh.DefRefreshView
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.trello.rxlifecycle.android.FragmentEvent

import java.util.ArrayList
import java.util.Comparator
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.home_fragment.*
import kotlinx.android.synthetic.main.home_fragment.view.*

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * onResume, setUserVisibleHint(true) and onHiddenChanged(false) each repeat the same routine:
 * resume the app bar, call refreshData and reload the recent applets. The opposite cases only
 * pause the app bar.
 */
class HomeFragment : LazyFragment() {

    // 首页AppBar
    private var appBarViewHolderCreated = false
    /**
     * Reads the synthetic views app_bar, rl_title, include_vehicle and include_weather, so the
     * first access must come after the view is inflated.
     */
    private val appBarViewHolder by lazy {
        AppBarViewHolder(
            this,
            app_bar,
            rl_title,
            include_vehicle,
            include_weather,
            childFragmentManager
        ).also { appBarViewHolderCreated = true }
    }
    // 首页地图引导控件
    val guideView by lazy {
        // Walks down three nested views to reach the guide; view!! throws if this is read while
        // the fragment has no view.
        view!!.findViewById<View>(R.id.map)
            .findViewById<View>(R.id.item)
            .findViewById<View>(R.id.sp_guide_home_map)
    }

    /**
     * The lazy initializer is HomeFragmentAdapterFactory(this). In this class rows reach the
     * adapter only through replaceItems.
     */
    val adapter by lazy(HomeFragmentAdapterFactory(this))
    // 包含banner、热门活动和页脚的完整卡片列表
    val list by lazy { ArrayList<HandleAdapter.Handle<HandleAdapter.ViewHolder>>() }
    // 仅包含服务卡片的列表
    val list1 by lazy { ArrayList<HandleAdapter.Handle<HandleAdapter.ViewHolder>>() }

    /**
     * This handle and the ones below that take a context are created on first use.
     * view?.recycler_view!! throws if the view is gone at that moment.
     */
    private val reportHandle by lazy { ReportHandle(view?.recycler_view!!.context) }
    val xinyuetuHandle by lazy(XinyuetuHandleProvider(this))
    private val violationHandle by lazy { ViolationHandle(view?.recycler_view!!.context) }
    private val surroundHandle by lazy { SurroundHandle() }
    /**
     * Built by a factory that receives this fragment. Mileage edits from changeMileage,
     * onActivityResult and the mileage intent all end up in this handle.
     */
    internal val mileageHandle by lazy(HomeFragmentMileageHandleFactory(this))
    private val shareHandle by lazy { ShareHandle(view?.recycler_view!!.context) }
    private val tourismHandler by lazy { TourismHandler(view?.recycler_view!!.context) }
    private val changeFooterHandle by lazy { ChangeFooterHandle() }
    private val hotActivityHandle by lazy { HotActivityHandle() }
    private val bannerHandle by lazy { BannerHandle() }

    /**
     * Scoped to this fragment through ViewModelProviders, so the cards and flags outlive a
     * configuration change of the fragment.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(LiveDataViewModel::class.java) }

    /**
     * Kept so the install dialog is built once and reused, and is not shown again while it is
     * already showing.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Makes the status bar transparent for an image view (passing null), then inflates without
     * attaching to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        StatusBarUtil.setTransparentForImageView(activity, null)
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()

        appBarViewHolder.onResume()
        showInstallMessage()
        refreshData()

        // Reads the applets on the IO thread, then sorts and hands them to recentAppletsHelper on
        // the main thread. A null or empty result leaves the recent applets as they were.
        Observable.create<ArrayList<Applet>> {
            it?.onNext(FragmentAppletsHelper.getApplets(activity))
            it?.onCompleted()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it != null && !it.isEmpty()) {
                    // Most recently clicked first.
                    it.sortWith(HomeFragmentOnResumeComparator)

                    app.recentAppletsHelper.resetRecentApplets(it)
                }
            }
    }


    override fun onPause() {
        super.onPause()

        appBarViewHolder.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy on the holder is called only when the holder was created. The
        // holder is lazy and reads app_bar when it is created.
        if (appBarViewHolderCreated) {
            appBarViewHolder.onDestroy()
        }
    }

    /**
     * Unlike onResume, this logs the index/serve analytics event and does not show the install
     * dialog. Reading appBarViewHolder here creates it if it does not exist yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            appBarViewHolder.onResume()

            AnalyzeApi.analyze("index", "serve", true)
            refreshData()

            Observable.create<ArrayList<Applet>> {
                it?.onNext(FragmentAppletsHelper.getApplets(activity))
                it?.onCompleted()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null && !it.isEmpty()) {
                        it.sortWith(HomeFragmentSetUserVisibleHintComparator)

                        app.recentAppletsHelper.resetRecentApplets(it)
                    }
                }

        } else {
            appBarViewHolder.onPause()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Stops here when the fragment is no longer attached to an activity.
        activity ?: return

        if (!hidden) {
            appBarViewHolder.onResume()
            // Re-arms isShowDialog so that showInstallMessage can show the dialog again each time
            // the page becomes visible.
            app?.isShowDialog = true
            showInstallMessage()
            AnalyzeApi.analyze("index", "serve", true)
            refreshData()

            Observable.create<ArrayList<Applet>> {
                it?.onNext(FragmentAppletsHelper.getApplets(activity))
                it?.onCompleted()
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null && !it.isEmpty()) {
                        it.sortWith(HomeFragmentOnHiddenChangedComparator)

                        app.recentAppletsHelper.resetRecentApplets(it)
                    }
                }

        } else {
            appBarViewHolder.onPause()
        }
    }


    override fun onInit(savedInstanceState: Bundle?) {

        // Registers this fragment with the event bus, so that the onEventMainThread overloads
        // below receive posts.
        EventBusLifecycle.bind(this)


        appBarViewHolder.assignViews(savedInstanceState)

        // Stores the list's y position, or null when the view or list is missing.
        viewModel.recycleViewOffY.value = view?.recycler_view?.y

        (refresh_layout.topRefreshView as DefRefreshView).padding = 30.px
        // Pull-to-refresh works only while the app bar is fully expanded, which is an offset of 0.
        // For example, an offset of -40 while collapsing sets isEnabled to false until the bar
        // returns to 0.
        view?.app_bar?.addOnOffsetChangedListener { _, verticalOffset ->
            refresh_layout.isEnabled = verticalOffset >= 0
        }

        refresh_layout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.car_data_daily_sharp_turn))
        // Runs the same refreshes as refreshDataAll except refreshApplets, plus an analytics
        // event. The cards LiveData is therefore not reloaded by a pull.
        refresh_layout.setOnRefreshListener {
            AnalyzeApi.analyze("index", "serve", true)
            xinyuetuHandle.refreshImVisibility()
            xinyuetuHandle.refreshUnreadCount()
            xinyuetuHandle.refreshCouponData()

            refreshData()
            refreshHotActivity()
            refreshBanner()
            refreshServiceApplet()

            tourismHandler.refreshData()

        }
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.adapter = adapter
        // Every new cards value rebuilds the whole adapter through handlerData.
        viewModel.cards.observe(this) {
            handlerData(it)
        }


    }

    override fun onLazyInit() {
        // Nothing loads here for a user who is not logged in. Later loads then come from the
        // resume and visibility hooks and from the event bus.
        if (app.loginState == LoginState.Logged) {
            appBarViewHolder.refreshData()
            refreshDataAll()
        }
    }

    /**
     * 对定义的卡片进行考虑到热门活动，绑定
     */
    private fun handlerData(cards: List<ServiceCard>?) {
        // Row order is banner (if the flag is true), hot activity (if the flag is true), the
        // visible cards in the given order, then the footer. For example, bannerEnable true,
        // hasHotActivity null and cards [CARD_REPORT visible, CARD_SURROUND visible=false] give
        // [banner, report, footer]. This path does not touch list or list1.
        val list = mutableListOf<HandleAdapter.Handle<HandleAdapter.ViewHolder>>()
        if (viewModel.bannerEnable.value == true) {
            list.add(bannerHandle)
        }
        if (viewModel.hasHotActivity.value == true) {
            list.add(hotActivityHandle)
        }

        cards?.forEach {
            when {
                // Skips cards whose visible is false or null. Keys not listed below fall through
                // and add nothing.
                it.visible != true -> return@forEach
                it.key == "CARD_VIOLATION" -> {
                    //违章
                    AnalyzeApi.analyze("index", "penalty", true)

                    list.add(violationHandle)
                }
                it.key == "CARD_SURROUND" -> {
                    list.add(surroundHandle)
                }
                it.key == "CARD_TOURISM" -> {
                    //加油
                    (tourismHandler.model as TourismHandler.Model).isLoad = true

                    list.add(tourismHandler)
                }
                it.key == "CARD_VEHICLE_SHARE" -> {
                    //分享车
                    AnalyzeApi.analyze("index", "carshare", true)

                    list.add(shareHandle)
                }
                it.key == "CARD_REPORT" -> {
                    list.add(reportHandle)
                }
                it.key == "CARD_LUCKY_MILEAGE" -> {
                    // 幸运里程
                    AnalyzeApi.analyze("index", "luckymiles", true)
                    list.add(mileageHandle)
                }
                it.key == "CARD_XINYUETU" -> {
                    // The xinyuetu card is added only for accounts that AccountUtil.isXinyuetu
                    // accepts, even when the card itself is visible.
                    if (AccountUtil.isXinyuetu(recycler_view.context)) {
                        list.add(xinyuetuHandle)
                    }
                }
            }
        }
        list.add(changeFooterHandle)

        adapter.replaceItems(list)
    }


    /**
     * 用banner、热门活动和给定的服务卡片重建列表
     */
    private fun handlerData1(list1: MutableList<HandleAdapter.Handle<HandleAdapter.ViewHolder>>) {
        // Re-applies the current banner and hot-activity flags around the saved service rows. If
        // list1 is still empty, the result is just the flagged rows plus the footer.
        val list = mutableListOf<HandleAdapter.Handle<HandleAdapter.ViewHolder>>()

        if (viewModel.bannerEnable.value == true) {
            list.add(bannerHandle)
        }
        if (viewModel.hasHotActivity.value == true) {
            list.add(hotActivityHandle)
        }
        list.addAll(list1)

        list.add(changeFooterHandle)

        adapter.replaceItems(list)
    }

    /**
     * VIP车辆尚未安装设备时的提示
     */
    private fun showInstallMessage() {
        // The dialog appears only when a vehicle is set, its device is not installed, it is VIP
        // and app.isShowDialog is true. It cannot be cancelled, the button only dismisses it, and
        // any exception from building or showing it is logged.
        app?.vehicle?.let {
            if (!it.`is_installed`() && app.vehicle?.isVip == true &&
                    app.isShowDialog) {
                try {
                    if (alertDialog == null) {
                        alertDialog = AlertDialog.Builder(activity)
                            .setMessage("尊敬的VIP车主，您的车联网服务已成功开通！请等待设备安装，安装完后您" +
                                "就可以正常使用APP的所有功能啦~")
                            .setCancelable(false)
                            .setPositiveButton("知道了", null)
                            .create()
                    }
                    alertDialog?.let { dialog ->
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                    }
                } catch (e: Exception) {
                    Log.e("", "show的时候出现了问题", e)
                }
            }
        }
    }

    /**
     * refreshApplets is called only from here, and this method runs only from onLazyInit. As a
     * result, the cards LiveData is loaded at most through that path.
     */
    private fun refreshDataAll() {
        xinyuetuHandle.refreshImVisibility()
        xinyuetuHandle.refreshUnreadCount()
        xinyuetuHandle.refreshCouponData()

        // 加油
        tourismHandler.refreshData()

        refreshApplets()
        refreshData()


        //刷新广告
        refreshBanner()
        refreshHotActivity()
        refreshServiceApplet()
    }

    /**
     * Retries the vehicle list first if the last load failed, then refreshes the report, lucky
     * mileage, xinyuetu, violation and share data.
     */
    private fun refreshData() {
        refreshVehicles()
        reportHandle.refreshData()
        // 幸运里程
        mileageHandle.getLotteryDetail()
        vehicleSuccessRefresh()
        // 违章
        violationHandle.refreshData()
        // 分享车
        shareHandle.refreshData()
    }


    /**
     * 车辆列表加载失败时重新加载
     */
    private fun refreshVehicles() {
        if (app.vehicleLoadState == VehicleLoadState.LoadFail) {
            LoginHelper().loadVehicleListsProcess(activity)
        }
    }

    /**
     * 精品推荐数据刷新
     */
    private fun refreshHotActivity() {

        // Starts the refresh spinner. The error and completion callbacks both stop it, and results
        // arrive one second later through delay.
        view?.refresh_layout?.isRefreshing = true

        app.client.adService.bannerAd(app.account.vehicle?.id)
            .subscribeOn(Schedulers.io())
            .unwrap()
            .delay(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                viewModel.hasHotActivity.value = it.isNotEmpty()
                if (it.isNotEmpty()) {
                    // The flag is always updated, but the adapter is rebuilt here only when ads
                    // came back and the cards LiveData is non-empty. If the result is empty, the
                    // hot-activity row stays in the adapter until the next rebuild.
                    if (viewModel.cards.value?.isNotEmpty() == true) {
                        handlerData1(list1)
                        hotActivityHandle.refreshData(
                            it
                        )
                    }
                }
            }, onError = {
                view?.refresh_layout?.isRefreshing = false
            },
                onComplete = { view?.refresh_layout?.isRefreshing = false })
    }


    /**
     * vip/非vip 的banner刷新
     */
    private fun refreshBanner() {
        // VIP accounts ask EnsureHelper for the vehicle's service days. Non-VIP accounts always
        // enable the banner, rebuild the list and refresh the banner with null data.
        if (AccountUtil.isVip(activity)) {
            app?.vehicle?.let { vehicle ->
                EnsureHelper.enSureDay(
                    app,
                    vehicle.id,
                    object : Callback {
                        override fun onNext(vehicleEnsureDay: VehicleEnsureDay) {
                            // A missing serviceDayCount or serviceRemain counts as 0.
                            val countDay = if (vehicleEnsureDay.serviceDayCount != null)
                                vehicleEnsureDay.serviceDayCount!!.toInt()
                            else
                                0

                            val remain = if (vehicleEnsureDay.serviceRemain != null)
                                vehicleEnsureDay.serviceRemain!!.toInt()
                            else
                                0

                            // When both counts are 0, the banner is turned off and the list is
                            // rebuilt without it.
                            if (countDay == 0 && remain == 0) {
                                viewModel.bannerEnable.value = false
                                handlerData1(list1)
                                return
                            }

                            // 剩余天数不超过120天时显示banner
                            if (remain <= 120) {
                                // For example, remain 30 shows the banner with this data. Remain
                                // 200 takes the else branch, which only clears the flag; the
                                // adapter keeps any banner row until the next rebuild.
                                bannerHandle.refreshData(vehicleEnsureDay)
                                viewModel.bannerEnable.value = true
                                handlerData1(list1)
                            } else {
                                viewModel.bannerEnable.value = false
                                return
                            }
                        }

                        // Only clears the flag; the adapter is not rebuilt here.
                        override fun onError() {
                            viewModel.bannerEnable.value = false
                        }
                    })
            }

        } else {
            //非vip
            viewModel.bannerEnable.value = true
            handlerData1(list1)
            bannerHandle.refreshData(null)

        }
    }

    /**
     * 根据后台配置的服务重建卡片列表
     */
    fun refreshServiceApplet() {
        // Keeps only icons with isShow == 1 and sorts them. It then rebuilds both list and list1
        // and pushes list to the adapter. A null response or an empty iconList leaves the adapter
        // and both lists unchanged.
        FunctionApi.getUserList(activity, object : OnRequestCompletedListener<UserFunctionResponse> {
            override fun onCompleted(response: UserFunctionResponse?, s: String?) {
                val servicelist = ArrayList<UserFunctionResponse.IconListBean>()

                if (response != null && !Util.isNullOrEmpty(response.iconList)) {
                    val length = response.iconList.size
                    for (i in 0 until length) {
                        if (response.iconList[i].isShow == 1) {
                            servicelist.add(response.iconList[i])
                        }
                    }
                    // Sorts by seqMy, lowest first, for example 5, 9, 1 becomes 1, 5, 9.
                    servicelist.sortWith(HomeFragmentRefreshServiceAppletComparator)

                    list.clear()
                    list1.clear()
                    if (viewModel.bannerEnable.value == true) {
                        list.add(bannerHandle)
                    }

                    if (viewModel.hasHotActivity.value == true) {
                        list.add(hotActivityHandle)
                    }

                    servicelist.forEach {

                        // Maps each appId to its handle. appIds not listed are ignored, and a
                        // repeated appId adds the same handle twice. Unlike handlerData, appId 1
                        // adds the xinyuetu row without the AccountUtil.isXinyuetu check.
                        when (it.appId) {
                            1 -> {
                                list.add(xinyuetuHandle)
                                list1.add(xinyuetuHandle)
                            }
                            20 -> {
                                list.add(reportHandle)
                                list1.add(reportHandle)
                            }
                            6 -> {
                                list.add(surroundHandle)
                                list1.add(surroundHandle)
                            }
                            11//分享车
                            -> {
                                AnalyzeApi.analyze("index", "carshare", true)
                                list.add(shareHandle)
                                list1.add(shareHandle)
                            }
                            4//幸运里程
                            -> {
                                AnalyzeApi.analyze("index", "luckymiles", true)
                                list.add(mileageHandle)
                                list1.add(mileageHandle)
                            }
                            3//违章
                            -> {
                                AnalyzeApi.analyze("index", "penalty", true)
                                list.add(violationHandle)
                                list1.add(violationHandle)
                            }
                            22 -> {
                                //加油
                                (tourismHandler.model as TourismHandler.Model).isLoad = true
                                list.add(tourismHandler)
                                list1.add(tourismHandler)
                            }
                        }
                    }

                    list.add(changeFooterHandle)
                    adapter.replaceItems(list)
                }
            }
        })
    }


    /**
     * Loads the xinyuetu detail and the user's orders. It runs on every refreshData.
     */
    private fun vehicleSuccessRefresh() {
        xinyuetuHandle.loadDetailFromService()
        xinyuetuHandle.getUserOder()
    }


    /**
     * 加载首页可见的卡片
     */
    private fun refreshApplets() {
        // Bound until the DESTROY event, so no result is delivered after the fragment is
        // destroyed. Each emission goes into cards, and the observer set in onInit then calls
        // handlerData.
        HomeAppletsHelper.getHomeVisibleApplets(activity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(
                bindUntilEvent(
                    FragmentEvent.DESTROY
                )
            )
            .subscribeBy(onNext = {
                Log.d(TAG, "refreshApplets subscribeByNext")
                viewModel.cards.value = it
            }, onError = {
                Log.e(TAG, "refreshApplets", it)
            })
    }


    /**
     * 幸运里程点击编辑，
     */
    internal fun changeMileage(currentLotteryBean: Long) {
        // Does nothing unless Utils.skipJudge passes and a vehicle is set. The new mileage is
        // written into the current vehicle before launching. Action "2" and request code 996 are
        // the values that onActivityResult checks for.
        if (Utils.skipJudge(activity)) {
            app.vehicle?.let {
                if (!Util.isNull(it)) {
                    it.mileage = currentLotteryBean
                    val intent = Intent(
                        activity,
                        CompleteVehicleDataActivity::class.java
                    )
                    intent.action = "2"
                    intent.putExtra("vehicle_id", it.id).putExtra(
                        "vehicle_type",
                        it.isVip
                    ).putExtra("vehicle_mileage", it.mileage)
                    startActivityForResult(intent, 996)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 996 is handled here.
        if (Activity.RESULT_OK == resultCode && 996 == requestCode) {
            data?.let {
                // Integer.parseInt throws if the returned action is null or not a number. Only
                // action 2 is acted on.
                val action = Integer.parseInt(it.action)
                val i: Int
                if (action == 2) {
                    // The Long extra defaults to -1 and is narrowed to Int. A missing value
                    // therefore becomes 0, while 12345 is passed through as 12345.
                    i = it.getLongExtra("data", -1).toInt()
                    if (i != -1) {
                        mileageHandle.changeCurrentMileage(i)
                    } else {
                        mileageHandle.changeCurrentMileage(0)
                    }
                }
            }

        }
    }

    /**
     * String actions from the event bus. Actions not listed here are ignored.
     */
    fun onEventMainThread(action: String) {
        when (action) {
            "VEHICLE_NICK_NAME_CHANGED" -> appBarViewHolder.notifyVehicleNickNameChage()
            "ACTION_VEHICLES_GOT" -> {
                appBarViewHolder.notifyVehiclesGot()
                try {
                    // Resets the scroll only once: the app bar is expanded and the list is
                    // scrolled to the top, then isEnableReSet is cleared. Exceptions from this
                    // step are swallowed so the refreshes below still run.
                    if (app?.isEnableReSet == true) {
                        view?.app_bar?.setExpanded(true)
                        view?.recycler_view?.scrollToPosition(0)
                        app.isEnableReSet = false
                    }
                } catch (e: Exception) {
                }

                // Repeats the pull-to-refresh set, without analytics and without refreshApplets.
                refreshData()
                //刷新广告
                refreshBanner()
                refreshHotActivity()
                refreshServiceApplet()
                xinyuetuHandle.refreshImVisibility()
                xinyuetuHandle.refreshUnreadCount()
                xinyuetuHandle.refreshCouponData()
                tourismHandler.refreshData()
            }
            "EVENT_XINYUETU_COUPON_USED" -> xinyuetuHandle.refreshCouponListData()
            "NOTIFY_LOGOUT" -> appBarViewHolder.stopLocation()
            "NOTIFY_VEHICLE_SELECT_CHANGED" -> {
                // The same refreshes as above, but the tourism data is not refreshed, and the
                // install dialog is re-checked for the newly selected vehicle.
                showInstallMessage()
                appBarViewHolder.notifyVehicleChanged()
                refreshData()
                refreshBanner()
                refreshHotActivity()
                refreshServiceApplet()
                xinyuetuHandle.refreshImVisibility()
                xinyuetuHandle.refreshUnreadCount()
                xinyuetuHandle.refreshCouponData()
            }
            "ACTION_VEHICLES_LOAD_FAIL" -> appBarViewHolder.notifyVehicleLoadFail()
            "ACTION_IM_LOGGED" -> {
                xinyuetuHandle.refreshImVisibility()
                xinyuetuHandle.refreshUnreadCount()
            }
            "EVENT_HOME_APPLETS_CHANGED" -> refreshServiceApplet()
            //油卡充值成功
            "OIL_PAY_SUCCESS" -> tourismHandler.refreshData()
            "EVENT_USER_VIP_TO_NOT_VIP" -> appBarViewHolder.notifyVipToNotVip()
        }
    }

    fun onEventMainThread(vehicleLocation: VehicleLocation) {
        appBarViewHolder.refreshVehicleLocation(vehicleLocation.report)
    }

    /**
     * 刷新未读消息数
     * @param event (RecentContact||List<RecentContact>)
     */
    fun onEventMainThread(event: MessageEvent) {
        // The safe casts return from the method when the payload has the wrong type, so a
        // mismatched event changes nothing.
        when (event.event) {
            "EVENT_RECENT_CONTACT_CHANGED" ->
                xinyuetuHandle.refreshUnreadCount(event.data as? List<RecentContact>
                    ?: return)
            "EVENT_RECENT_CONTACT_DELETED" ->
                xinyuetuHandle.refreshUnreadCountOnRemove(event.data as? RecentContact
                    ?: return)
        }
    }

    fun onEventMainThread(intent: Intent) {
        try {
            when (intent.action) {
                "INTENT_NOTIFY_VEHICLE_MILEAGE_CHANGED" -> {
                    // The mileage is applied only when the boolean extra is true. A missing
                    // mileage extra becomes 0, and any exception is logged.
                    if (intent.getBooleanExtra("KEY_NOTIFY_ISCURRENTVEHICLE_CATEGORY_CHANGED", false)) {
                        mileageHandle.changeCurrentMileage(
                            intent.getLongExtra("KEY_NOTIFY_VEHICLE_MILEAGE", 0L).toInt())
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "位置错误", e)
        }
    }

    /**
     * Every field starts with no value, and each check uses == true, so an unset flag counts as
     * false.
     */
    class LiveDataViewModel : ViewModel() {
        val cards: MutableLiveData<List<ServiceCard>> = MutableLiveData()
        val hasHotActivity: MutableLiveData<Boolean> = MutableLiveData()

        val bannerEnable: MutableLiveData<Boolean> = MutableLiveData()

        val recycleViewOffY: MutableLiveData<Float> =
            MutableLiveData() // 列表离顶部的偏移量
    }

    companion object {
        /**
         * Used as the log tag in refreshApplets and the intent handler.
         */
        var TAG: String = HomeFragment::class.java.simpleName.orEmpty()
    }

}
