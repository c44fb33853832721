/*
 * Builds a profile page fragment that shows the signed-in user's name, portrait, experience, VIP
 * icon and medal count above a list of menu rows, each wrapped in an ItemViewHolder. When a login
 * is detected, refreshData starts four independent RxJava requests: growth, medals,
 * privacy-password status and service entry. Each request runs on the io scheduler, delivers on
 * the main thread and is cut off at DESTROY_VIEW. A SelfFrameLayout reports drag offsets to a
 * CallBack that stretches tv_black and enlarges img_head, and two lazily built ValueAnimators
 * shrink them back. The NestedScrollView listener tints the title bar and toggles enableDropDown,
 * so stretching only happens while the content is scrolled to the top. The lazy height fields
 * cache measured sizes on first read, so they must first be read after layout.
 */
package com.brasaza.app.ui.maink7.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.telmenex.base.glide.GlideUtil
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.pxFloat
import com.telmenex.klicenservice.Response.ElectricEnter
import com.telmenex.klicenservice.Response.HasPasswordResponse
import com.telmenex.klicenservice.Response.Vehicle
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.klicenservice.model.MedalList
import com.telmenex.klicenservice.rest.Unwrap
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.GrowthCurrent
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.setting.widget.ConcealPasswordDialog
import com.brasaza.app.ui.account.GrowthActivity
import com.brasaza.app.ui.account.TelmenexServiceActivity
import com.brasaza.app.ui.account.MedalActivity
import com.brasaza.app.ui.account.ServiceVehicleActivity
import com.brasaza.app.ui.account.UserInfoActivity
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.main.util.GrowthUtils
import com.brasaza.app.ui.maink7.view.CallBack
import com.brasaza.app.ui.maink7.view.SelfFrameLayout
import com.brasaza.app.ui.my4S.CouponMineActivity
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.util.NaviUtil
import com.trello.rxlifecycle.android.FragmentEvent

import org.jetbrains.anko.sdk25.coroutines.onClick

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Every view access goes through requireView(), so any member here that touches views may run only
 * while the fragment's view exists.
 */
class MineFragment : LazyFragment() {


