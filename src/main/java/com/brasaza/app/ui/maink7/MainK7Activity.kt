/*
 * Hosts the five-tab main screen: it adds the home fragment on creation, then swaps tabs by hiding
 * the current fragment and showing or adding the next one, while the select methods repaint the
 * bottom bar to match. tagFragment records the visible fragment and must be assigned after every
 * switchContent call, because the next switch hides whatever it holds. A launch or new intent may
 * carry SELECTED_POSITION (1 to 5) to jump to a tab. For logged-in users, creation also uploads
 * device and location data, fetches ads and service dialogs, and a resume or vehicles-loaded event
 * can join a pending group and open its detail screen. Bus events and recent-contact changes drive
 * the message red dot through pointVisible.
 */
package com.brasaza.app.ui.maink7

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast

import com.telmenex.amapservice.service.AMapLocationService
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.SharePreferenceUtil
import com.telmenex.constant.SystemUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.UserAgentUtil
import com.telmenex.klicenservice.Request.MachineCodeRequest
import com.telmenex.klicenservice.Response.ElectricDialog
import com.telmenex.klicenservice.group.GroupApi
import com.telmenex.klicenservice.group.modle.JoinGroupRequest
import com.telmenex.klicenservice.group.modle.JoinedGroupResponse
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.logex.Log
import com.telmenex.mapservice.Place
import com.brasaza.app.R
import com.brasaza.app.helpers.ActivityHelper
import com.brasaza.app.models.MessageEvent
import com.brasaza.app.ui.account.helper.ImHelper
import com.brasaza.app.ui.account.helper.UserInforHelper
import com.brasaza.app.ui.common.SubscribeActivity
import com.brasaza.app.ui.group.GroupServiceDetailActivity
import com.brasaza.app.ui.guide.guidek7.GuideCommunityK7Manager
import com.brasaza.app.ui.guide.guidek7.GuideMainK7Manager
import com.brasaza.app.ui.guide.helper.LauncherAdHelper
import com.brasaza.app.ui.main.helper.HomePopupAdHelper
import com.brasaza.app.ui.maink7.fragment.CommunityFragment
import com.brasaza.app.ui.maink7.fragment.HomeFragment
import com.brasaza.app.ui.maink7.fragment.MessageFragment
import com.brasaza.app.ui.maink7.fragment.MineFragment
import com.brasaza.app.ui.maink7.fragment.ServiceFragment
import com.brasaza.app.ui.maink7.helper.ElectricServiceDialog
import com.brasaza.app.ui.maink7.helper.XinyuetuHandle
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.util.PermissionUtil
import com.mob.moblink.MobLink
import com.mob.moblink.Scene
import com.mob.moblink.SceneRestorable
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.zenmenia.wl.versionupdate.CheckVersionService

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

import rx.Observer
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Uses the inherited app object for the network client, login state, red dots and the flags shared
 * with other screens.
 */
class MainK7Activity : SubscribeActivity(), SceneRestorable {

    /**
     * Time in milliseconds of the last back press that showed the exit hint; it is 0 until then,
     * so the first press only shows the hint.
     */
    private var lastBackPressedTime: Long = 0

    /**
     * Stops enterGroup from starting a second join while one is pending; it is set before the
     * request and cleared in its completion callback, whether the join succeeded or failed.
     */
    private var joiningGroup = false

    /**
     * Each tab fragment is created on first access and reused afterwards, so switchContent can use
     * isAdded to choose between adding it and showing it.
     */
    internal val homeFragment by lazy { HomeFragment() }
    internal val serviceFragment by lazy { ServiceFragment() }
    internal val communityFragment by lazy { CommunityFragment() }
    internal val messageFragment by lazy { MessageFragment() }
    internal val mineFragment by lazy { MineFragment() }
    /**
     * Built with this activity; onDestroy releases it, and creates it first if nothing earlier
     * touched it.
     */
    private val homePopupAdHelper by lazy { HomePopupAdHelper(this) }

