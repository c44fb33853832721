/*
 * Runs a service-booking form: it picks a vehicle, finds a 4S shop, shows one shop offer, lets the
 * user edit mileage and pick a time, then posts the booking. After the view is built,
 * initVehicleData sets vehicle and shopNewId, getLocation picks the shop, and refreshData uses
 * shopNewId with currentSelectedService to load the offer. Shop lookups fill current4sShop,
 * mFourShopList, isAcceptToday and appointmentNotice, and createOrder and appointment read these
 * fields. Other screens talk to this one through EventBus Intents in both directions. The setters
 * must run before the fields they feed are read.
 */
package com.brasaza.app.reservation.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.AppBarLayout
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.telmenex.amapservice.helper.AMapHelper
import com.telmenex.amapservice.service.AMapLocationService
import com.telmenex.base.DateTimePickDialogUtil
import com.telmenex.base.TicketUtil
import com.telmenex.base.http.BackendUrl
import com.telmenex.base.util.KeyBoardChangeListener
import com.telmenex.base.util.subscribeBy
import com.telmenex.base.util.subscribeByNext
import com.telmenex.constant.NetUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.UserAgentUtil
import com.telmenex.constant.Util
import com.telmenex.constant.ValidateUtil
import com.telmenex.klcservice.util.CoordinateHelper
import com.telmenex.klicenservice.GrowthApi
import com.telmenex.klicenservice.LoginService
import com.telmenex.klicenservice.Response.OrderPrivilegeResponse
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.VehicleMileage
import com.telmenex.klicenservice.rest.model.reservation.FourS
import com.telmenex.klicenservice.rest.model.reservation.FourSDetail
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.telmenex.mapservice.Place
import com.brasaza.app.R
import com.brasaza.app.reservation.adapters.ReservationActiveAdapter
import com.brasaza.app.reservation.error.ReservationThrowable
import com.brasaza.app.ui.account.helper.LoginDataManager
import com.brasaza.app.ui.common.BaseFragment
import com.brasaza.app.ui.my4S.XinyuetuAdActivity
import com.brasaza.app.ui.vehicle.CompleteVehicleDataActivity
import com.brasaza.app.util.AMapUtil
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.rxClicks
import com.brasaza.app.util.stabeClick
import com.brasaza.app.util.stabilizer
import com.squareup.picasso.Picasso
import de.greenrobot.event.EventBus
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Date
import java.util.Scanner
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ReservationServiceFragment : BaseFragment() {
    /**
     * Set in onAttach and cleared in onDetach; the commit click dereferences it with !!, so that
     * handler relies on the fragment being attached.
     */
    private var parentActivity: Activity? = null
    /**
     * Service code sent as the "product" form field and to orderPrivilege; the radio group
     * switches it among MAINTAIN, RENEW, REPAIR and EXAMINE.
     */
    private var currentSelectedService = "MAINTAIN"
    /**
     * -1 means no vehicle has been handled yet; getLocation compares against it so each vehicle id
     * triggers at most one shop lookup.
     */
    private var lastVehicleId = -1 // 上次加载4S店信息的车辆ID
    /**
     * -1 means no preset shop; any other value is looked up in mFourShopList when the fragment is
     * shown again, and it stops getLocation from fetching the nearby list for a non-VIP vehicle.
     */
    private var shopId = -1
    /**
     * Vehicle being booked; initVehicleData fills it only while it is null, so a vehicle given
     * through setVehicle wins over the app-wide one.
     */
    private var vehicle: Vehicle? = null
    /**
     * Shop the booking is sent to; createOrder refuses to proceed while it is null or has id 0.
     */
    private var current4sShop: FourS? = null
    /**
     * Read once in initView to preselect a service; only "repair", "insurance" and "audit" change
     * the default, so setOrderType must run before the view is created.
     */
    private var orderType: String? = null
    /**
     * 保存服务的newId用于查询活动列表
     */
    internal var shopNewId = -1
    /**
     * Either null or a non-blank text; the about icon opens the notice dialog only when it is
     * non-null.
     */
    private var appointmentNotice: String? = null
    /**
     * Last nearby list from getShop, kept even when empty; it is posted to the list screen and
     * searched by refreshShopData.
     */
    private var mFourShopList: ArrayList<FourS>? = null
    /**
     * False when the shop refuses same-day bookings; popDatePicker then sets the earliest pick to
     * the next midnight.
     */
    private var isAcceptToday = true
    /**
     * Guards against overlapping submissions: appointment sets it false and only the subscriber's
     * completion, its error or a failed network check set it back.
     */
    private var enableClick = true
    /**
     * Sent as the coupon_no form field whenever it is non-null.
     */
    private var couponNo:String?=null
    companion object {
        /**
         * Key under which the mileage update subscription is stored, so removeDispose can drop the
         * pending update before a new one starts.
         */
        const val KEY_PUT_VEHICLE_MILEAGE: String = "KEY_PUT_VEHICLE_MILEAGE"
        val TAG = "ReservationServiceFragment"
        fun newInstance(): ReservationServiceFragment = ReservationServiceFragment()
    }

    /**
     * Keeps the host activity for the network check and toasts in the commit handler.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        this.parentActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_reservation_detail, container, false)
    }

    /** A view of this fragment's layout; call only while the view exists. */
    fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    /**
     * assignView must come first because it wires the listeners and, through initView, creates the
     * adapter; initVehicleData sets shopNewId before onActivityCreated calls refreshData.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        assignView()
        initVehicleData()
        getLocation()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        refreshData()
    }

    /**
     * The keyboard listener is torn down before the fragment unregisters from EventBus.
     */
    override fun onDestroy() {
        keyBoardChangeListener.destroy()
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
        this.parentActivity = null
    }

    /**
     * Lazy, so the listener is built on first use; the host must be attached by then because it
     * casts activity.
     */
    private val keyBoardChangeListener: KeyBoardChangeListener by lazy { KeyBoardChangeListener((activity as Activity)) }

    /**
     * When the fragment is shown again, initVehicleData keeps the current vehicle if one is set, a
     * preset shopId is picked from the cached list, and VIP mileage is reloaded. getLocation then
     * does nothing unless the vehicle id differs from lastVehicleId.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initVehicleData()
            if (-1 != shopId) {
                refreshShopData(shopId)
            }
            vehicle?.apply {
                if (vehicle!!.isVip) {
                    updateVipMileage(vehicle!!)
                }
            }
            getLocation()
        }
    }

    /**
     * Wires the title bar, the mileage, time, commit, store and vehicle rows, then hands over to
     * initView for the parts that depend on the account.
     */
    private fun assignView() {

        findViewById<AppBarLayout>(R.id.abl_title).apply {
            findViewById<FrameLayout>(R.id.titlebar_one_frame_back).setOnClickListener { activity!!.onBackPressed() }
            findViewById<ImageView>(R.id.img_about).apply {

                // Inside the apply, this is the notice text, which becomes the dialog body; with
                // no notice the tap does nothing.
                stabeClick {
                    appointmentNotice?.apply {
                        //分析
                        AnalyzeApi.analyze("xyt", "appointmentNote", true)
                        DialogUtil.showDialog(this@ReservationServiceFragment.context, "预约须知", this, "知道了",
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    }
                }
            }
        }

        findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                .findViewById<LinearLayout>(R.id.ll_content).apply {
                    // A tap on the mileage row only moves focus into its edit field; the value is
                    // saved later when the keyboard hides.
                    stabeClick(MileageClickAction(this@apply))
                }


        findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_time)
                .findViewById<LinearLayout>(R.id.ll_content).apply {
                    // The field's current text becomes the picker's start value; an empty field
                    // makes popDatePicker start from the current time.
                    stabeClick {
                        val s = this@ReservationServiceFragment.findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_time)
                        val startTime = s.findViewById<TextView>(R.id.reservation_vehicle_info_edit_time)!!.text.toString()
                        popDatePicker(startTime)
                    }
                }



        findViewById<Button>(R.id.reservation_vehicle_info_button_commit).apply {
            // The network check runs before createOrder, so offline taps only show a toast and
            // send no analytics.
            stabeClick {
                if (NetUtil.isNetConnected(parentActivity!!)) {
                    //分析
                    AnalyzeApi.analyze("xyt", "appointment-submit", true)
                    AnalyzeApi.analyze("xyt", "appointmentSubmit", true)
                    createOrder()
                } else {
                    ToastUtil.showShortToast(parentActivity!!, "当前网络连接失败")
                }
            }
        }

        findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
            // Posts the cached shop list for the list screen; the list may be null when no lookup
            // has succeeded yet.
            stabeClick {
                EventBus.getDefault().let {
                    it.post(
                        Intent("INTENT_RESERVATION_SHOW_4S_LIST")
                            .putParcelableArrayListExtra("fourSList", mFourShopList)
                    )
                }
            }
        }
        findViewById<View>(R.id.vehicle_info).apply { stabeClick(VehicleInfoClickAction(this@ReservationServiceFragment)) }

        findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_vehicle_info_ll_store).findViewById<LinearLayout>(R.id.ll_content).apply {
            // Three cases: no vehicle does nothing; a VIP vehicle bound to a shop opens the map
            // for current4sShop if loaded; any other vehicle opens the list when it is non-empty.
            // The map extra uses a key that differs from the action name.
            rxClicks.stabilizer.subscribe {
                //分析
                AnalyzeApi.analyze("xyt", "appointment-store", true)
                AnalyzeApi.analyze("xyt", "appointmentStore", true)
                if (Util.isNull(vehicle)) {

                } else {
                    if (vehicle!!.isVip && vehicle!!.vehicle_shop_id != 0) { // VIP 已绑定4S店，查看4S店地图
                        if (!Util.isNull(current4sShop)) {
                            EventBus.getDefault().let {
                                it.post(Intent("INTENT_RESERVATION_SHOW_4S_MAP_2").putExtra("INTENT_RESERVATION_SHOW_4S_MAP", current4sShop as Parcelable?))
                            }
                        }
                    } else {

                        if (!Util.isNull(vehicle) && !Util.isNullOrEmpty(mFourShopList)) {

                            EventBus.getDefault().let {
                                it.post(
                                    Intent("INTENT_RESERVATION_SHOW_4S_LIST")
                                        .putParcelableArrayListExtra("fourSList", mFourShopList)
                                )
                            }
                        }
                    }
                }
            }
        }
        initView()
    }

    private fun initView() {
        // Everything in this let, including adapter creation, runs only when getVIPVehicles
        // returns a non-null list; with zero or one VIP vehicle the vehicle row is not clickable
        // and its arrow is hidden.
        val vipVehicles = LoginDataManager.getVIPVehicles(activity)
        vipVehicles?.let {
            if (vipVehicles.size <= 1) {
                // 不可选择车辆
                findViewById<View>(R.id.vehicle_info).apply {
                    isClickable = false
                    findViewById<ImageView>(R.id.img_arrow).visibility = View.INVISIBLE
                }
            } else {
                findViewById<View>(R.id.vehicle_info).apply {
                    isClickable = true
                    findViewById<ImageView>(R.id.img_arrow).visibility = View.VISIBLE
                }
            }
            // Showing the keyboard puts the phone field's cursor at the end. Hiding it hides the
            // cursor, saves whatever is in the mileage field, then moves focus to the mileage row,
            // so mileage is saved per keyboard close and not per keystroke.
            keyBoardChangeListener.setKeyBoardListener(object : KeyBoardChangeListener.KeyBoardListener {
                override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                    if (isShow) {
                        findViewById<View>(R.id.reservation_form_phone).findViewById<EditText>(R.id.reservation_vehicle_info_edit_phone).isCursorVisible = true
                        findViewById<View>(R.id.reservation_form_phone).findViewById<EditText>(R.id.reservation_vehicle_info_edit_phone).setSelection(findViewById<View>(R.id.reservation_form_phone).findViewById<EditText>(R.id.reservation_vehicle_info_edit_phone).text.length)
                    } else {
                        findViewById<View>(R.id.reservation_form_phone).findViewById<EditText>(R.id.reservation_vehicle_info_edit_phone).isCursorVisible = false
                        // 提交里程数
                        putVehicleMileage(vehicle, findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                                .findViewById<LinearLayout>(R.id.ll_content).findViewById<EditText>(R.id.tv_value).text.toString())
                        findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage).requestFocus()
                    }
                }
            })

            findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage).findViewById<LinearLayout>(R.id.ll_content).findViewById<EditText>(R.id.tv_value).apply {
                // The phone keyboard type still lets non-digit characters in, and
                // putVehicleMileage then drops any text that does not parse as a Long.
                inputType = InputType.TYPE_CLASS_PHONE
                addTextChangedListener(MileageTextWatcher(this))
            }
            // Prefills the contact phone from the logged-in account when it has one; the user can
            // still edit it.
            if (!Util.isNull(app.accountUser)) {
                val user = app.accountUser
                if (!Util.isNullOrEmpty(user.phone)) {
                    findViewById<View>(R.id.reservation_form_phone).findViewById<EditText>(R.id.reservation_vehicle_info_edit_phone).apply {
                        setText(user.phone)
                    }
                }
            }
            // The adapter wraps data; refreshData swaps its content through setNewData, so data is
            // only the starting list.
            adapter = ReservationActiveAdapter(data)
            findViewById<RecyclerView>(R.id.recycler_view_reservation).apply {
                adapter = this@ReservationServiceFragment.adapter
            }
            // Each tap is logged with its position and user id; a detail page opens only when the
            // offer has a non-empty url.
            adapter!!.setOnItemClickListener { adapter, view, position ->
                val bean = adapter.data[position] as OrderPrivilegeResponse.DetailBean
                //活动位置点击

                val map: MutableMap<String, String> = HashMap()
                map.put("id", position.toString())
                map.put("user_id", app.accountUser.user_id.toString())
                AnalyzeApi.analyze("xyt", "appointment-activity-" + position, true)
                AnalyzeApi.analyze("xyt", "appointment-activity", map)
                AnalyzeApi.analyze("xyt", "appointmentActivitydetail", true)

                if (bean != null && !Util.isNullOrEmpty(bean.url)) {
                    findViewById<RecyclerView>(R.id.recycler_view_reservation).context.apply {
                        XinyuetuAdActivity.launch(
                            this,
                            bean.url,
                            bean.title,
                            "FROM_PAGE_ONLINE_RESERVATION",
                            bean.id
                        )

                    }


                }
            }


            findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_type)
                    .findViewById<RadioGroup>(R.id.reservation_vehicle_info_radiogroup).apply {
                        // Each choice sets the service code and the commit button label, then
                        // reloads offers for that code; for example tapping repair sets REPAIR and
                        // refreshData asks orderPrivilege for REPAIR at shopNewId.
                        setOnCheckedChangeListener { _, checkedId ->
                            when (checkedId) {
                                R.id.reservation_vehicle_info_radio_maintenance -> {
                                    //预约保养
                                    currentSelectedService = "MAINTAIN"
                                    this@ReservationServiceFragment.findViewById<Button>(R.id.reservation_vehicle_info_button_commit).apply {
                                        text = "预约保养"
                                    }
                                }
                                R.id.reservation_vehicle_info_radio_insurance -> {
                                    //预约续保
                                    currentSelectedService = "RENEW"
                                    this@ReservationServiceFragment.findViewById<Button>(R.id.reservation_vehicle_info_button_commit).apply {
                                        text = "预约续保"
                                    }

                                }
                                R.id.reservation_vehicle_info_radio_repair -> {
                                    //预约维修
                                    currentSelectedService = "REPAIR"
                                    this@ReservationServiceFragment.findViewById<Button>(R.id.reservation_vehicle_info_button_commit).apply {
                                        text = "预约维修"
                                    }
                                }

                                R.id.reservation_vehicle_info_radio_audit -> {
                                    //预约年审
                                    currentSelectedService = "EXAMINE"
                                    this@ReservationServiceFragment.findViewById<Button>(R.id.reservation_vehicle_info_button_commit).apply {
                                        text = "预约年审"
                                    }
                                }
                            }
                            refreshData()
                        }
                    }
            // The listener is attached above, so check fires it and also sets the code, label and
            // offer request; an unknown orderType keeps the layout's default.
            when (orderType) {
                "repair" -> {
                    findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_type)
                            .findViewById<RadioGroup>(R.id.reservation_vehicle_info_radiogroup).apply {
                                check(R.id.reservation_vehicle_info_radio_repair)
                            }
                }
                "insurance" -> {
                    findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_type)
                            .findViewById<RadioGroup>(R.id.reservation_vehicle_info_radiogroup).apply {
                                check(R.id.reservation_vehicle_info_radio_insurance)
                            }
                }

                "audit" -> {
                    findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_type)
                            .findViewById<RadioGroup>(R.id.reservation_vehicle_info_radiogroup).apply {
                                check(R.id.reservation_vehicle_info_radio_audit)
                            }
                }
                else -> {
                }
            }

        }
    }

    private var adapter: ReservationActiveAdapter? = null
    private val data = ArrayList<OrderPrivilegeResponse.DetailBean>()
    /**
     * With no shop id (-1) the offer block is hidden and nothing is requested. Otherwise at most
     * the first offer is shown: three returned offers become subList(0, 1), one item. An empty
     * result or an error hides the block, and adapter!! requires initView to have created the
     * adapter.
     */
    internal fun refreshData() {
        if (shopNewId == -1) {
            findViewById<LinearLayout>(R.id.ll_merchant_offer).visibility = View.GONE
            return
        }
        app
            .client
            .adService
            .orderPrivilege(shopNewId, currentSelectedService)
            .unwrap()
            .map(DetailListMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onNext = {
                if (it.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_merchant_offer).visibility = View.VISIBLE
                    adapter!!.setNewData(it.subList(0, 1))
                } else {
                    findViewById<LinearLayout>(R.id.ll_merchant_offer).visibility = View.GONE
                    adapter!!.setNewData(ArrayList())
                }
            }, onError = {
                findViewById<LinearLayout>(R.id.ll_merchant_offer).visibility = View.GONE
                Log.d(TAG, "获取店铺活动失败")
            })
    }

    /**
     * 处理和加载车辆数据
     */
    internal fun initVehicleData() {
        // Source order: a vehicle already set, then app.vehicle, then the first common vehicle
        // saved at login.
        if (vehicle == null) {
            if (!Util.isNull(app.vehicle)) {
                vehicle = app.vehicle
            } else {
                val vehicles = LoginDataManager.getCommonVehicles(context)
                if (!Util.isNullOrEmpty(vehicles)) {
                    vehicle = vehicles[0]
                }
            }
        }
        // With no vehicle, the error is logged and nothing else on the form is filled.
        if (vehicle == null) {
            Log.e(TAG, "initVehicleData ", Exception("未能取得车辆信息"))
            return
        }
        // Overwrites any shop id received by event, so a selection from the map list is lost when
        // this runs again.
        shopNewId = vehicle!!.vehicle_shop_id
        // Any exception while filling the vehicle block is only logged, which can leave part of
        // the block unfilled.
        try {
            //设置品牌图片
            if (!Util.isNull(vehicle!!.vehicleType) && !Util.isNullOrEmpty(vehicle!!.vehicleType.brand_imagepath)) {
                // The placeholder image also covers the loading and failure states of the brand
                // image.
                Picasso.with(context)
                    .load(vehicle!!.vehicleType.brand_imagepath)
                    .placeholder(R.drawable.ic_vehicle_holder_car)
                    .error(R.drawable.ic_vehicle_holder_car)
                    .into(findViewById<ImageView>(R.id.reservation_vehicle_info_img_brand))
            } else {
                Picasso.with(context)
                    .load(R.drawable.ic_vehicle_holder_car)
                    .placeholder(R.drawable.ic_vehicle_holder_car)
                    .into(findViewById<ImageView>(R.id.reservation_vehicle_info_img_brand))
            }
            // 品牌、车系
            findViewById<TextView>(R.id.reservation_vehicle_info_text_brand).text =
                ("${vehicle?.brandAndSeriesName ?: ""}" + "${vehicle?.plateNumber?.let { "（$it）" }
                    ?: ""}")
            // VIP车辆且已绑定4S店时，禁用门店选择
            if (vehicle!!.isVip) {
                // A VIP vehicle bound to a shop keeps that shop, so the store controls are
                // disabled here.
                if (vehicle!!.vehicle_shop_id != 0) {
                    findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                        isEnabled = false
                    }
                    findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                        isEnabled = false
                    }
                }
            }
            // 设置车系
            if (!Util.isNull(vehicle!!.vehicleType) && !Util.isNullOrEmpty(vehicle!!.vehicleType.model)) {
                findViewById<TextView>(R.id.reservation_vehicle_info_text_vehicle_type).apply {
                    text = vehicle!!.vehicleType.model
                }
            } else {
                findViewById<TextView>(R.id.reservation_vehicle_info_text_vehicle_type).apply {
                    text = ""
                }
            }
            // 设置车辆里程数
            findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                    .findViewById<LinearLayout>(R.id.ll_content).findViewById<EditText>(R.id.tv_value).apply {
                        // Shows the stored mileage at once; for a VIP vehicle updateVipMileage
                        // then replaces it with the server value.
                        setText(vehicle!!.mileage.toString())
                    }
            if (vehicle!!.isVip) {
                updateVipMileage(vehicle!!)
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }
    }
    /**
     * Gets one location fix and uses it to pick the shop source; the choice below runs at most
     * once per vehicle id.
     */
    fun getLocation() {
        AMapHelper.location2Person(context, AMapLocationService.OnGetAMapLocationListener { fix ->
            // A failed fix comes as null; the shops are then looked up from 0, 0 as before.
            val place = fix ?: Place()
            if (!Util.isNull(vehicle)) {
                val currentVehicleId = vehicle!!.id
                // The id is recorded before any request, so a failed lookup is not retried for
                // this vehicle until another vehicle is handled.
                if (lastVehicleId == currentVehicleId) {
                    return@OnGetAMapLocationListener // 已加载过这个车辆的4S店信息
                }
                lastVehicleId = currentVehicleId

                //判断是不是VIP车辆
                if (vehicle!!.isVip) {
                    if (vehicle!!.vehicle_shop_id == 0) {
                        //没有4S查询附近4S
                        getShop(place.latitude, place.longitude)
                    } else {
                        // 有4S店直接请求自己的4S店
                        get4sDetail(vehicle!!.vehicle_shop_id, place.latitude, place.longitude)

                    }
                } else {
                    //普通用户
                    if (-1 == shopId) {
                        // 获取4S信息
                        getShop(place.latitude, place.longitude)
                    }
                }

            }
        })
    }

    /**
     * 获取4S店
     */
    private fun get4sDetail(shopId: Int, latitude: Double, longitude: Double) {
        // The application context must be a RetrofitApplication; activity!! means this must run
        // while attached.
        activity!!.applicationContext.let {
            it as RetrofitApplication
            it.client.reservationService.get4sDetail(shopId, latitude, longitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<FourSDetail>() {
                    override fun onStart() {
                        showProgressDialog("正在获取4s店信息")
                    }

                    override fun onCompleted() {
                        dismissProgressDialog()
                    }

                    // On failure the store shows "无" and the store controls are disabled, leaving
                    // the commit button as it was.
                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).text = "无"
                        findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                            isEnabled = false
                        }
                        findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_vehicle_info_ll_store).findViewById<LinearLayout>(R.id.ll_content).apply {
                            isEnabled = false
                        }
                        findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                            visibility = View.INVISIBLE
                        }
                        findViewById<ImageView>(R.id.reservation_vehicle_info_img_arrow).visibility = View.GONE
                        findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                            isEnabled = false
                        }
                    }

                    override fun onNext(fourSDetailBaseResponse: FourSDetail) {
                        // The arrow is hidden because a bound shop cannot be changed here.
                        findViewById<ImageView>(R.id.reservation_vehicle_info_img_arrow).visibility = View.GONE
                        // Codes up to 100 count as success, so 0 and 100 pass and 101 falls to the
                        // last branch.
                        if (fourSDetailBaseResponse.code <= 100) {
                            findViewById<Button>(R.id.reservation_vehicle_info_button_commit).isEnabled = true
                            val data = fourSDetailBaseResponse.data

                            // A missing body or an id of 0 is handled as no shop.
                            if (!Util.isNull(data) && data!!.id != 0) {
                                run {
                                    // Stored for popDatePicker; when false only the time hint
                                    // changes here.
                                    isAcceptToday = data.isAcceptToday
                                    if (!isAcceptToday) {
                                        findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_time)
                                                .findViewById<TextView>(R.id.reservation_vehicle_info_edit_time).apply {
                                                    hint = "暂不接受当天的预约"
                                                }
                                    }

                                    // Converted to FourS so the map screen and createOrder use the
                                    // same type as nearby-list shops.
                                    current4sShop = foursDetail2Fours(data)
                                    findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                                        text = data.name
                                    }
                                    findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                                        visibility = View.VISIBLE
                                    }
                                    //计算和4S店距离
                                    val myLocation = app.getMyLocation()
                                    val gcj02 = CoordinateHelper.gps84_To_Gcj02(data.latitude, data.longitude)

                                    if (AMapUtil.isLatLngValid(myLocation) && gcj02 != null) {

                                        val distance = AMapUtil.getDistanceNokm(LatLng(myLocation.latitude, myLocation.longitude), gcj02)
                                        findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                                            text = distance.toString() + "km"
                                        }
                                    } else {
                                        findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                                            text = "0.0km"
                                        }
                                    }
                                    findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_vehicle_info_ll_store).findViewById<LinearLayout>(R.id.ll_content).apply {
                                        isEnabled = true
                                    }
                                    findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                                        isEnabled = true
                                    }
                                    // A blank notice is stored as null and hides the icon with
                                    // INVISIBLE; the run block ends with null so the field is null
                                    // on that path. A non-blank notice is stored and shows the
                                    // icon.
                                    appointmentNotice = data.appointmentNotice.let { if (it.isNullOrBlank()) null else it }
                                        ?.apply {
                                            findViewById<AppBarLayout>(R.id.abl_title).apply {
                                                findViewById<ImageView>(R.id.img_about).visibility = View.VISIBLE
                                            }
                                        } ?: run {
                                        findViewById<AppBarLayout>(R.id.abl_title).apply {
                                            findViewById<ImageView>(R.id.img_about).visibility = View.INVISIBLE
                                        }
                                        null
                                    }
                                }
                            } else {
                                // Same disabled state as onError, and the about icon is removed
                                // with GONE.
                                findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).text = "无"
                                findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                                    isEnabled = false
                                }
                                findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_vehicle_info_ll_store).findViewById<LinearLayout>(R.id.ll_content).apply {
                                    isEnabled = false
                                }
                                //隐藏
                                findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                                    visibility = View.INVISIBLE
                                }
                                findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                                    isEnabled = false
                                }
                                findViewById<AppBarLayout>(R.id.abl_title).apply {
                                    findViewById<ImageView>(R.id.img_about).visibility = View.GONE
                                }
                            }
                        } else {
                            // Here the commit button keeps its earlier enabled state and only the
                            // name and icon are changed.
                            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).text = "无"
                            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                                isEnabled = false
                            }
                            findViewById<AppBarLayout>(R.id.abl_title).apply {
                                findViewById<ImageView>(R.id.img_about).visibility = View.GONE
                            }
                        }
                    }
                })
        }
    }

    /**
     * Copies the fields the form needs: afterServicePhone becomes phone1, and the Double distance
     * is truncated, so 3.8 becomes 3.
     */
    private fun foursDetail2Fours(foursDetail: FourSDetail.DataBean): FourS {
        val fourS = FourS()
        foursDetail.apply {
            fourS.id = id
            fourS.name = name
            fourS.detail_addr = address
            fourS.phone1 = afterServicePhone
            fourS.latitude = latitude
            fourS.longitude = longitude
            fourS.distance = distance.toInt()
        }

        return fourS
    }

    /**
     * A vehicle id of 0 makes no request. onStart shows nothing, yet onCompleted and onError still
     * dismiss the shared progress dialog.
     */
    fun updateVipMileage(vehicle: Vehicle) {
        vehicle.id.let { id ->
            if (id != 0) {
                val klickClient = LoginService.telmenexClient
                klickClient
                    .vehicleService
                    .getVipVehicleMileage(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<VehicleMileage>>() {
                        override fun onStart() {}

                        override fun onCompleted() {
                            dismissProgressDialog()
                        }

                        // On error the field shows "0 " with a space, which toLongOrNull rejects,
                        // so saving on keyboard close skips it and vehicle.mileage keeps its old
                        // value.
                        override fun onError(e: Throwable) {
                            dismissProgressDialog()
                            findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                                    .findViewById<LinearLayout>(R.id.ll_content).apply {
                                        findViewById<EditText>(R.id.tv_value).apply {
                                            setText("0 ")
                                        }
                                    }
                        }

                        override fun onNext(vehicleMileageBaseResponse: BaseResponse<VehicleMileage>) {
                            // Success with data both shows the mileage and stores it on the
                            // vehicle, so putVehicleMileage sees no change and skips the upload.
                            if (vehicleMileageBaseResponse.isSuccess && vehicleMileageBaseResponse.data != null) {
                                vehicleMileageBaseResponse.data.mileage.toLong().let { mileage ->
                                    findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                                            .findViewById<LinearLayout>(R.id.ll_content).apply {
                                                findViewById<EditText>(R.id.tv_value).apply {
                                                    setText("$mileage")
                                                }
                                            }
                                    // This is the value appointment sends as mileage.
                                    vehicle.mileage = mileage
                                }
                            } else {
                                findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                                        .findViewById<LinearLayout>(R.id.ll_content).apply {
                                            findViewById<EditText>(R.id.tv_value).apply {
                                                setText("0 ")
                                            }
                                        }
                            }
                        }
                    })
            }
        }
    }

    /**
     * 刷新门店数据
     * @param shopId
     */
    private fun refreshShopData(shopId: Int) {
        // Takes the first shop in the cached list with a matching id and returns; with no match or
        // an empty list the form is left unchanged.
        if (!Util.isNullOrEmpty(mFourShopList)) {
            mFourShopList!!.forEach {
                if (it.id == shopId) {
                    current4sShop = it
                    findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                        text = current4sShop!!.name
                    }
                    findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                        isEnabled = true
                    }

                    findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                        isEnabled = true
                    }
                    //显示距离
                    (current4sShop!!.distance.toString() + ("km")).let { distanceStr ->
                        findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                            text = distanceStr
                        }
                    }
                    findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                        visibility = View.VISIBLE
                    }
                    return
                }
            }
        }
    }


    /**
     * 编辑里程数方法已用新的替换
     * @param currentVehicle 编辑车辆
     */
    @Deprecated("不用了，就在本页面改")
    private fun changeMileage(currentVehicle: Vehicle?) {
        // Request code 998 pairs with the branch in onActivityResult.
        if (!Util.isNull(currentVehicle)) {
            startActivityForResult(
                Intent(activity, CompleteVehicleDataActivity::class.java)
                    .setAction("2") // 更新里程数
                    .putExtra("vehicle_id", currentVehicle!!.id)
                    .putExtra("vehicle_type", currentVehicle.isVip)
                    .putExtra("vehicle_mileage", currentVehicle.mileage)
                ,
                998
            );
        }

    }

    /**
     * 获取门店信息
     */
    private fun getShop(latitude: Double, longitude: Double) {
        // The series id is null when the vehicle or its type is missing, and the coordinates are
        // narrowed to Float for the request.
        val vehicle_series_id = if (!Util.isNull(vehicle) && !Util.isNull(vehicle!!.vehicleType)) vehicle!!.vehicleType.serial_id else null
        (app.client.reservationService.getNear4sList(latitude.toFloat(), longitude.toFloat(), vehicle_series_id, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())).subscribe(object : Subscriber<BaseResponse<ArrayList<FourS>>>() {
            override fun onStart() {
                showProgressDialog("正在获取附近4s店")
            }

            override fun onCompleted() {
                dismissProgressDialog()
            }

            // A failed lookup disables both the store controls and the commit button.
            override fun onError(e: Throwable) {
                dismissProgressDialog()
                //显示 "无"
                findViewById<ImageView>(R.id.reservation_vehicle_info_img_arrow).visibility = View.GONE
                findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                    text = "无"
                }
                findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                    isEnabled = false
                }
                findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                    isEnabled = false
                }
                findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                    visibility = View.INVISIBLE
                }
                findViewById<Button>(R.id.reservation_vehicle_info_button_commit).apply {
                    isEnabled = false
                }
                findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_vehicle_info_ll_store).findViewById<LinearLayout>(R.id.ll_content).apply {
                    isEnabled = false
                }
                findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                    isEnabled = false
                }
            }

            override fun onNext(fourSBaseResponse: BaseResponse<ArrayList<FourS>>) {
                if (context != null) {
                    fourSBaseResponse.showErrorMsg(context)
                }
                // Success enables commit and the store row, then handle4sData picks the shop.
                if (fourSBaseResponse.isSuccess) {
                    findViewById<Button>(R.id.reservation_vehicle_info_button_commit).apply {
                        isEnabled = true
                    }
                    findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_vehicle_info_ll_store).findViewById<LinearLayout>(R.id.ll_content).apply {
                        isEnabled = true
                    }
                    findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                        isEnabled = true
                    }

                    handle4sData(fourSBaseResponse.data)
                } else {
                    findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_vehicle_info_ll_store).findViewById<LinearLayout>(R.id.ll_content).apply {
                        isEnabled = false
                    }
                    findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                        isEnabled = false
                    }
                    findViewById<ImageView>(R.id.reservation_vehicle_info_img_arrow).visibility = View.GONE
                }

            }
        })

    }


    /**
     * The list is cached even when empty. An empty or null list disables everything including
     * commit; otherwise the first shop becomes current4sShop and the arrow shows that another can
     * be picked.
     */
    private fun handle4sData(fourSArrayList: ArrayList<FourS>) {
        mFourShopList = fourSArrayList
        if (Util.isNullOrEmpty(fourSArrayList)) {
            //显示无
            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                text = "无"
            }
            findViewById<ImageView>(R.id.reservation_vehicle_info_img_arrow).visibility = View.GONE
            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                isEnabled = false
            }
            findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                isEnabled = false
            }
            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                visibility = View.INVISIBLE
            }

            findViewById<Button>(R.id.reservation_vehicle_info_button_commit).apply {
                isEnabled = false
            }
            findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_vehicle_info_ll_store).findViewById<LinearLayout>(R.id.ll_content).apply {
                isEnabled = false
            }
            findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                isEnabled = false
            }
        } else {
            // 默认选择第一个4S店进行预约
            findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_vehicle_info_ll_store).findViewById<LinearLayout>(R.id.ll_content).apply {
                isEnabled = true
            }
            findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                isEnabled = true
            }
            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                visibility = View.VISIBLE
            }

            // The first entry is the default booking shop until another is chosen through
            // refreshShopData.
            current4sShop = fourSArrayList[0]
            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                if (!isShown) {
                    visibility = View.VISIBLE
                }
            }
            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                if (!isShown) {
                    visibility = View.VISIBLE
                }
            }


            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                text = current4sShop!!.name
            }
            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_name).apply {
                isEnabled = true
            }
            findViewById<View>(R.id.reservation_vehicle_info_ll_store).apply {
                isEnabled = true
            }
            findViewById<ImageView>(R.id.reservation_vehicle_info_img_arrow).apply {
                // 可选部分
                visibility = View.VISIBLE
            }

            (current4sShop!!.distance.toString() + ("km")).let { distanceStr ->
                findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                    text = distanceStr
                }
            }
            findViewById<TextView>(R.id.reservation_vehicle_info_text_store_distance).apply {
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * 弹出日期时间选择器
     */
    fun popDatePicker(startTime: String?) {
        // An empty start becomes the current time as "year-month-day hour:minute" with no zero
        // padding, so 9:05 gives "9:5"; the month gets +1 because Calendar.MONTH is zero-based.
        var startTime: String? = startTime
        if (Util.isNullOrEmpty(startTime)) {
            Calendar.getInstance().apply {
                startTime = "${this[Calendar.YEAR]}-${this[Calendar.MONTH] + 1}-${this[Calendar.DATE]} ${this[Calendar.HOUR_OF_DAY]}:${this[Calendar.MINUTE]}"
            }
        }
        // Same-day bookings allowed: the earliest pick is now.
        if (isAcceptToday) {
            DateTimePickDialogUtil(activity, startTime, Date(), null)
                    .dateTimePicKDialog(findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_time)
                            .findViewById<TextView>(R.id.reservation_vehicle_info_edit_time)
                    )
        } else {
            val instance = Calendar.getInstance()
            val hour = instance.get(Calendar.HOUR_OF_DAY)
            val minute = instance.get(Calendar.MINUTE)
            // Milliseconds since midnight from hour and minute only; at 14:30 that is 870 minutes,
            // 52,200,000 ms, and even 23:59 fits in an Int.
            val elapsedTodayMillis = (hour * 60 + minute) * 60 * 1000
            //计算下一个零点的时间
            val time = (Date(System.currentTimeMillis().plus(DateUtils.DAY_IN_MILLIS - elapsedTodayMillis)))

            DateTimePickDialogUtil(activity, startTime, time, null)
                    .dateTimePicKSelectMinDateDialog(findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_time)
                            .findViewById<TextView>(R.id.reservation_vehicle_info_edit_time), DateUtils.DAY_IN_MILLIS - elapsedTodayMillis
                    )
        }
    }

    fun createOrder() {
        // Checks run in order and stop at the first failure: shop, mileage text, then phone
        // format.
        if (Util.isNull(current4sShop) || current4sShop!!.id == 0) {
            ToastUtil.showLongToast(context, "暂未获取到门店信息，请重新进入页面试试")
            return
        }
        // Only emptiness is checked here, so "0 " passes; the mileage actually sent comes from
        // vehicle.mileage.
        if (Util.isNullOrEmpty(findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                        .findViewById<LinearLayout>(R.id.ll_content).findViewById<EditText>(R.id.tv_value).text.toString())) {
            ToastUtil.showLongToast(context, "请输入当前里程")
            return
        }
        if (!ValidateUtil.isValidPhoneNumber(findViewById<View>(R.id.reservation_form_phone).findViewById<EditText>(R.id.reservation_vehicle_info_edit_phone).text.toString())) {
            ToastUtil.showShortToast(context, "请输入联系手机")
            return
        }

        // A tap while a submission is in flight is dropped without any message.
        if (enableClick) {
            showProgressDialog("创建订单中...")
            appointment(false)
        }
    }

    private fun appointment(resubmit: Boolean) {
        // Cleared before the network check so a second tap cannot start another request during
        // this call.
        enableClick = false
        if (!NetUtil.isNetConnected(context)) {
            ToastUtil.showShortToast(context, "当前网络未连接")
            enableClick = true
            return
        }
        Observable.create(object : Observable.OnSubscribe<BaseResponse<*>?> {
            // Runs on the io scheduler; the body is a hand-built form string written to a POST
            // connection.
            override fun call(t: Subscriber<in BaseResponse<*>?>) {
                try {
                    val url = URL(BackendUrl.of("https://api.example/4s/order/"))
                    val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
                    // Connection timeout of 30,000 ms; no read timeout is set here.
                    conn.connectTimeout = (30000)

                    val params = StringBuilder()
                    // Produces for example
                    // product=MAINTAIN&shop=12&phone=…&mileage=3000&vip_vehicle_id=7. The mileage
                    // comes from the vehicle object, which gets the field's value only through a
                    // successful putVehicleMileage, the VIP load or onActivityResult.
                    params.append("product=")
                        .append(currentSelectedService)
                        .append("&shop=")
                        .append(current4sShop!!.id)
                        .append("&phone=")
                        .append(findViewById<View>(R.id.reservation_form_phone)
                            .findViewById<EditText>(R.id.reservation_vehicle_info_edit_phone).text.toString())
                        .append("&mileage=")
                        .append(vehicle!!.mileage)
                    // The vehicle id goes under a different key for VIP and normal vehicles.
                    if (vehicle!!.isVip) {
                        params.append("&vip_vehicle_id=")
                            .append(vehicle!!.id)
                    } else {
                        params.append("&normal_vehicle=")
                            .append(vehicle!!.id)
                    }
                    // The booking time is sent only when the field is not blank, so an empty time
                    // leaves it to the server.
                    findViewById<View>(R.id.reservation_info)
                        .findViewById<View>(R.id.reservation_form_time).findViewById<TextView>(R.id.reservation_vehicle_info_edit_time)
                        .text.toString().takeIf { it.isNotBlank() }
                        ?.let {
                            params.append("&reservation_datetime=")
                                .append(it)
                        }
                    // The coupon given by setCouponNo is attached to every submission, including a
                    // resubmit.
                    couponNo?.apply { params.append("&coupon_no=").append(this) }
                    if (resubmit) {
                        params.append("&is_resubmit=true")
                    }
                    val paramStr = params.toString()

                    // The session ticket is sent as a cookie together with the app's User-Agent.
                    conn.setRequestProperty("cookie", "ticket=" + Util.nullToDefault(TicketUtil.getTicketToken(context)))
                    conn.setRequestProperty("User-Agent", UserAgentUtil.getUserAgent(context))
                    conn.doOutput = true

                    val outputStream = conn.outputStream
                    // use closes the output stream after the body is written.
                    outputStream.use { it.write(paramStr.toByteArray()) }
                    if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                        val inputStream = conn.inputStream
                        // The "\A" delimiter makes the whole stream one token; an empty body
                        // yields "" for Gson.
                        val s = Scanner(inputStream).useDelimiter("\\A")
                        val rbStr = s.use { if (it.hasNext()) it.next() else "" }
                        // Parsed as a raw BaseResponse, so data holds Gson's generic structure and
                        // onNext reads only code and data.
                        t.onNext(Gson().fromJson(rbStr, BaseResponse::class.java))
                    } else {
                        // Any non-200 status is reported with a fixed server-error message.
                        t.onError(ReservationThrowable("请求服务器错误"))
                    }
                    conn.disconnect()
                } catch (e: Exception) {
                    // Any exception, network or parse, ends with the same fixed message.
                    t.onError(ReservationThrowable("解析错误"))

                }
                t.onCompleted()
            }
        })
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<BaseResponse<*>?>() {
                override fun onCompleted() {
                    // Both terminal paths re-enable submission and close the progress dialog
                    // opened by createOrder.
                    enableClick = true
                    dismissProgressDialog()
                }

                override fun onError(e: Throwable?) {
                    enableClick = true
                    dismissProgressDialog()
                    // The message comes from the ReservationThrowable built above.
                    e?.message?.let { ToastUtil.showShortToast(context, it) }
                }

                override fun onNext(t: BaseResponse<*>?) {
                    when {
                        // Success posts two intents: one to refresh the order list and one to
                        // switch to the user's bookings.
                        t!!.code <= 100 -> {
                            ToastUtil.showLongToast(context, "创建成功")
                            //发送预约成功消息,通知刷新列表
                            EventBus.getDefault().post(
                                Intent("INTENT_RESERVATION_NOTIFY_ORDER_ADD")
                            )
                            EventBus.getDefault().post(
                                Intent("INTENT_RESERVATION_SHOW_MY_RESERVATION")
                            )
                        }

                        // A 400 with data is checked for is_limited: on the first attempt it
                        // offers to resubmit, and on a resubmit it shows the server error. A JSON
                        // failure is only logged, so the user sees no message.
                        t.code == 400 && t.data != null -> {
                            try {
                                JSONObject(t.data.toString()).let {
                                    if (it.optBoolean("is_limited", false) && !resubmit) { // 如果限流了，提示用户是否重新提交
                                        showDialog()
                                    } else {
                                        t.showErrorMsg(activity)
                                    }
                                }
                            } catch (e: JSONException) {
                                Log.e(TAG, "解析数据问题", e)
                            }

                        }
                        else -> {
                            t.showErrorMsg(context)
                        }
                    }
                }
            })
    }

    /**
     * "重新提交" calls appointment(true) only when no submission is running; no progress dialog is
     * shown for it, and "取消" has no action.
     */
    private fun showDialog() {
        DialogUtil.showDialog(
            activity,
            "提示",
            "这辆车最近已预约过同类服务啦，是否重新预约？",
            "重新提交",
            DialogInterface.OnClickListener { _, _ ->
                if (enableClick) {
                    // resubmit adds is_resubmit=true and stops a second limited reply from
                    // offering the dialog again.
                    appointment(true)
                }
            },
            "取消",
            null
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; cancelled results are ignored.
        if (-1 == resultCode) {
            when (requestCode) {
                998 -> {
                    // The action string "2" marks a mileage update, matching what changeMileage
                    // sets.
                    if (data != null && data.action.toInt() == 2) {
                        // A missing extra becomes -1 and shows "0 "; otherwise the Long is
                        // narrowed to Int, stored on the vehicle and shown.
                        data.getLongExtra("data", -1L).toInt()
                            .let { mileage ->
                                if (mileage != -1) {
                                    if (!Util.isNull(vehicle)) {
                                        vehicle?.mileage = mileage.toLong()
                                    }
                                    findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                                            .findViewById<LinearLayout>(R.id.ll_content).apply {
                                                findViewById<EditText>(R.id.tv_value).apply {
                                                    setText("$mileage")
                                                }
                                            }
                                } else {
                                    findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                                            .findViewById<LinearLayout>(R.id.ll_content).apply {
                                                findViewById<EditText>(R.id.tv_value).apply {
                                                    setText("0 ")
                                                }
                                            }
                                }

                            }
                    }
                }
            }
        }
    }

    fun setVehicle(vehicle: Vehicle) {
        // Takes effect only through later calls such as initVehicleData and getLocation; it does
        // not redraw the form.
        this.vehicle = vehicle
    }

    fun setShopId(shopId: Int) {
        // Used when the fragment is shown again and to skip the nearby lookup for non-VIP
        // vehicles.
        this.shopId = shopId
    }

    fun setOrderType(orderType: String) {
        this.orderType = orderType
    }

    fun setCouponNo(couponNo: String?) {
        this.couponNo = couponNo
    }

    private fun putVehicleMileage(
        vehicle: Vehicle?,
        mileageStr: String
    ) {
        // Returns early for no vehicle, text that is not a Long (for example "0 " or empty), or a
        // value equal to the stored mileage.
        vehicle ?: return
        val mileage = mileageStr
            .toLongOrNull() ?: return
        if (vehicle.mileage == mileage) {
            // 里程数没变化，不做处理。
            return
        }
        val vehicleId = vehicle
            .id
        // Drops the previous update under the same key so only the latest edit can write back to
        // the form.
        removeDispose(KEY_PUT_VEHICLE_MILEAGE)
            app
                .client
                .vehicleService
                .updateVipVehicleMileage(vehicle.id, VehicleMileage().apply {
                    // The Long is narrowed to Int for the request body.
                    this.mileage = mileage.toInt()
                })
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeByNext {
                    // 是否为当前选中车辆
                    val mileage = it.mileage
                    // Compares the account's current vehicle with the updated one, so listeners
                    // learn whether the change affects the current vehicle.
                    val currentVehicleId = app
                        .account
                        .vehicle
                        ?.id
                    val isCurrentCategory = currentVehicleId != null && currentVehicleId == vehicleId

                    // -1 from the server shows "0 " and leaves vehicle.mileage unchanged.
                    if (mileage != -1) {
                        vehicle?.mileage = mileage.toLong()
                        // 设置界面
                        findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                                .findViewById<LinearLayout>(R.id.ll_content).apply {
                                    findViewById<EditText>(R.id.tv_value).apply {
                                        setText("$mileage")
                                    }
                                }

                    } else {
                        findViewById<View>(R.id.reservation_info).findViewById<View>(R.id.reservation_form_mileage)
                                .findViewById<LinearLayout>(R.id.ll_content).apply {
                                    findViewById<EditText>(R.id.tv_value).apply {
                                        setText("0 ")
                                    }
                                }
                    }
                    // Broadcasts the server's mileage, -1 included, then records the growth action
                    // for correcting mileage.
                    EventBus.getDefault().post(
                        Intent("INTENT_NOTIFY_VEHICLE_MILEAGE_CHANGED")
                            .putExtra("KEY_NOTIFY_VEHICLE_MILEAGE", mileage)
                            .putExtra("KEY_NOTIFY_ISCURRENTVEHICLE_CATEGORY_CHANGED", isCurrentCategory)
                    )
                    GrowthApi.addExp(app, "correct_mileage")

                }.autoDispose(KEY_PUT_VEHICLE_MILEAGE)
    }

    fun onEventMainThread(intent: Intent?) {
        // Any action not listed below is ignored.
        assert(intent != null && intent!!.action != null)
        when (intent!!.action) {
            "INTENT_RESERVATION_SHOW_RESERVATION_SERVICE" ->
                refreshData()
            "INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_MAP_LIST" -> {
                // A shop picked on the map changes only the offer source; current4sShop is not
                // updated here.
                shopNewId = intent.getIntExtra("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_MAP_LIST", -1)
                // 重新加载数据。
                refreshData()

            }
            "INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_SELECT_VEHICLE" -> {
                // Only the shop id of the chosen vehicle is used; the vehicle field and its
                // displayed data are left as they were.
                val parcelableExtra = intent.getParcelableExtra<Vehicle>("INTENT_RESERVATION_SHOW_RESERVATION_SERVICE_FROM_SELECT_VEHICLE")
                shopNewId = parcelableExtra.vehicle_shop_id
                refreshData()
            }
        }
    }
}