    /**
     * The view is inflated without attaching it to the container, and it is what requireView()
     * returns for all the lookups below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.mine_fragment, container, false)
    }

    /**
     * Each menu row is an included layout wrapped in an ItemViewHolder. The lazy delegate delays
     * findViewById until first use, which must come after onCreateView because requireView()
     * throws when there is no view.
     */
    private val remind: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_remind)) }
    private val privacy: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_privacy)) }
    private val vehicle: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_vehicle)) }
    private val credential: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_credential)) }
    private val attentionWechat: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_attention_wx)) }
    private val deal: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_deal)) }
    private val card: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_card)) }
    private val useHelp: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_faq)) }
    private val setting: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_setting)) }
    private val community: ItemViewHolder by lazy { ItemViewHolder(requireView().findViewById<View>(R.id.include_community)) }

    /*头像*/
    private val maxDropDownHeight: Int by lazy { requireView().findViewById<ImageView>(R.id.img_head).height - requireView().findViewById<TextView>(R.id.tv_black).height - requireView().findViewById<ImageView>(R.id.img_head_portrait).height / 2 }
    /**
     * Holds tv_black's height, recorded after every drag step, and valueAnimator interpolates from
     * it down to defaultTvBlackHeight. It is read right after new layoutParams are assigned, so it
     * holds the height from the last finished layout pass, not the height just requested.
     */
    internal var currentTvBlackHeight: Int = 0

    /**
     * Set to true by each positive drag step and cleared on finger-up or by the scroll listener,
     * so the scroll listener springs the header back at most once per drag.
     */
    private var scrollChange: Boolean = false

    /**
     * View wiring runs before bindUser, so the click handlers and row titles exist before the name
     * and portrait are filled in.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        EventBusLifecycle.bind(this)

        assignView()
        bindUser()
    }

    /**
     * Only sets the privacy row's content visibility from the cached password flag; the network
     * refresh of that flag happens in refreshData.
     */
    override fun onLazyInit() {
        initPrivacyData()
    }

    /**
     * The height is cached on first read and never re-evaluated; if that first read happened
     * before layout, it would stay 0 for the fragment's lifetime and the animators would shrink
     * tv_black to 0.
     */
    internal val defaultTvBlackHeight: Int by lazy { requireView().findViewById<TextView>(R.id.tv_black).height }//初始化黑色背景高度
    /**
     * This is the reference height that imgHeadShrinkAnimator returns img_head to and that the
     * drag scaling multiplies.
     */
    internal val defaultImgHeadHeight: Int by lazy { requireView().findViewById<ImageView>(R.id.img_head).height }

    /**
     * refreshData is reached from three entry points (resume, un-hiding and becoming the visible
     * page), so the same requests can be issued more than once in quick succession.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshData()

        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view != null check matters because the bind methods reached from refreshData call
        // requireView(), which throws before the view is created.
        if (isVisibleToUser && view != null) {
            refreshData()
        }
    }

    /**
     * When logged in, four requests are in flight independently and bind in whatever order they
     * return; when logged out, the growth and medal views are reset through null arguments.
     */
    private fun refreshData() {
        // Returns early without an activity because AccountUtil.logged needs it.
        if (activity == null) {
            return
        }
        if (AccountUtil.logged(activity!!)) {
            //请求成长值与vip
            app.client.growthService.levelCurrent().subscribeOn(Schedulers.io()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<GrowthCurrent>>() {
                        // Completion only logs; all binding happens in onNext.
                        override fun onCompleted() {
                            Log.d(TAG, "onCompleted ")
                        }

                        // On error nothing is rebound, so the previous experience and VIP icon
                        // stay on screen.
                        override fun onError(throwable: Throwable?) {
                            Log.e(TAG, "onError ", throwable)
                        }

                        override fun onNext(baseResponse: BaseResponse<GrowthCurrent>?) {
                            Log.d(TAG, "onNext baseResponse:" + baseResponse)
                            // The data object may itself be null, and bindGrowth handles that by
                            // showing 0 experience.
                            val growthCurrent = baseResponse!!.data

                            try {
                                // A failure while writing the cache is caught and printed so that
                                // bindGrowth below still runs.
                                GrowthUtils.saveGrowthCurrentCache(activity, growthCurrent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            bindGrowth(growthCurrent)
                        }
                    })
            //请求勋章墙
            app.client.medalService.getMedalListObtained().subscribeOn(Schedulers.io()).compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<ArrayList<MedalList>>>() {
                        override fun onCompleted() {
                            Log.d(TAG, "onCompleted ")
                        }

                        override fun onError(throwable: Throwable?) {
                            Log.e(TAG, "onError ", throwable)
                        }

                        // Only the size of the obtained medal list is shown; the medal contents
                        // are not used here.
                        override fun onNext(baseResponse: BaseResponse<ArrayList<MedalList>>?) {
                            Log.d(TAG, "onNext baseResponse:" + baseResponse)
                            val list = baseResponse!!.data
                            bindMedal(list)
                        }
                    })
            //请求获取隐私设置是否有密码
            getHadSetPrivacyPwd()
            // Its result controls whether the service-contract row is shown and which vehicles its
            // click uses.
            requestEnterService()
        } else {
            // With null, experience shows 0 and the icon depends only on VIP status; a VIP user
            // gets the generic icon_vip because a null level falls into the else branch.
            bindGrowth(null)
            bindMedal(null)
        }

    }

    /**
     * On error only a log is written, so the deal row keeps its previous visibility and
     * mServiceData keeps its previous vehicles.
     */
    private fun requestEnterService() {
        app.client.electricService.requestServiceEnter()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeBy(onNext = {
                    dealEnter(it.data)
                }, onError = {
                    Log.e(TAG, "requestEnterService ", it)
                })
    }


    /**
     * Vehicles from the last service-entry response. The deal row's click opens a chooser when
     * there are more than one, otherwise it opens the service screen for the first vehicle's id,
     * or 0 when the list is empty.
     */
    private var mServiceData = arrayListOf<Vehicle>()

    /**
     * A null show flag is treated as hidden.
     */
    private fun dealEnter(electricEnter: ElectricEnter) {
        deal.setDealVisible(electricEnter.show ?: false)
        // The list is replaced, not merged, so a later response with fewer vehicles shrinks it.
        mServiceData.clear()
        mServiceData.addAll(electricEnter.vehicleList)
    }

    private fun bindMedal(data: ArrayList<MedalList>?) {
        // A null list shows "0".
        requireView().findViewById<TextView>(R.id.tv_medal_num).text = (data?.size ?: 0).toString()
    }

    /**
     * A null growth object or null exp shows "0" as the experience value.
     */
    private fun bindGrowth(growthCurrent: GrowthCurrent?) {
        requireView().findViewById<TextView>(R.id.tv_experience_value).text = "${growthCurrent?.exp ?: 0}"
        // Only a VIP user gets a level-specific icon. Levels 1 to 20 map to icon_vip1 through
        // icon_vip20, and any other level, including null or 21, gets icon_vip. For example, level
        // 7 shows icon_vip7.
        if (app?.accountUser?.isVip == true) {
            when (growthCurrent?.current_level?.level) {
                1 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip1)
                2 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip2)
                3 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip3)
                4 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip4)
                5 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip5)
                6 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip6)
                7 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip7)
                8 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip8)
                9 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip9)
                10 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip10)
                11 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip11)
                12 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip12)
                13 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip13)
                14 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip14)
                15 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip15)
                16 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip16)
                17 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip17)
                18 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip18)
                19 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip19)
                20 -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip20)
                else -> requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_vip)
            }
        } else {
            // A non-VIP user always gets icon_normal, whatever level the response holds.
            requireView().findViewById<ImageView>(R.id.img_vip_level).setImageResource(R.drawable.icon_normal)
        }
    }

    /**
     * Without an account user, or when the state is not Logged, nothing is changed, so a
     * previously bound name and portrait stay on screen.
     */
    private fun bindUser() {
        val user = app?.accountUser ?: return
        if (app.loginState == LoginState.Logged) {
            val tvNickName = requireView().findViewById<TextView>(R.id.tv_nick_name)
            // Fallback order is nickname, phone, QQ nickname, WeChat nickname, then empty text.
            // The nickname only has to be non-empty, so a whitespace-only nickname still wins,
            // while the other sources must be non-blank.
            if (!user.nick_name.isNullOrEmpty()) {
                tvNickName.text = user.nick_name
            } else if (!user.phone.isNullOrBlank()) {
                tvNickName.text = user.phone
            } else if (!user.thirduser?.qq?.nickname.isNullOrBlank()) {
                tvNickName.text = user.thirduser?.qq?.nickname
            } else if (!user.thirduser?.weixin?.nickname.isNullOrBlank()) {
                tvNickName.text = user.thirduser?.weixin?.nickname
            } else {
                tvNickName.text = ""
            }

            // Passes the user's photo, a 6.pxFloat corner value and a default mipmap to
            // GlideUtil.loadRoundPicture.
            GlideUtil.loadRoundPicture(requireView().findViewById<ImageView>(R.id.img_head_portrait), user.photo, 6.pxFloat, R.mipmap.ic_mine_head_default)
        }
    }

    /**
     * Wires the drag callback, the scroll listener, the header click targets and every menu row.
     * It is called once from onInit, so the listeners are not added twice.
     */
    private fun assignView() {
        // SelfFrameLayout reports -1 for finger-up and a positive distance while dragging; zero
        // and other negative values fall through both branches and do nothing.
        requireView().findViewById<SelfFrameLayout>(R.id.root).callBack = object : CallBack {
            override fun offY(offY: Float) {
                // All drag handling is gated by enableDropDown, which the scroll listener clears
                // whenever the content is not at its top.
                if (enableDropDown) {
                    // Both animators are cancelled first so that a restart begins from the current
                    // heights. Each one starts only if its view actually differs from its default,
                    // and the scale is reset to 1 at once while the height animates back.
                    if (offY == -1f) {//up
                        Log.e("CallBack", "UP")
                        valueAnimator.cancel()
                        imgHeadShrinkAnimator.cancel()

                        if (requireView().findViewById<TextView>(R.id.tv_black).height != defaultTvBlackHeight) {
                            valueAnimator.start()
                        }
                        if (requireView().findViewById<ImageView>(R.id.img_head).height != defaultImgHeadHeight) {
                            imgHeadShrinkAnimator.start()
                        }

                        requireView().findViewById<ImageView>(R.id.img_head).scaleX = 1f
                        requireView().findViewById<ImageView>(R.id.img_head).scaleY = 1f
                        scrollChange = false
                    } else if (offY > 0) {//move
                        Log.e("CallBack", "Move")
                        scrollChange = true
                        enableDropDown = true
                        if (offY <= maxDropDownHeight) {
                            val layoutParams = requireView().findViewById<TextView>(R.id.tv_black).layoutParams
                            // Example: with a default tv_black of 100 and offY of 150, tv_black
                            // becomes 250, and img_head keeps its size in this band.
                            layoutParams.height = defaultTvBlackHeight + offY.toInt()
                            requireView().findViewById<TextView>(R.id.tv_black).layoutParams = layoutParams
                        } else if (offY > maxDropDownHeight + defaultDropDownMax) {
                            requireView().findViewById<ImageView>(R.id.img_head).scaleX = 1.3f
                            requireView().findViewById<ImageView>(R.id.img_head).scaleY = 1.3f

                            val layoutParamImgHead = requireView().findViewById<ImageView>(R.id.img_head).layoutParams
                            layoutParamImgHead.height = (defaultImgHeadHeight * 1.3f).toInt()
                            requireView().findViewById<ImageView>(R.id.img_head).layoutParams = layoutParamImgHead

                            val layoutParams = requireView().findViewById<TextView>(R.id.tv_black).layoutParams
                            // Example: with a default tv_black of 100, maxDropDownHeight 200 and
                            // img_head measured at 650, tv_black becomes 100 + 200 + 195 = 495.
                            // img_head.height is the height from the last layout, not the 1.3×
                            // height just requested.
                            layoutParams.height = (defaultTvBlackHeight.toFloat() + maxDropDownHeight + requireView().findViewById<ImageView>(R.id.img_head).height * 0.3f).toInt()
                            requireView().findViewById<TextView>(R.id.tv_black).layoutParams = layoutParams
                        } else {
                            // Example: with maxDropDownHeight 200, the excess over it is divided by 500.
                            // Dragging 450 gives a scale of 1 + 250 / 500 * 0.3 = 1.15, and
                            // img_head's height becomes its default height times 1.15.
                            requireView().findViewById<ImageView>(R.id.img_head).scaleX = 1 + (offY - maxDropDownHeight) / defaultDropDownMax * .3f
                            requireView().findViewById<ImageView>(R.id.img_head).scaleY = 1 + (offY - maxDropDownHeight) / defaultDropDownMax * .3f

                            val layoutParamImgHead = requireView().findViewById<ImageView>(R.id.img_head).layoutParams
                            layoutParamImgHead.height = (defaultImgHeadHeight * (1 + (offY - maxDropDownHeight) / defaultDropDownMax * .3f)).toInt()
                            requireView().findViewById<ImageView>(R.id.img_head).layoutParams = layoutParamImgHead

                            val layoutParams = requireView().findViewById<TextView>(R.id.tv_black).layoutParams
                            // Continuing the example above, with a default tv_black of 100 and
                            // img_head measured at 600, tv_black becomes 100 + 200 + 600 × 250 /
                            // 500 × 0.3 = 390.
                            layoutParams.height = (defaultTvBlackHeight.toFloat() + maxDropDownHeight + requireView().findViewById<ImageView>(R.id.img_head).height * (offY - maxDropDownHeight) / defaultDropDownMax * .3f).toInt()
                            requireView().findViewById<TextView>(R.id.tv_black).layoutParams = layoutParams
                        }
                        // Recorded so that valueAnimator knows the height to shrink from.
                        currentTvBlackHeight = requireView().findViewById<TextView>(R.id.tv_black).height
                    }
                }
            }
        }

        /*控制头条还下拉时的控制*/
        requireView().findViewById<NestedScrollView>(R.id.nested_scroll_view_mine)
                .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                    Log.e("NestedScrollView", scrollY.toString())
                    // This is the scroll distance over which the title bar goes from the first
                    // color to the second: the heights of tv_black plus frame_layout_head, minus
                    // the title bar itself.
                    val maxHeight = requireView().findViewById<TextView>(R.id.tv_black).height + requireView().findViewById<FrameLayout>(R.id.frame_layout_head).height -
                            requireView().findViewById<LinearLayout>(R.id.ll_mine_title).height
                    // Drag stretching is allowed only at scrollY 0. From 1 to maxHeight the bar
                    // color is blended by scrollY / maxHeight, so with maxHeight 400 a scroll of
                    // 100 sits a quarter of the way between the two colors, and tv_mine_title is
                    // hidden. Past maxHeight the second color is used and the title is shown.
                    when {
                        scrollY == 0 -> {
                            enableDropDown = true
                            requireView().findViewById<LinearLayout>(R.id.ll_mine_title).setBackgroundColor(Color.parseColor("#002151C7"))
                        }
                        scrollY in 1..maxHeight -> {
                            enableDropDown = false
                            if (requireView().findViewById<TextView>(R.id.tv_mine_title).visibility == View.VISIBLE) {
                                requireView().findViewById<TextView>(R.id.tv_mine_title).visibility = View.GONE
                            }
                            requireView().findViewById<LinearLayout>(R.id.ll_mine_title)
                                    .setBackgroundColor(ArgbEvaluator().evaluate(Math.abs(scrollY) / maxHeight.toFloat(), Color.parseColor("#002151C7"), Color.parseColor("#ff2151C7")) as Int)
                        }
                        scrollY > maxHeight -> {
                            enableDropDown = false
                            if (requireView().findViewById<TextView>(R.id.tv_mine_title).visibility == View.GONE) {
                                requireView().findViewById<TextView>(R.id.tv_mine_title).visibility = View.VISIBLE
                            }
                            requireView().findViewById<LinearLayout>(R.id.ll_mine_title).setBackgroundColor(Color.parseColor("#ff2151C7"))
                        }
                        else -> {
                            enableDropDown = false
                        }
                    }

                    // If a drag left the header stretched and the content then scrolled, both
                    // animators are restarted from their current values and the scale is reset.
                    // scrollChange is cleared either way, so this happens only once per drag.
                    if (scrollChange) {
                        if (requireView().findViewById<TextView>(R.id.tv_black).height > defaultTvBlackHeight) {
                            valueAnimator.cancel()
                            valueAnimator.start()
                            imgHeadShrinkAnimator.cancel()
                            imgHeadShrinkAnimator.start()
                            requireView().findViewById<ImageView>(R.id.img_head).scaleX = 1f
                            requireView().findViewById<ImageView>(R.id.img_head).scaleY = 1f
                        }
                        scrollChange = false
                    }

                })

        // The portrait and the nickname lead to the same screen and log the same analytics event,
        // and only after the login check passes.
        requireView().findViewById<ImageView>(R.id.img_head_portrait).onClick {
            if (AccountUtil.checkLogged(requireActivity())) {
                AnalyzeApi.analyze("profile", "protrait", true)
                UserInfoActivity.launch(requireActivity())
            }
        }
        requireView().findViewById<TextView>(R.id.tv_nick_name).onClick {
            if (AccountUtil.checkLogged(requireActivity())) {
                AnalyzeApi.analyze("profile", "protrait", true)
                UserInfoActivity.launch(requireActivity())
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_experience_value).onClick {
            if (AccountUtil.checkLogged(requireActivity())) {
                AnalyzeApi.analyze("profile", "grade", true)
                GrowthActivity.launch(requireActivity())
            }
        }
        // Two analytics events are logged before the medal screen opens with argument 0.
        requireView().findViewById<LinearLayout>(R.id.ll_medal).onClick {
            if (AccountUtil.checkLogged(requireActivity())) {
                AnalyzeApi.analyze("profile", "badge", true)
                AnalyzeApi.analyze("profile", "badge_detail", true)
                MedalActivity.launch(requireActivity(), 0)
            }
        }
        // Each row gets an icon, a title and a click handler that logs an analytics event and then
        // navigates; this row does not check login here.
        remind.initViews(R.drawable.icon_mine_remind, "车辆提醒", View.OnClickListener {
            AnalyzeApi.analyze("profile", "carnotification", true)
            NaviUtil.naviToRemind(requireActivity())
        })
        // The click uses the cached password flag. When it is unknown (null), the flag is fetched
        // again and nothing opens. When it is true, the password dialog must be passed first. When
        // it is false, the privacy screen opens directly. The flag is read before the login check,
        // but it is used only after that check passes.
        privacy.initViews(R.drawable.icon_mine_privacy, "隐私设置", View.OnClickListener {
            AnalyzeApi.analyze("profile", "privacy", true)
            val hadSet = app?.account?.isHasPassword
            if (AccountUtil.checkLogged(requireContext())) {
                if (hadSet == null) {
                    getHadSetPrivacyPwd()
                    Log.d(TAG, "onClick 尚未取得隐私密码状态，不能跳进去")
                } else if (hadSet) {
                    checkConcealPassword()
                } else {
                    AnalyzeApi.analyze("profile", "privacy-view", true)
                    NaviUtil.naviToPrivacy(requireActivity())
                }
            }
        })
        vehicle.initViews(R.drawable.icon_mine_vehicle, "靓车管理", View.OnClickListener {
            AnalyzeApi.analyze("profile", "carmanagement", true)
            NaviUtil.naviToVehicle(requireActivity())
        })
        credential.initViews(R.drawable.icon_mine_credential, "证件管理", View.OnClickListener {
            AnalyzeApi.analyze("profile", "certificate", true)
            NaviUtil.naviToCredential(requireActivity())
        })
        attentionWechat.initViews(R.drawable.icon_mine_wx, "开通云途微信服务", View.OnClickListener {
            AnalyzeApi.analyze("profile", "wechat", true)
            NaviUtil.naviToAttentionWechat(requireActivity())
        })
        deal.initViews(R.drawable.icon_service_contract, "云途服务协议",
                View.OnClickListener {
                    AnalyzeApi.analyze("profile", "deal", true)
                    // More than one vehicle opens ServiceVehicleActivity with the whole list; one
                    // or none opens TelmenexServiceActivity directly.
                    if (mServiceData.size > 1) {
                        ServiceVehicleActivity.launch(requireContext(), ElectricEnter(true, mServiceData))
                    } else {
                        TelmenexServiceActivity.launch(requireContext(), mServiceData.firstOrNull()?.vehicelId
                                ?: 0)
                    }
                })
        card.initViews(R.drawable.icon_my_card, "我的优惠券", View.OnClickListener {
            AnalyzeApi.analyze("profile", "card", true)
            CouponMineActivity.launch(requireContext())
        })
        useHelp.initViews(R.drawable.icon_mine_use_help, "帮助中心", View.OnClickListener {
            AnalyzeApi.analyze("profile", "usinghelp", true)
            NaviUtil.naviToUserGuide(requireActivity())
        })
        setting.initViews(R.drawable.icon_mine_setting, "设置", View.OnClickListener {
            AnalyzeApi.analyze("profile", "set", true)
            NaviUtil.naviToSetting(requireActivity())
        })
        community.initViews(R.drawable.icon_mine_answer, "我的问答", View.OnClickListener {
            AnalyzeApi.analyze("profile", "myresponse", true)
            NaviUtil.naviToCommunity(requireActivity())

        })

        // The text is fixed here, while initPrivacyData decides whether it is visible.
        privacy.setContent("保护中")

    }


    /**
     * Fetches whether a privacy password is set. In onStart the row is disabled and shows a
     * spinner only when no flag is cached yet, so later re-checks with a known flag leave the row
     * usable. Completion and error both re-enable the row, and onNext stores the flag on the
     * account and then refreshes the row's content.
     */
    private fun getHadSetPrivacyPwd() {
        app.client.privacyService.hasPassword().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .compose(Unwrap.unwrap<HasPasswordResponse>())
                .subscribe(object : Subscriber<HasPasswordResponse>() {
                    override fun onStart() {
                        if (app?.account?.isHasPassword == null) {
                            privacy.setContentLoadingProgressBarVisible(true)
                            privacy.setViewClickable(false)
                        } else {
                            privacy.setContentLoadingProgressBarVisible(false)
                            privacy.setViewClickable(true)
                        }
                    }

                    override fun onCompleted() {
                        privacy.setContentLoadingProgressBarVisible(false)
                        privacy.setViewClickable(true)
                        Log.d(TAG, "onCompleted 获取隐私设置有没有密码")
                    }

                    override fun onError(throwable: Throwable?) {
                        privacy.setContentLoadingProgressBarVisible(false)
                        privacy.setViewClickable(true)
                        Log.e(TAG, "onError 获取隐私设置有没有密码", throwable)
                    }

                    override fun onNext(hasPasswordResponse: HasPasswordResponse) {
                        Log.d(TAG, "onNext 获取隐私设置有没有密码 has_password:" + hasPasswordResponse.isHasPassword)
                        // The flag is written to the shared account object, which is where both
                        // the privacy click handler and initPrivacyData read it.
                        app?.account?.isHasPassword = hasPasswordResponse.isHasPassword
                        initPrivacyData()
                    }
                })
    }

    /**
     * The content text is shown only when the user is logged in and the flag is true; null, false
     * or logged out all hide it.
     */
    private fun initPrivacyData() {
        val hadSet = app?.account?.isHasPassword
        if (AccountUtil.logged(requireContext())) {
            if (hadSet != null && hadSet) {
                privacy.setContentVisible(true)
            } else {
                privacy.setContentVisible(false)
            }
        } else {
            privacy.setContentVisible(false)
        }
    }

    /**
     * The dialog's onComplete opens the privacy screen for any result value, since the result is
     * not inspected; the left button only dismisses the dialog.
     */
    private fun checkConcealPassword() {
        ConcealPasswordDialog.Builder()
                .setTitle(R.string.text_conceal_validate_password)
                .setLeftButton("关闭", ConcealPasswordDialog.OnClickListener { dialog -> dialog.dismiss() })
                .setRightButton(null, null)
                .setBehavior(0)
                .setCallback(object : ConcealPasswordDialog.Callback {

                    override fun onComplete(result: Int) {
                        NaviUtil.naviToPrivacy(requireActivity())
                    }
                })
                .create()
                .show(childFragmentManager)
    }


    /**
     * Starts true, is set back to true only when the scroll view reports scrollY 0, and is cleared
     * at every other scroll position.
     */
    private var enableDropDown = true

    // Shrinks tv_black from the dragged height back to its default height
    private val valueAnimator: ValueAnimator by lazy {
        // Runs from 1 to 0 with no duration set here, so the ValueAnimator default applies. Height
        // is default + (current − default) × value; for example, with a default of 100 and a
        // current height of 390, a value of 0.5 gives 245.
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener { animator ->
                val layoutParams = requireView().findViewById<TextView>(R.id.tv_black).layoutParams
                layoutParams.height = (defaultTvBlackHeight + (currentTvBlackHeight - defaultTvBlackHeight) * (animator.animatedValue as Float)).toInt()
                requireView().findViewById<TextView>(R.id.tv_black).layoutParams = layoutParams
            }
        }
    }

    // Shrinks img_head from its enlarged height back to its default height
    private val imgHeadShrinkAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(1f, 0f).apply {
            // startHeight is captured in onAnimationStart, so a restart after cancel shrinks from
            // img_head's actual height at that moment. Example: with a default of 500 and a start
            // of 650, a value of 0.4 gives 560.
            var startHeight = defaultImgHeadHeight
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    startHeight = requireView().findViewById<ImageView>(R.id.img_head).height
                }
            })
            addUpdateListener { animator ->
                val layoutParamImgHead = requireView().findViewById<ImageView>(R.id.img_head).layoutParams
                layoutParamImgHead.height = (defaultImgHeadHeight + (startHeight - defaultImgHeadHeight) * (animator.animatedValue as Float)).toInt()
                requireView().findViewById<ImageView>(R.id.img_head).layoutParams = layoutParamImgHead
            }
        }
    }
    /**
     * This is the extra drag distance, in the same units as offY, over which img_head's scale goes
     * from 1 to 1.3.
     */
    private val defaultDropDownMax = 500f
    /**
     * A user-info change rebinds the name and portrait. A password-flag change only re-reads the
     * cached flag and issues no request. Other strings are ignored.
     */
    fun onEventMainThread(action: String) {
        when (action) {
            "EVENT_USER_INFO_CHANGE" -> bindUser()
            "CONCEAL_HAS_PASSWORD_CHANGED" -> {
                Log.i(TAG, "有没有密码状态变了")
                initPrivacyData()
            }
        }
    }

    /**
     * A completed manual login rebinds the name and portrait only; growth, medals and privacy
     * status are refreshed on the next refreshData trigger.
     */
    fun onEventMainThread(intent: Intent) {
        when (intent.action) {
            "INTENT_ACTION_MANUALLY_LOGIN_COMPLETED" -> bindUser()

        }
    }


    /**
     * This is an inner class so that it can call the fragment's requireView() and
     * requireContext(). Each instance wraps one included row layout.
     */
    private inner class ItemViewHolder(private val view: View) {
        /**
         * The title, red point and icon are looked up once, at construction; tvContent and the
         * progress bar are looked up again on each call.
         */
        private val titleTv = view.findViewById<TextView>(R.id.titleTv)
        private val redPoint = view.findViewById<View>(R.id.redPoint)
        private val imgIcon = view.findViewById<ImageView>(R.id.img_icon)

        /**
         * Setting the click listener also makes the row view clickable.
         */
        internal fun initViews(@DrawableRes resources: Int, title: String, onClickListener: View.OnClickListener) {
            view.setOnClickListener(onClickListener)
            imgIcon.setImageResource(resources)
            titleTv.text = title
        }

        internal fun setRedPointVisible(visible: Boolean) {
            redPoint.visibility = if (visible) View.VISIBLE else View.GONE
        }

        internal fun setContent(content: String) {
            view.findViewById<TextView>(R.id.tvContent).text = content
        }

        internal fun setContentVisible(visible: Boolean) {
            view.findViewById<TextView>(R.id.tvContent).visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * Visibility is set directly and then show() or hide() is called as well. The tint is
         * applied only while a context is attached, which is also what keeps requireContext() from
         * throwing.
         */
        internal fun setContentLoadingProgressBarVisible(visible: Boolean) {
            val progressBar = view.findViewById<ContentLoadingProgressBar>(R.id.content_loading_progress_bar)
            progressBar.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible) {
                if (context != null) {
                    view.findViewById<ContentLoadingProgressBar>(R.id.content_loading_progress_bar)
                            .indeterminateDrawable.setColorFilter(
                            ContextCompat.getColor(requireContext(), R.color.gray10),
                            PorterDuff.Mode.MULTIPLY)
                }
                view.findViewById<ContentLoadingProgressBar>(R.id.content_loading_progress_bar).show()
            } else {
                view.findViewById<ContentLoadingProgressBar>(R.id.content_loading_progress_bar).hide()
            }
        }

        /**
         * The row view stops taking clicks and the title is drawn disabled.
         */
        internal fun setViewClickable(clickable: Boolean) {
            view.isClickable = clickable
            titleTv.isEnabled = clickable
        }

        /**
         * This acts on the fragment's include_deal and tv_deal views, not on the holder's own
         * view, so it has the same effect whichever holder calls it.
         */
        internal fun setDealVisible(visible: Boolean) {
            requireView().findViewById<View>(R.id.include_deal).visibility = if (visible) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tv_deal).visibility = if (visible) View.VISIBLE else View.GONE

        }
    }

    companion object {
        /**
         * Used as the log tag by every log call in this class except the drag and scroll logs,
         * which pass their own literal tags.
         */
        val TAG: String = MineFragment::class.java.simpleName ?: ""

    }
}