    /**
     * The fragment now shown in the container; it starts as homeFragment, matching the fragment
     * assignView adds, and every tab switch assigns it after calling switchContent.
     */
    internal var tagFragment: Fragment = homeFragment
        set(value) {
            field = value

            // Keeps the app-wide isShowDialog flag true only while the home tab is visible; field
            // already holds value here, so the comparison is on the new fragment.
            app?.isShowDialog = (tagFragment == homeFragment)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.maink7_activity)
        // assignView runs first so the layout, bottom bar and home fragment exist before
        // refreshData starts its network work and calls into homeFragment.
        assignView()
        refreshData()
    }

    /**
     * Fetches pending service dialogs off the main thread and hands the list to dealServiceDialog
     * on the main thread; errors are only printed, so a failed fetch shows nothing.
     */
    private fun requestService() {
        app.client
            .electricService
            .requestServiceDialog()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { response ->
                    dealServiceDialog(response.data)
                },
                onError = { it.printStackTrace() }
            )
    }

    /**
     * Null or empty lists do nothing; otherwise every dialog is marked read in one request and the
     * dialogs are then shown one after another.
     */
    private fun dealServiceDialog(data: List<ElectricDialog>?) {
        if (data != null && data.isNotEmpty()) {
            val builder = StringBuilder()
            for (dialog in data) {
                // Each id is prefixed with a comma and the first character is deleted afterwards;
                // for ids 4, 9 and 12 the builder holds ",4,9,12" and becomes "4,9,12".
                builder.append(",")
                builder.append(dialog.id)
            }
            builder.replace(0, 1, "")
            // The dialogs are reported as read as soon as they arrive, before the first one is
            // shown.
            markDialogRead(builder.toString())
            showServiceDialog(data, 0)
        }
    }

    /**
     * Shows the dialog at index, and its click listener calls this method again with the next
     * index, so only one dialog is on screen at a time; once index reaches data.size the chain
     * ends.
     */
    private fun showServiceDialog(data: List<ElectricDialog>, index: Int) {
        if (data.size > index) {
            // Copied into a var because the click listener increments it before passing it on.
            var position = index
            ElectricServiceDialog(this, data[index],
                View.OnClickListener {
                    position++
                    showServiceDialog(
                        data,
                        position
                    )
                }).show()
        }
    }

    /**
     * Sends the comma-joined ids; the response is ignored and errors are only printed.
     */
    private fun markDialogRead(ids: String) {
        app.client
            .electricService
            .markDialog(ids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { },
                onError = { it.printStackTrace() }
            )
    }

    override fun onDestroy() {
        // Releases the popup ad helper, which was built with this activity, before the activity is
        // torn down.
        homePopupAdHelper.release()
        super.onDestroy()
    }

    /**
     * Runs once from onCreate. Ads, intent parsing, device code and location are only sent when
     * logged in; the version check runs only while app.isShowUpDate is false and then sets it, so
     * later creations of this activity skip it; user info, the applet refresh and service dialogs
     * run for every user.
     */
    private fun refreshData() {
        if (app.loginState == LoginState.Logged) {
            homePopupAdHelper.refreshAllData()
            onParseIntent()
            downloadLauncherAd()
            postMachineCode()
            postLocation()
        }

        if (!app.isShowUpDate) {
            CheckVersionService.launch(this)
            app.isShowUpDate = true
        }

        refreshUserInfo()
        // Any exception from the home fragment refresh is swallowed, so refreshData still goes on
        // to requestService.
        try {
            homeFragment?.refreshServiceApplet()
        } catch (e: Exception) {
        }
        requestService()
    }

    /**
     * Takes one location fix and uploads it with the user name; the upload's result and errors are
     * ignored.
     */
    private fun postLocation() {
        // Captured before the location request starts, so the uploaded time is when postLocation
        // ran, not when the fix arrived.
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()))

        AMapLocationService(this)
            .onlyOnce()
            .setOnGetAMapLocationListener(object : AMapLocationService.OnGetAMapLocationListener {
                override fun onResult(place: Place?) {
                    val map = HashMap<String, Any>()
                    // A null place still uploads, with latitude and longitude 0.0 and empty city
                    // and address; a missing user name becomes an empty string.
                    map["username"] = app?.accountUser?.username ?: ""
                    map["time"] = time
                    map["latitude"] = place?.latitude ?: 0.0
                    map["longitude"] = place?.longitude ?: 0.0
                    map["city"] = place?.city ?: ""
                    map["address"] = place?.address ?: ""
                    app.client
                        .locationService
                        .uploadLocation(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Subscriber<Any?>() {
                            override fun onCompleted() {
                            }

                            override fun onError(e: Throwable?) {
                            }

                            override fun onNext(t: Any?) {
                            }
                        })
                }
            })
            .startLocation()
    }

    /**
     * Called when an intent reaches the running instance. setIntent makes getIntent, and so
     * onParseIntent, see this intent instead of the one that created the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        setIntent(intent)
        // Passes the new intent to the scene-link library, which reports back through
        // onReturnSceneData.
        MobLink.updateNewIntent(getIntent(), this)
        // A missing extra gives -1 and a null intent gives null; neither matches a case, so the
        // tab stays as it is.
        val intentType = intent?.getIntExtra(SELECTED_POSITION, -1)

        when (intentType) {
            1 -> {
                // Each case hides the current fragment and shows or adds the target, records it in
                // tagFragment and repaints the bar; choosing the tab already shown hides and shows
                // the same fragment.
                switchContent(tagFragment, homeFragment)
                tagFragment = homeFragment
                selectHome()
            }

            2 -> {
                switchContent(tagFragment, serviceFragment)
                tagFragment = serviceFragment
                selectService()
            }

            3 -> {
                switchContent(tagFragment, communityFragment)
                tagFragment = communityFragment
                selectCommunity()
            }

            4 -> {
                switchContent(tagFragment, messageFragment)
                tagFragment = messageFragment
                selectMessage()
            }

            5 -> {
                switchContent(tagFragment, mineFragment)
                tagFragment = mineFragment
                selectMine()
            }
        }

        // This follow-up work runs for every new intent, without the login check that refreshData
        // applies to the same calls.
        postMachineCode()
        pointVisible()
        onParseIntent()
        requestService()
    }

    /**
     * Each return to the foreground while logged in joins a pending group, if one is set; the red
     * dot is refreshed on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (app.loginState == LoginState.Logged) {
            mcIntoGroupDetail()
        }
        pointVisible()
    }

    private fun assignView() {
        // Binds this activity to the event bus helper; the onEventMainThread methods below are the
        // handlers for posted strings and MessageEvent objects.
        EventBusLifecycle.bind(this)

        PermissionUtil.requestPermissions(this)

        // The group drive joined earlier, as enterGroup stored it
        app.groupServiceId = SharePreferenceUtil.getInt(this, "group_service_id", -1)
        // Restores the service code that enterGroup saved next to the group id.
        app.serviceCode = SharePreferenceUtil.get(this, "service_code")

        pointVisible()

        // Only the home fragment is added here, under the tag "homeFragment"; the other tabs are
        // added by switchContent the first time they are chosen.
        val homeTransaction = supportFragmentManager.beginTransaction()
        homeTransaction.add(R.id.view_pager_main_k7, homeFragment, "homeFragment")
        homeTransaction.commit()

        val bottomStatusBar = findViewById<View>(R.id.bottom_status_bar)
        // A click on each tab row calls invoke on a selector built with this activity, passing the
        // clicked view.
        bottomStatusBar.findViewById<LinearLayout>(R.id.ll_home).setOnClickListener(HomeTabSelector(this)::invoke)
        bottomStatusBar.findViewById<LinearLayout>(R.id.ll_service).setOnClickListener(ServiceTabSelector(this)::invoke)
        bottomStatusBar.findViewById<LinearLayout>(R.id.ll_community).setOnClickListener(CommunityTabSelector(this)::invoke)
        bottomStatusBar.findViewById<LinearLayout>(R.id.ll_message).setOnClickListener(MessageTabSelector(this)::invoke)
        bottomStatusBar.findViewById<LinearLayout>(R.id.ll_mine).setOnClickListener(MineTabSelector(this)::invoke)

        // Same position mapping as in onNewIntent, applied to the intent that launched the
        // activity. It is posted: switchContent hides the home fragment at once, and the home
        // fragment has its view (which its onHiddenChanged reads) only once the activity has started.
        val intentType = intent?.getIntExtra(SELECTED_POSITION, -1)

        // Values outside 1 to 5, including the default -1, leave the home tab showing.
        bottomStatusBar.post {
            when (intentType) {
                1 -> {
                    switchContent(tagFragment, homeFragment)
                    tagFragment = homeFragment
                    selectHome()
                }

                2 -> {
                    switchContent(tagFragment, serviceFragment)
                    tagFragment = serviceFragment
                    selectService()
                }

                3 -> {
                    switchContent(tagFragment, communityFragment)
                    tagFragment = communityFragment
                    selectCommunity()
                }

                4 -> {
                    switchContent(tagFragment, messageFragment)
                    tagFragment = messageFragment
                    selectMessage()
                }

                5 -> {
                    switchContent(tagFragment, mineFragment)
                    tagFragment = mineFragment
                    selectMine()
                }
            }
        }

        // initGuide must run first: it creates the guide manager on the first launch, and
        // initGuideView does nothing without one.
        initGuide()
        initGuideView()
    }

    private fun initGuide() {
        // The flag defaults to true and is written false at once, so the home guide is created
        // only on the first entry, even if it is never completed.
        val firstEnter = SharePreferenceUtil.getBoolean(this, SP_KEY_GUIDE_HOME_K7, true)
        if (firstEnter) {
            app.guideMainK7Manager = GuideMainK7Manager()
            SharePreferenceUtil.put(this, SP_KEY_GUIDE_HOME_K7, false)
        }
    }

    /**
     * Shows the home guide only while a manager exists and has not been shown yet.
     */
    private fun initGuideView() {
        if (app?.guideMainK7Manager != null) {
            if (!app.guideMainK7Manager?.getIsShown()!!) {
                // The zero-delay post runs setGuideViews in a later main-thread message, after
                // assignView and onCreate have returned.
                findViewById<Space>(R.id.sp_guide_home_community).postDelayed({
                    app.guideMainK7Manager!!.setGuideViews(
                        this,
                        homeFragment.guideView,
                        findViewById(R.id.sp_guide_home_community),
                        findViewById(R.id.sp_guide_home_message)
                    )
                }, 0)
            }
        }
    }

    private fun onParseIntent() {
        // Skipped when there is no intent; otherwise ImHelper processes the current intent.
        intent?.let {
            ImHelper.parseIntentProcess(this, it)
        }
    }

    private fun refreshUserInfo() {
        UserInforHelper.updateUserInfo(this)
    }

    /**
     * Shows the message tab's dot when the red dot manager reports "PAGE_HOME_MESSAGE" as set and
     * hides it otherwise; it is called after each tab switch, on resume and on several bus events.
     */
    private fun pointVisible() {
        //对应消息红点
        val bottomStatusBar = findViewById<View>(R.id.bottom_status_bar)
        bottomStatusBar.findViewById<View>(R.id.view_message_red_point).visibility =
            if (app.redDotManager.isDisplayRedDot("PAGE_HOME_MESSAGE")) View.VISIBLE // （消息页面下增加小红点）
            else View.GONE
    }

    /**
     * Sends the app version name and the device IMEI to the account service on startup, on each
     * new intent and on each vehicles-loaded event; the result and errors are ignored.
     */
    private fun postMachineCode() {
        app.client
            .accountService
            .putMachineCode(MachineCodeRequest(SystemUtil.getVersionName(this), UserAgentUtil.getImei(this)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any?> {
                override fun onCompleted() {
                }

                override fun onError(e: Throwable?) {
                }

                override fun onNext(t: Any?) {
                }
            })
    }

    private fun downloadLauncherAd() {
        // The helper gets this activity, the app and a callback that receives the download result.
        LauncherAdHelper(this, app, LauncherAdDownloadCallback()).downloadAd()
    }

    /**
     * Joins only when a pending code is set and the user is logged in; the login check repeats
     * onResume's so the ACTION_VEHICLES_GOT path is covered as well.
     */
    private fun mcIntoGroupDetail() {
        Log.i(TAG, "mcIntoGroupDetail: app.mochuangServiceCode:" + app.mochuangServiceCode + " app.loginState:" + app.loginState)
        if (app.mochuangServiceCode != null) {
            if (app.loginState == LoginState.Logged) {
                Log.i(TAG, "mcIntoGroupDetail: 这里要调用 enterGroup 了")
                enterGroup()
            }
        }
    }

    /**
     * Every completion clears the pending code, so a failed join is not retried on the next
     * resume. On success the ids go into the app and into preferences (assignView reads them back
     * on a later launch) and the detail screen opens, unless this activity is finishing.
     */
    private fun enterGroup() {
        if (joiningGroup) return
        joiningGroup = true
        showProgressDialog("正在进入房间....")
        GroupApi.joinGroup(
            this,
            JoinGroupRequest(app.mochuangServiceCode),
            object : OnRequestCompletedListener<JoinedGroupResponse> {
                override fun onCompleted(response: JoinedGroupResponse?, errorMessage: String?) {
                    // The progress dialog is dismissed and the guard cleared before the response
                    // is checked, so both run on success and on failure.
                    dismissProgressDialog()
                    joiningGroup = false
                    app.mochuangServiceCode = null
                    if (response != null) {
                        if (!isFinishing) {
                            app.groupServiceId = response.id // JoinedGroupResponse 这里面的id 是指 服务id
                            app.serviceCode = response.service_code
                            SharePreferenceUtil.put(this@MainK7Activity, "group_service_id", response.id) // 存下服务id
                            SharePreferenceUtil.put(this@MainK7Activity, "service_code", response.service_code) // 服务码

                            GroupServiceDetailActivity.launch(this@MainK7Activity)
                        }
                    } else {
                        // The error message from the join request is shown as given.
                        ToastUtil.showShortToast(this@MainK7Activity, errorMessage)
                    }
                }
            })
    }

    /**
     * Shows the demo-vehicle notice once per user to non-VIP users: the preference keyed by the
     * user id stores that same id after showing. For user 42, key "42" first reads 0, which
     * differs from 42, so the dialog shows and 42 is stored; on the next call 42 equals 42 and
     * nothing shows.
     */
    private fun showNormalUserDialog() {
        if (!AccountUtil.isVip(this) && SharePreferenceUtil.getInt(
                this,
                app?.accountUser?.user_id?.toString(),
                0
            ) != (app?.accountUser?.user_id ?: 0)
        ) {
            runOnUiThread {
                SharePreferenceUtil.put(this, app?.accountUser?.user_id.toString(), app?.accountUser?.user_id ?: 0)
                showDialog(this)
            }
        }
    }

    /**
     * The button's listener is empty, so acknowledging the notice has no side effect.
     */
    private fun showDialog(context: Context) {
        DialogUtil.showDialog(
            context, "提示",
            "您为普通用户，当前车辆为演示车，您可以体验VIP车辆的全部功能，但所有的操作均不会产生真实的通知和提醒。",
            R.mipmap.ic_launcher_2, "好的，我知道了",
            DialogInterface.OnClickListener { _, _ -> },
            false
        )
    }

    /**
     * Hides from, then adds to on its first visit or shows it on later ones; commitNow applies
     * this at once, so the fragments are settled when the caller updates tagFragment and the bar.
     * It does not set tagFragment itself.
     */
    internal fun switchContent(from: Fragment, to: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (!to.isAdded) {
            transaction.hide(from)
                .add(R.id.view_pager_main_k7, to)
                .commitNow()
        } else {
            transaction.hide(from)
                .show(to)
                .commitNow()
        }
        pointVisible()
    }

    /**
     * Each select method paints its own tab with the selected icon and blue, and the other four
     * with the normal icon and grey; all five are repainted, so the old selection clears whatever
     * it was.
     */
    internal fun selectMine() {
        findViewById<ImageView>(R.id.img_home).setImageResource(R.drawable.home_normal)
        findViewById<TextView>(R.id.tv_home).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_service).setImageResource(R.drawable.service_normal)
        findViewById<TextView>(R.id.tv_service).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_community).setImageResource(R.drawable.community_normal)
        findViewById<TextView>(R.id.tv_community).textColor = Color.parseColor("#9197A3")
        // The community label is hidden only while its tab is selected, so every other select
        // method makes it visible again.
        findViewById<TextView>(R.id.tv_community).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.img_message).setImageResource(R.drawable.message_normal)
        findViewById<TextView>(R.id.tv_message).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_mine).setImageResource(R.drawable.mine_selected)
        findViewById<TextView>(R.id.tv_mine).textColor = Color.parseColor("#326ADE")
    }

    internal fun selectMessage() {
        findViewById<ImageView>(R.id.img_home).setImageResource(R.drawable.home_normal)
        findViewById<TextView>(R.id.tv_home).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_service).setImageResource(R.drawable.service_normal)
        findViewById<TextView>(R.id.tv_service).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_community).setImageResource(R.drawable.community_normal)
        findViewById<TextView>(R.id.tv_community).textColor = Color.parseColor("#9197A3")
        findViewById<TextView>(R.id.tv_community).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.img_message).setImageResource(R.drawable.message_selected)
        findViewById<TextView>(R.id.tv_message).textColor = Color.parseColor("#326ADE")

        findViewById<ImageView>(R.id.img_mine).setImageResource(R.drawable.mine_normal)
        findViewById<TextView>(R.id.tv_mine).textColor = Color.parseColor("#9197A3")

    }

    /**
     * Unlike the other select methods, this also starts the community guide on the first
     * selection, with the same write-once preference pattern as initGuide.
     */
    internal fun selectCommunity() {
        findViewById<ImageView>(R.id.img_home).setImageResource(R.drawable.home_normal)
        findViewById<TextView>(R.id.tv_home).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_service).setImageResource(R.drawable.service_normal)
        findViewById<TextView>(R.id.tv_service).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_community).setImageResource(R.drawable.community_selected)
        findViewById<TextView>(R.id.tv_community).visibility = View.GONE

        findViewById<ImageView>(R.id.img_message).setImageResource(R.drawable.message_normal)
        findViewById<TextView>(R.id.tv_message).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_mine).setImageResource(R.drawable.mine_normal)
        findViewById<TextView>(R.id.tv_mine).textColor = Color.parseColor("#9197A3")

        // 判断社群第一次进入
        val firstEnter =
            SharePreferenceUtil.getBoolean(this, "guide_data_community_k7", true)
        if (firstEnter) {
            app.guideCommunityK7Manager = GuideCommunityK7Manager()
            SharePreferenceUtil.put(this, "guide_data_community_k7", false)
        }
        // setView1
        if (app?.guideCommunityK7Manager != null) {
            if (!app.guideCommunityK7Manager?.getIsShown()!!) {
                app.guideCommunityK7Manager?.setView1(
                    findViewById(R.id.sp_guide_home_community1),
                    this
                )
            }
        }
    }

    /**
     * Used for position 2 in both intent mappings.
     */
    internal fun selectService() {
        findViewById<ImageView>(R.id.img_home).setImageResource(R.drawable.home_normal)
        findViewById<TextView>(R.id.tv_home).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_service).setImageResource(R.drawable.service_selected)
        findViewById<TextView>(R.id.tv_service).textColor = Color.parseColor("#326ADE")

        findViewById<ImageView>(R.id.img_community).setImageResource(R.drawable.community_normal)
        findViewById<TextView>(R.id.tv_community).textColor = Color.parseColor("#9197A3")
        findViewById<TextView>(R.id.tv_community).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.img_message).setImageResource(R.drawable.message_normal)
        findViewById<TextView>(R.id.tv_message).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_mine).setImageResource(R.drawable.mine_normal)
        findViewById<TextView>(R.id.tv_mine).textColor = Color.parseColor("#9197A3")

    }

    /**
     * Used for position 1 in both intent mappings.
     */
    internal fun selectHome() {
        findViewById<ImageView>(R.id.img_home).setImageResource(R.drawable.home_selected)
        findViewById<TextView>(R.id.tv_home).textColor = Color.parseColor("#326ADE")

        findViewById<ImageView>(R.id.img_service).setImageResource(R.drawable.service_normal)
        findViewById<TextView>(R.id.tv_service).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_community).setImageResource(R.drawable.community_normal)
        findViewById<TextView>(R.id.tv_community).textColor = Color.parseColor("#9197A3")
        findViewById<TextView>(R.id.tv_community).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.img_message).setImageResource(R.drawable.message_normal)
        findViewById<TextView>(R.id.tv_message).textColor = Color.parseColor("#9197A3")

        findViewById<ImageView>(R.id.img_mine).setImageResource(R.drawable.mine_normal)
        findViewById<TextView>(R.id.tv_mine).textColor = Color.parseColor("#9197A3")

    }

    /**
     * Works only when both the account and IM are logged in; otherwise it logs and returns. It
     * sets the local "PAGE_IM_MESSAGE" dot to whether any recent contact has an unread count above
     * zero, so an empty list sets it false.
     */
    private fun refreshImData() {
        if (!AccountUtil.logged(this) || !AccountUtil.imLogged(this)) {
            Log.d(XinyuetuHandle.TAG, "refreshUnreadCount: 还未登录 klc 或者 im")
            return
        }
        ImHelper.queryRecentContacts(this).subscribeBy(
            onError = { it.printStackTrace() },
            onNext = {
                Log.d(TAG, "refreshImData: 获取最近会话列表")
                var isUnread = false
                if (it.isNotEmpty()) {
                    isUnread = it.any { it.unreadCount > 0 }
                }
                if (isUnread) {
                    app?.redDotManager?.updateLocalRedDotStatus(
                        "PAGE_IM_MESSAGE",
                        true
                    )
                    pointVisible() // （消息页面下增加小红点）
                } else {
                    app?.redDotManager?.updateLocalRedDotStatus(
                        "PAGE_IM_MESSAGE",
                        false
                    )
                    pointVisible() // （消息页面下消除小红点）
                }
            }
        )
    }

    /**
     * Scene data from the link library is accepted and ignored.
     */
    override fun onReturnSceneData(scene: Scene?) {
    }

    /**
     * Handles string actions posted on the event bus; actions not listed are ignored.
     */
    fun onEventMainThread(action: String) {
        when (action) {
            "ACTION_VEHICLES_GOT" -> {
                // When the vehicles arrive, the device code, popup ads, a pending group join and
                // the one-time non-VIP notice are refreshed, in that order.
                postMachineCode()

                homePopupAdHelper.refreshAllData()

                mcIntoGroupDetail()

                showNormalUserDialog()
            }

            "NOTIFY_VEHICLE_SELECT_CHANGED" -> {
                homePopupAdHelper.refreshAllData()
            }

            "ACTION_IM_LOGGED" -> {
                refreshImData()
            }

            "ACTION_REFRESH_MESSAGE_CIRCLE",
            "NEW_VEHICLE_MESSAGE" -> {
                pointVisible()
            }

            "ACTION_CIRCLE_REFRESH" -> {
                pointVisible()
            }
        }
    }

    /**
     * Handles recent-contact events whose data is expected to be a list of RecentContact; any
     * other data type returns early.
     */
    fun onEventMainThread(event: MessageEvent) {
        val data = event.data
        when (event.event) {
            "EVENT_RECENT_CONTACT_CHANGED" -> {
                if (data !is List<*>) return
                if (data.isNotEmpty()) {
                    val isUnRead = data.any { (it as RecentContact).unreadCount > 0 }
                    // Only turns the dot on; a change list without unread contacts leaves the dot
                    // as it was.
                    if (isUnRead) {
                        app?.redDotManager?.updateLocalRedDotStatus(
                            "PAGE_IM_MESSAGE",
                            true
                        ) // 如果最近会话有未读的，需要更新小红点
                        pointVisible() // （消息页面下增加小红点）
                    }
                }
            }

            "EVENT_RECENT_CONTACT_DELETED" -> {
                if (data !is List<*>) return
                if (data.isNotEmpty()) {
                    val isUnRead = data.any { (it as RecentContact).unreadCount > 0 }
                    // Clears the dot only when at least one of the deleted contacts had unread
                    // messages.
                    if (isUnRead) {
                        app?.redDotManager?.updateLocalRedDotStatus(
                            "PAGE_IM_MESSAGE",
                            false
                        ) // 最近会话已删除，更新小红点
                        pointVisible() // （消息页面下取消小红点）
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // A second back press within two seconds exits the app
        val currentTime = System.currentTimeMillis()
        // With presses at t and t + 1500 ms, 1500 < 2000, so the app exits; a press at t + 2500 ms
        // instead restarts the window and shows the hint again.
        if (currentTime - lastBackPressedTime < 2000) {
            // Finishes every activity tracked by ActivityHelper and then ends the process.
            ActivityHelper.getInstance().finishAllActivity()
            System.exit(0)
        } else {
            lastBackPressedTime = currentTime
            val toast = Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    companion object {
        internal val TAG = MainK7Activity::class.java.simpleName ?: ""

        /**
         * Preference key for the write-once first-entry flag of the home guide.
         */
        const val SP_KEY_GUIDE_HOME_K7 = "guide_home_k7"
        /**
         * Intent extra holding the tab position, from 1 for home to 5 for mine, read in assignView
         * and onNewIntent.
         */
        const val SELECTED_POSITION = "SELECTED_POSITION"

        /**
         * Each launch overload returns quietly on a null context or fragment; without a position
         * extra the activity opens on the home tab.
         */
        fun launch(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, MainK7Activity::class.java))
        }

        fun launch(fragment: Fragment?) {
            fragment ?: return
            fragment.startActivity(Intent(fragment.activity, MainK7Activity::class.java))
        }

        fun launch(context: Context?, position: Int, flag: Int) {
            context ?: return
            val intent = Intent(context, MainK7Activity::class.java)
            // Replaces the intent's flags with flag; flags that deliver to a running instance send
            // the position through onNewIntent instead of onCreate.
            intent.flags = flag
            intent.putExtra(SELECTED_POSITION, position)
            context.startActivity(intent)
        }

        fun launch(context: Context?, position: Int) {
            context ?: return
            val intent = Intent(context, MainK7Activity::class.java)
            intent.putExtra(SELECTED_POSITION, position)
            context.startActivity(intent)
        }
        const val SP_KEY_GUIDE_HOME_K7_ONE = "guide_home_k7_one"
    }
}