/**
 * 里程数点击，让输入框获取焦点
 */
private class MileageClickAction constructor(mileage: LinearLayout) : () -> Unit {
    /**
     * Looked up on first tap, so the row passed in must already contain the tv_value field.
     */
    private val editText by lazy { mileage.findViewById<EditText>(R.id.tv_value) }
    override fun invoke() {
        editText.let {
            it.run {
                // Focusable and focusable-in-touch-mode are both set before requestFocus, which a
                // touch-mode view needs to take focus, and the cursor is placed after the last
                // character.
                it.isFocusable = true
                it.isCursorVisible = true//設置遊標顯示
                it.setSelection(it.text.length)
                it.isFocusableInTouchMode = true
                it.requestFocus()
            }

        }
    }
}

/**
 * 车辆信息点击，请求切换车辆
 */
private class VehicleInfoClickAction constructor(private val reservationServiceFragment: ReservationServiceFragment) :
    () -> Unit {

    /**
     * Does nothing once the fragment is detached; otherwise asks the host through EventBus to show
     * vehicle selection, which initView allows only with more than one VIP vehicle.
     */
    override fun invoke() {
        if (reservationServiceFragment.activity == null) {
            return
        }
        EventBus.getDefault().post(Intent("INTENT_RESERVATION_SHOW_SELECT_VEHICLE"))
    }
}
