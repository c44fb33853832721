/*
 * Shows and edits one of the user's vehicles. onCreate takes the vehicle to show from the launch
 * intent, onResume falls back to the app's selected vehicle or the first stored ordinary vehicle,
 * and completeData fills every field row from that vehicle. Edits go out through
 * CompleteVehicleDataActivity, ChooseVehicleTypeActivity or a date picker. They come back through
 * onActivityResult or an EventBus Intent handled in onEventMainThread, which then call
 * setVehicleData or addVehicle on the REST client. Successful replies replace currentVehicle,
 * patch app.vehicle when ids match, rewrite the cached VIP and ordinary lists and post change
 * events, while the bottom button is restyled as delete, switch or an inert label.
 */
package com.brasaza.app.ui.vehicle

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView

import com.telmenex.constant.DateUtil
import com.telmenex.constant.StringUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.LoginService
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.Brand
import com.telmenex.klicenservice.model.Series
import com.telmenex.klicenservice.model.Type
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.klicenservice.rest.model.VehicleMileage
import com.telmenex.klicenservice.util.ExceptionUtil
import com.telmenex.logex.Log
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.LoginDataManager
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.vehicle.fragment.AddVehicleFragment
import com.brasaza.app.ui.vehicle.fragment.VehicleGalleryFragment
import com.brasaza.app.ui.vehicletype.ChooseVehicleTypeActivity
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.DialogUtil
import com.brasaza.app.util.EventBusLifecycle
import com.brasaza.app.util.ToolbarUtil

import de.greenrobot.event.EventBus

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_my_vehicle.*

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.textColor

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MyVehicleActivity : BaseActivity() {
    companion object {
        val TAG = "MyVehicleActivity"
        /**
         * Extra keys read back in assignViews. SELECT_VEHICLE carries a whole parcelable Vehicle,
         * SELECT_VEHICLE_ID carries an id that is looked up only in the cached VIP list, and the
         * id wins whenever it is not -1.
         */
        const val SELECT_VEHICLE = "SELECT_VEHICLE"
        const val SELECT_VEHICLE_ID = "SELECT_VEHICLE_ID"
        /** Opens the garage with the vehicle type chooser, whose pick is added as a new vehicle. */
        const val ACTION_ADD_VEHICLE = "ACTION_ADD_VEHICLE"

        /**
         * Plain launch with no extras, so assignViews leaves currentVehicle null and onResume
         * picks the app's vehicle or the first ordinary one.
         */
        fun launch(context: Context){
            val intent = Intent(context, MyVehicleActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Casting to Parcelable? selects the putExtra overload that stores the vehicle as a
         * parcelable, which is what assignViews reads back with getParcelableExtra.
         */
        fun launchForResult(fragment: Fragment, requestCode: Int, selectVehicle: Vehicle) {
            val intent = Intent(fragment.activity, MyVehicleActivity::class.java)
            intent.putExtra(SELECT_VEHICLE, selectVehicle as Parcelable?)
            fragment.startActivityForResult(intent, requestCode)
        }
        fun launch(fragment: Fragment, selectVehicleId: Int) {
            val intent = Intent(fragment.activity, MyVehicleActivity::class.java)
            intent.putExtra(SELECT_VEHICLE_ID, selectVehicleId)
            fragment.startActivity(intent)
        }
    }
    /**
     * Vehicle currently on screen. Every edit, switch and delete acts on it, and it is replaced by
     * the server copy after each successful add or update.
     */
    var currentVehicle: Vehicle? = null
    /**
     * Inflated once on first use; its parent is checked before it is added to or removed from the
     * container, so it is never attached twice.
     */
    private val noCarView: View by lazy { LayoutInflater.from(this).inflate(R.layout.no_car, null) }

    /**
     * Holds the bottom button's latest click behaviour; each branch that restyles the button
     * builds a new one before setting it.
     */
    private lateinit var listener : View.OnClickListener
    /**
     * Last mileage request. It is lateinit, so it stays unset until the first VIP mileage fetch
     * starts.
     */
    private lateinit var subscription : Subscription
    /**
     * True from the mileage request's onStart until its onCompleted, telling updateVipMileage that
     * an older request may still need cancelling.
     */
    private var isGetMileage = false
    /**
     * Reset to true by each popDatePicker call and cleared after the first onDateSet, so one
     * dialog posts its date at most once.
     */
    private var isDatesetFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_vehicle)
        EventBusLifecycle.bind(this)
        assignViews()
        // The chooser opens only on a fresh start, not on recreation with saved state. Its result
        // comes back under request code 999 and is added in onActivityResult.
        if (savedInstanceState == null && ACTION_ADD_VEHICLE == intent.action) {
            ChooseVehicleTypeActivity.launchForResult(this, 999)
        }
    }

    override fun onResume() {
        super.onResume()
        // Vehicle choice order is whatever assignViews took from the intent, then app.vehicle,
        // then the first cached ordinary vehicle. Example: launched with no extras, no app vehicle
        // and two ordinary vehicles cached, the first of those two is shown.
        if(currentVehicle == null){
            currentVehicle = app.vehicle
        }
        if (currentVehicle == null){
            val ces = LoginDataManager.getCommonVehicles(this)
            if (!Util.isNullOrEmpty(ces)){
                currentVehicle = ces!![0]
                // A fallback vehicle from the ordinary list gets the red delete action on the
                // bottom button here.
                car_admin_delete.setBackgroundResource(R.color.white)
                car_admin_tv_bottom.textColor = Color.parseColor("#FF001F")
                car_admin_tv_bottom.text = "删除车辆"
                listener = object : View.OnClickListener {
                    override fun onClick(v: View) {
                        deleteVehicle(currentVehicle)
                    }
                }
                car_admin_delete.setOnClickListener(listener)
            }
        }
        // The transaction is committed in both branches; with no vehicle it is empty, so any
        // gallery fragment already there stays.
        val transaction = supportFragmentManager.beginTransaction()
        if(currentVehicle == null){
            if (noCarView.parent==null){
                view_vehicle_container.addView(noCarView)
            }
            if (view_vehicle_ll != null){
                view_vehicle_ll.visibility = View.INVISIBLE
            }
            if (car_admin_delete != null){
                car_admin_delete.visibility = View.GONE
            }
        }else{
            if (noCarView.parent != null){
                view_vehicle_container.removeView(noCarView)
            }
            if (view_vehicle_ll != null){
                // Restyling happens only while isShown reports false, for example after the
                // no-vehicle branch set the button to GONE. A VIP vehicle leaves the button's
                // previous style and listener in place.
                if (!view_vehicle_ll.isShown) {
                    view_vehicle_ll.visibility = View.VISIBLE
                }
            }
            if (car_admin_delete != null){
                if (!car_admin_delete.isShown) {
                    car_admin_delete.visibility = View.VISIBLE
                    if (!currentVehicle!!.isVip) {
                        car_admin_delete.setBackgroundResource(R.color.white)
                        car_admin_tv_bottom.textColor = Color.parseColor("#FF001F")
                        car_admin_tv_bottom.text = "删除车辆"
                        listener = object : View.OnClickListener {
                            override fun onClick(v: View) {
                                deleteVehicle(currentVehicle)
                            }
                        }
                        car_admin_delete.setOnClickListener(listener)
                    }
                }
            }
            // A new gallery fragment for the chosen vehicle replaces the old one on every resume,
            // tagged with AddVehicleFragment.TAG.
            transaction.replace(R.id.vehicleGalleryFragment, VehicleGalleryFragment.newInstance(currentVehicle),AddVehicleFragment.TAG)
            completeData(currentVehicle)
        }
        transaction.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the default EventBus so onEventMainThread stops receiving posts once
        // the activity is destroyed.
        de.greenrobot.event.EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for all request codes.
        if (Activity.RESULT_OK == resultCode){
            when(requestCode){
                // 997 is the type chooser opened from the type row. Only the new brand id and
                // vehicle type server id are sent, through the VIP or ordinary update endpoint
                // that matches the current vehicle.
                997 -> {
                    val map = HashMap<String,Any?>()
                    val brand = data!!.getParcelableExtra<Brand>("brand")
                    map.put("brand",brand.id)
                    val type = data.getParcelableExtra<Type>("type")
                    map.put("vehicle_type",type.serverId)
                    setVehicleData(currentVehicle!!.id,map,currentVehicle!!.isVip)
                }
                // 999 is the chooser opened for adding a vehicle. The picked brand, series and
                // type are put on a blank Vehicle, though addVehicle sends only brand and type to
                // the server.
                999 -> {
                    val brand = data!!.getParcelableExtra<Brand>("brand")
                    val serial = data.getParcelableExtra<Series>("series")
                    val type = data.getParcelableExtra<Type>("type")
                    val vehicle = Vehicle()
                    vehicle.brand = brand
                    vehicle.series = serial
                    vehicle.type = type
                    addVehicle(vehicle)
                }
                998 -> {
                    if (data != null){
                        // The result's action string is the row code set in assignViews before
                        // launching CompleteVehicleDataActivity: 1 nickname, 2 mileage, 3 plate, 4
                        // VIN, 5 engine number. Any other number is ignored, and a non-numeric
                        // action throws from toInt.
                        when(data.action.toInt()){
                            1->{
                                val str = data.getStringExtra("data")
                                // A null or empty value ends the whole method, leaving the vehicle
                                // and screen unchanged; the plate, VIN and engine cases follow the
                                // same rule.
                                if (str == null || str.equals("",true))return
                                if (this.currentVehicle != null){
                                    this.currentVehicle!!.nickName = str
                                    completeData(this.currentVehicle)
                                    // app.vehicle may be a separate object with the same id, so
                                    // the value is copied onto it too, keeping the app-wide
                                    // selection in step with the screen.
                                    if (app.vehicle!=null){
                                        if (app.vehicle!!.id == this.currentVehicle!!.id){
                                            app.vehicle!!.nickName = str
                                        }
                                    }
                                }
                            }
                            2->{
                               // -1 is the default when no mileage came back, so it means no
                               // change; a returned mileage of exactly -1 is dropped as well.
                               val mileage = data.getLongExtra("data",-1)
                                if (mileage != -1L && this.currentVehicle != null ){
                                    this.currentVehicle!!.mileage = mileage
                                    completeData(this.currentVehicle)
                                    if (app.vehicle!=null){
                                        if (app.vehicle!!.id == this.currentVehicle!!.id){
                                            app.vehicle!!.mileage = mileage
                                        }
                                    }
                                }
                            }
                            3->{
                                val plateNumber = data.getStringExtra("data")
                                if (plateNumber == null || plateNumber.equals("",true))return
                                if (this.currentVehicle != null){
                                    this.currentVehicle!!.plateNumber = plateNumber
                                    completeData(this.currentVehicle)
                                    if (app.vehicle!=null){
                                        if (app.vehicle!!.id == this.currentVehicle!!.id){
                                            app.vehicle!!.plateNumber = plateNumber
                                        }
                                    }
                                }
                            }
                            4->{
                                val vin = data.getStringExtra("data")
                                if (vin == null || vin.equals("",true))return
                                if (this.currentVehicle != null){
                                    this.currentVehicle!!.vin = vin
                                    completeData(this.currentVehicle)
                                    if (app.vehicle!=null){
                                        if (app.vehicle!!.id == this.currentVehicle!!.id){
                                            app.vehicle!!.vin = vin
                                        }
                                    }
                                }
                            }
                            5->{
                                val engineNumber = data.getStringExtra("data")
                                if (engineNumber == null || engineNumber.equals("",true))return
                                if (this.currentVehicle != null){
                                    this.currentVehicle!!.engineNumber = engineNumber
                                    completeData(this.currentVehicle)
                                    if (app.vehicle!=null){
                                        if (app.vehicle!!.id == this.currentVehicle!!.id){
                                            app.vehicle!!.engineNumber = engineNumber
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                }
                else ->{}
            }
        }

    }
    /**
     * 添加车辆
     */
    private fun addVehicle(vehicle: Vehicle?) {
        if (vehicle == null)  return
        // The try catches exceptions thrown while building and subscribing, such as a Kotlin null
        // check failing when the vehicle has no brand or type. Failures of the request itself go
        // to onError instead.
        try {
            val map = HashMap<String, Any?>()
            map.put("brand", vehicle.brand.id)
            map.put("vehicle_type", vehicle.type.serverId)

            val client = (this@MyVehicleActivity.applicationContext as RetrofitApplication).client
            client.vehicleService.addVehicle(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Subscriber<BaseResponse<Vehicle>>() {
                        override fun onCompleted() {

                        }

                        override fun onStart() {
                            // onStart runs before the request is made, so the progress dialog
                            // appears as soon as the add begins.
                            showProgressDialog("正在添加车辆...")
                        }

                        override fun onError(e: Throwable) {
                            Log.d(TAG, e.toString())
                            dismissProgressDialog()
                            ToastUtil.showLongToast(this@MyVehicleActivity, ExceptionUtil.getErrorString(e, TAG, ""))
                        }

                        override fun onNext(response: BaseResponse<Vehicle>) {
                            // showErrorMsg gets the response first, and the dialog is dismissed
                            // whether or not the add succeeded.
                            response.showErrorMsg(this@MyVehicleActivity)
                            dismissProgressDialog()
                            if (response.isSuccess) {
                                this@MyVehicleActivity.currentVehicle = response.data
                                completeData(response.data)
                                de.greenrobot.event.EventBus.getDefault().post("NOTIFY_VEHICLE_SELECT_CHANGED")
                                // The new vehicle is stored as ordinary, so the saved selection
                                // flag is set to non-VIP.
                                LoginDataManager.saveIsVipVehicleSelected(this@MyVehicleActivity,false)

                                // The new vehicle is appended to the cached ordinary list, which
                                // is created when none was stored, and the list is saved back.
                                var ces = LoginDataManager.getCommonVehicles(this@MyVehicleActivity)
                                if (ces == null) {
                                    ces = ArrayList(1)
                                }
                                ces.add(response.data)
                                LoginDataManager.saveCommonVehicles(this@MyVehicleActivity, ces)
                                // When no vehicle is selected app-wide and this is the only
                                // ordinary vehicle, resave rebuilds the gallery and bottom button
                                // for it. With more vehicles or an existing selection, only
                                // completeData above refreshes the screen.
                                if(this@MyVehicleActivity.app.vehicle==null && ces.size<=1){
                                    resave()
                                }
                                de.greenrobot.event.EventBus.getDefault().post(Intent("INTENT_ACTION_NOTIFY_VEHICLE_ADD"))
                                de.greenrobot.event.EventBus.getDefault().post(Intent("INTENT_ACTION_VIOLATION_VEHICLE_CHANGED"))
                            }
                        }
                    })
        } catch (e: Exception) {
            ToastUtil.showShortToast(this,"添加失败")
        }
    }

    /**
     * Repeats onResume's view setup without the ordinary-list fallback. With no vehicle it shows
     * the empty layout and hides the list and button; otherwise it removes the empty layout, turns
     * a hidden button into delete for an ordinary vehicle and replaces the gallery fragment.
     * addVehicle calls it after the first ordinary vehicle is added.
     */
    fun resave() {
        if (currentVehicle == null) {
            currentVehicle = app.vehicle
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (currentVehicle == null) {
            if (noCarView.parent == null) {
                view_vehicle_container.addView(noCarView)
            }
            if (view_vehicle_ll != null) {
                view_vehicle_ll.visibility = View.INVISIBLE
            }
            if (car_admin_delete != null) {
                car_admin_delete.visibility = View.GONE
            }
        } else {
            if (noCarView.parent != null) {
                view_vehicle_container.removeView(noCarView)
            }
            if (view_vehicle_ll != null) {
                if (!view_vehicle_ll.isShown) {
                    view_vehicle_ll.visibility = View.VISIBLE
                }
            }
            if (car_admin_delete != null) {
                if (!car_admin_delete.isShown) {
                    car_admin_delete.visibility = View.VISIBLE
                    if (!currentVehicle!!.isVip) {
                        car_admin_delete.setBackgroundResource(R.color.white)
                        car_admin_tv_bottom.textColor = Color.parseColor("#FF001F")
                        car_admin_tv_bottom.text = "删除车辆"
                        listener = object : View.OnClickListener {
                            override fun onClick(v: View) {
                                deleteVehicle(currentVehicle)
                            }
                        }
                        car_admin_delete.setOnClickListener(listener)
                    }
                }
            }
                transaction.replace(R.id.vehicleGalleryFragment, VehicleGalleryFragment.newInstance(currentVehicle), AddVehicleFragment.TAG)
                completeData(currentVehicle)
            }
            transaction.commit()
        }

    /**
     * Receives Intents posted on the default EventBus, delivered on the main thread under the
     * onEventMainThread naming rule. The two date actions come from popDatePicker and send the
     * picked date as the FirstRegDate or insurance_due_date field. The car switch action brings a
     * vehicle id and its list position.
     */
    fun onEventMainThread(intent: Intent) {
        when(intent.action){
            "INTENT_ACTION_DIALOG_SEND_MSG" -> {
                val date=intent.getStringExtra("data")
                val map=HashMap<String,Any?>()
                map.put("FirstRegDate",date)
                setVehicleData(currentVehicle!!.id, map, currentVehicle!!.isVip)
            }
            "INTENT_ACTION_DIALOG_SEND_MSG_INSURANCE_DATE" ->{
                val date=intent.getStringExtra("data")
                val map=HashMap<String,Any?>()
                map.put("insurance_due_date",date)
                setVehicleData(currentVehicle!!.id, map, currentVehicle!!.isVip)
            }
            "INTENT_ACTION_CAR_SWITCH" ->{
                val vcs = LoginDataManager.getVIPVehicles(this)
                val ces = LoginDataManager.getCommonVehicles(this)
                val carId = intent.getIntExtra("car_id",-1)
                val position = intent.getIntExtra("currentPosition",-1)
                // A negative position means none was sent, and the stored position is kept.
                if (position >= 0){
                    app.currentVehiclePosition = position
                }
                // VIP vehicles are searched first, and the method returns at the first match, so
                // an id found in the VIP list never reaches the ordinary list. An id in neither
                // list leaves the screen unchanged apart from the position.
                if(carId >= 0) {
                    if (vcs != null) {
                        val size = vcs.size
                        for (i in 0..size - 1) {
                            if (vcs[i].id == carId) {
                                currentVehicle = vcs[i]
                                completeData(vcs[i])
                                // The bottom button is restyled only when the app has a selected
                                // vehicle. Matching ids show the grey current label with a
                                // do-nothing listener; otherwise a blue switch button passes this
                                // event's position to switchVehicle.
                                if (app.vehicle!=null){
                                    if (app.vehicle!!.id == carId){
                                        car_admin_delete.setBackgroundColor(Color.parseColor("#E6E6E6"))
                                        car_admin_tv_bottom.textColor = Color.parseColor("#AAAAAA")
                                        car_admin_tv_bottom.text = "当前车辆"
                                        listener = View.OnClickListener { }
                                    }else{
                                        car_admin_delete.setBackgroundResource(R.color.md_blue)
                                        car_admin_tv_bottom.textColor = Color.parseColor("#FFFFFF")
                                        car_admin_tv_bottom.text = "切换为当前车辆"
                                        listener = object : View.OnClickListener {
                                            override fun onClick(v: View) {
                                                switchVehicle(position)
                                            }
                                        }

                                    }
                                    car_admin_delete.setOnClickListener(listener)
                                }
                                return
                            }
                        }

                    }
                    if (ces != null) {
                        val size = ces.size
                        for (i in 0..size - 1) {
                            if (ces[i].id == carId) {
                                currentVehicle = ces[i]
                                completeData(ces[i])
                                // Vehicles from the ordinary list get the red delete action
                                // whether or not they are the app's selected vehicle.
                                car_admin_delete.setBackgroundResource(R.color.white)
                                car_admin_tv_bottom.textColor = Color.parseColor("#FF001F")
                                car_admin_tv_bottom.text = "删除车辆"
                                listener = object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        deleteVehicle(currentVehicle)
                                    }
                                }
                                car_admin_delete.setOnClickListener(listener)
                                return
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Makes the shown vehicle the app-wide selection. It stores the vehicle and its position on
     * the app object, persists its id, sets isMotor from motor with null read as false, posts
     * NOTIFY_VEHICLE_SELECT_CHANGED and turns the button into an inert grey label. currentVehicle
     * must not be null.
     */
    private fun switchVehicle(position: Int) {
        AnalyzeApi.analyze("profile", "carmanagement-current", true);
        app.vehicle = currentVehicle
        LoginDataManager.saveSelectedVehicleID(this, currentVehicle!!.id)
        app.currentVehiclePosition = position
        app.isMotor = if (currentVehicle!!.motor == null) false else {
            currentVehicle!!.motor!!
        }
        EventBus.getDefault().post("NOTIFY_VEHICLE_SELECT_CHANGED")
        car_admin_delete.setBackgroundColor(Color.parseColor("#cccccc"))
        car_admin_tv_bottom.text = "当前车辆"
        listener = View.OnClickListener { }
        car_admin_delete.setOnClickListener(listener)
    }

    /**
     * Formats a field value for display. Null, an empty string or exactly 0km in any case becomes
     * a 3-character placeholder coloured red over indices 0 to 3; anything else is kept and
     * coloured grey over its full length. Example: a mileage of 0 becomes 0km and shows the red
     * placeholder, while 1200km shows in grey.
     */
    fun getSpannableStringBuilder(str:String?):SpannableStringBuilder{
        val span = ForegroundColorSpan(Color.parseColor("#FF001F"))
        val span1 = ForegroundColorSpan(Color.parseColor("#7A7A7A"))
        var spannableStr : SpannableStringBuilder
        if (str != null && !str.equals("",true) && !"0km".equals(str,true)){
            spannableStr = SpannableStringBuilder(str)
        }else{
            spannableStr = SpannableStringBuilder("请补全")
        }
        if ((str != null && !str.equals("",true) && !"0km".equals(str,true))){
            spannableStr.setSpan(span1, 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }else{
            spannableStr.setSpan(span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableStr
    }

    @SuppressLint("SetTextI18n")
    private fun completeData(vc: Vehicle?) {
        if (vc==null)
            return
        if (app.accountUser == null)return
        // 按车辆和用户的VIP身份决定各项能否编辑
        if (vc.isVip){
            if (app.accountUser!!.isVip){
                changeStatue(View.GONE,false)
            }else{
                car_name_arrow_right.visibility = View.GONE
                car_name_rl.isEnabled = false
                car_type_arrow_right.visibility = View.GONE
                car_type_rl.isEnabled = false
                car_login_time_arrow_right.visibility = View.GONE
                car_login_time_rl.isEnabled = false
                car_deadlinetime_arrow_right.visibility = View.GONE
                car_deadlinetime_rl.isEnabled = false
                car_mileage_arrow_right.visibility = View.GONE
                car_mileage_rl.isEnabled = false
                car_num_arrow_right.visibility = View.GONE
                car_num_rl.isEnabled = false
                car_frame_num_arrow_right.visibility = View.GONE
                car_frame_num_rl.isEnabled = false
                car_engine_num_arrow_right.visibility = View.GONE
                car_engine_num_rl.isEnabled = false
            }
        }else{
            changeStatue(View.VISIBLE,true)
        }
        if (vc.isVip && !AccountUtil.isVip(this)){// 非VIP用户查看VIP车辆时显示为演示车
            car_name_txt.text = getSpannableStringBuilder("演示车")
        }else{
            car_name_txt.text = if (Util.isNullOrEmpty(vc.nickName))"" else vc.nickName
        }
        // The type text is the serial, two spaces, the model and one space. A missing vehicleType
        // still yields four spaces, which is not empty, so the grey style is used rather than the
        // placeholder.
        var mmm = if (vc.vehicleType!= null && vc.vehicleType!!.serial!= null) vc.vehicleType!!.serial else " "
        mmm = mmm + "  " + (if (vc.vehicleType!=null && vc.vehicleType!!.model != null) vc.vehicleType!!.model else "") + " "
        car_type_txt.text = getSpannableStringBuilder(mmm)
        car_login_time_txt.text = getSpannableStringBuilder(vc.firstRegDate)
        val plateNumber = vc.plateNumber?.toUpperCase()
        car_num_txt.text = getSpannableStringBuilder(plateNumber)
        if (app.accountUser!!.isVip){
            var vin = vc.vin
            // For a VIP user, an empty VIN on a VIP vehicle shows blank instead of the
            // placeholder, while on an ordinary vehicle it shows the placeholder.
            if (StringUtil.isEmpty(vin) && vc.isVip){
                car_frame_num_txt.text = ""
            }else{
                car_frame_num_txt.text = getSpannableStringBuilder(vin)
            }
        }else{
            // 非VIP用户只显示部分车架号
            var s = getSpannableStringBuilder(vc.vin).toString()
            // Masking works on the displayed text, so an empty VIN becomes the 3-character
            // placeholder, fails the length check and keeps its red style. Longer values have
            // indices 6 to 12 replaced: a 17-character value keeps its first 6 and last 4
            // characters with 7 asterisks between, and a 5-character value is unchanged because no
            // index reaches 6.
            var maskedVin = StringBuilder()
            if (s.length > 3) {
                val len : Int = s.length
                for (i in 0..len - 1) {
                    if (6 <= i && 12 >= i)
                        maskedVin.append("*")
                    else
                        maskedVin.append(s[i])
                }
                s = maskedVin.toString()
                println(s)
                car_frame_num_txt.setTextColor(Color.parseColor("#7F7F7F"))
                car_frame_num_txt.text = maskedVin
            }else{
                car_frame_num_txt.text = getSpannableStringBuilder(vc.vin)
            }
        }
        if (app.accountUser!!.isVip){
            var eng = vc.engineNumber
            if (StringUtil.isEmpty(eng) && vc.isVip){
                car_engine_num_txt.text = ""
            }else{
                car_engine_num_txt.text = getSpannableStringBuilder(eng)
            }
        }else{
            // 非VIP用户只显示部分发动机号
            var s = getSpannableStringBuilder(vc.engineNumber).toString()
            // Same scheme for the engine number with indices 2 to 5 masked. An 8-character value
            // such as AB12CD34 shows as AB****34, and a 4-character value WXYZ shows as WX**.
            var maskedEngineNumber = StringBuilder()
            if (s.length > 3) {
                val len : Int = s.length
                for (i in 0..len - 1) {
                    if (2 <= i && 5 >= i)
                        maskedEngineNumber.append("*")
                    else
                        maskedEngineNumber.append(s[i])
                }
                car_engine_num_txt.setTextColor(Color.parseColor("#7F7F7F"))
                car_engine_num_txt.text = maskedEngineNumber
            }else{
                car_engine_num_txt.text = getSpannableStringBuilder(vc.engineNumber)
            }
        }
        // This row's text is read back by its click handler in assignViews and passed to
        // popDatePicker, which opens at today only when the text is the placeholder.
        car_deadlinetime_txt.text = getSpannableStringBuilder(Util.nullToDefault(vc.insuranceDueDate))
        // VIP mileage is fetched from the server. For an ordinary vehicle any pending fetch is
        // cancelled first, so a late VIP reply cannot overwrite the stored mileage shown below.
        if (vc.isVip){
            updateVipMileage(vc,false)
        }else{
            updateVipMileage(vc,true)
            car_mileage_txt.text = getSpannableStringBuilder(vc.mileage.toString()+"km")
        }
        divider_protection_service_time_up.visibility = if (vc.isVip) View.VISIBLE else View.GONE
        // The info icon's listener is set again on every call, replacing the previous one; the
        // dialog only explains the service and closes.
        rl_protection_service_time.findViewById<ImageView>(R.id.img_detail).setOnClickListener {
            DialogUtil.showDialog(this@MyVehicleActivity, "车辆保障服务包括车辆盗抢保障、被盗找回车辆车损保障、被盗未遂车辆车损保障等金融保障服务。", "知道了", DialogInterface.OnClickListener { _, _ -> })
        }
        rl_protection_service_time.visibility = if (vc.isVip) View.VISIBLE else View.GONE

        val tvInsuranceTime = rl_protection_service_time.findViewById<TextView>(R.id.tv_value)
        // Service periods are shown as start, a separator and end, with a missing service or bound
        // shown as empty. For ordinary vehicles the rows are hidden and their text is left as it
        // was.
        if (vc.isVip){
            tvInsuranceTime.textColor = Color.parseColor("#7F7F7F")
            tvInsuranceTime.text = "${vc.service?.serviceStart ?: ""}至${vc.service?.serviceEnd ?: ""}"
        }
        rl_protection_service_time1.findViewById<ImageView>(R.id.img_detail).setOnClickListener {
            DialogUtil.showDialog(this@MyVehicleActivity, "车联网服务包括安全锁、震动报警、原地设防、风控预警以及示例APP提供的其它增值服务。", "知道了", DialogInterface.OnClickListener { _, _ -> })
        }
        rl_protection_service_time1.visibility = if (vc.isVip) View.VISIBLE else View.GONE
        val tvLocationTime = rl_protection_service_time1.findViewById<TextView>(R.id.tv_value)
        if (vc.isVip){
            tvLocationTime.textColor = Color.parseColor("#7F7F7F")
            tvLocationTime.text = "${vc.service?.locationStart ?: ""}至${vc.service?.locationEnd ?: ""}"
        }
    }

    /**
     * Shows the arrows and enables the name, type, registration date, insurance date, mileage and
     * plate rows on every call. Only the VIN and engine number rows take the passed visibility and
     * enabled flag.
     */
    private fun changeStatue(visibility: Int,enabled : Boolean) {
        car_name_arrow_right.visibility = View.VISIBLE
        car_name_rl.isEnabled = true
        car_type_arrow_right.visibility = View.VISIBLE
        car_type_rl.isEnabled = true
        car_login_time_arrow_right.visibility = View.VISIBLE
        car_login_time_rl.isEnabled = true
        car_deadlinetime_arrow_right.visibility = View.VISIBLE
        car_deadlinetime_rl.isEnabled = true
        car_mileage_arrow_right.visibility = View.VISIBLE
        car_mileage_rl.isEnabled = true
        car_num_arrow_right.visibility = View.VISIBLE
        car_num_rl.isEnabled = true
        car_frame_num_arrow_right.visibility = visibility
        car_engine_num_arrow_right.visibility = visibility
        car_frame_num_rl.isEnabled = enabled
        car_engine_num_rl.isEnabled = enabled
    }

    /**
     * With cancel true it dismisses the progress dialog and drops the last mileage request; the
     * try catches the lateinit error when no request was ever started. Otherwise it cancels a
     * request still in flight, skips vehicles with id 0 and asks the VIP endpoint for the mileage.
     * The reply is written to currentVehicle and the mileage row.
     */
    fun updateVipMileage(vehicle : Vehicle,cancel: Boolean){
        if (cancel) {
            dismissProgressDialog()
            try {
                subscription.unsubscribe()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
        // Cancels the previous vehicle's request so its reply cannot overwrite the mileage of the
        // vehicle now shown.
        if (isGetMileage){
            if (!subscription.isUnsubscribed){
                subscription.unsubscribe()
            }
        }
        if (vehicle.id ==0) return
        val mClient = LoginService.telmenexClient
        subscription = mClient.getVehicleService().getVipVehicleMileage(vehicle.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<VehicleMileage>>() {
                    override fun onStart() {
                        isGetMileage = true
                    }

                    override fun onCompleted() {
                        dismissProgressDialog()
                        isGetMileage = false
                    }

                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        car_mileage_txt.text = getSpannableStringBuilder("")
                    }

                    override fun onNext(t: BaseResponse<VehicleMileage>) {
                        dismissProgressDialog()
                        // A failed response or missing data clears the row to the red placeholder,
                        // as a transport error does in onError.
                        if (!t.isSuccess || t.data==null){
                            car_mileage_txt.text = getSpannableStringBuilder("")
                            return
                        }
                        val mileage = t.data!!.mileage
                        if (currentVehicle != null){
                            // The fetched value is stored on currentVehicle, which the mileage row
                            // click passes to CompleteVehicleDataActivity as the starting value.
                            currentVehicle!!.mileage = mileage.toLong()
                        }
                        car_mileage_txt.text = getSpannableStringBuilder("${mileage}km")
                    }
                })
    }

    /**
     * Sends the fields in map to the VIP or ordinary update endpoint chosen by isVip. On success
     * it makes the returned vehicle current and spreads it to app.vehicle, both cached lists and
     * EventBus listeners. An id of 0 is ignored without a request.
     */
    fun setVehicleData(vehicleId: Int, map: Map<*, *>, isVip: Boolean) {
        if (vehicleId == 0)return
        var observable: Observable<BaseResponse<Vehicle>>? = null
        if (isVip){
            observable = (applicationContext as RetrofitApplication).client.vehicleService.updateVipVehicle(vehicleId,map)
        }else{
            observable = (applicationContext as RetrofitApplication).client.vehicleService.updateNormalVehicle(vehicleId,map)
        }
        observable!!.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<BaseResponse<Vehicle>>(){
                    override fun onStart() {
                        showProgressDialog("更新信息中...")
                    }

                    override fun onError(e: Throwable) {
                        dismissProgressDialog()
                        ToastUtil.showLongToast(this@MyVehicleActivity, ExceptionUtil.getErrorString(e, TAG, ""))
                        Log.d(TAG, "新接口获取车辆信息（有昵称）失败:" + e.toString())
                    }

                    override fun onNext(t: BaseResponse<Vehicle>) {
                        t.showErrorMsg(this@MyVehicleActivity)
                        dismissProgressDialog()
                        // A response code above 100 counts as failure: a toast is shown and no
                        // local state changes.
                        if (t.code>100){
                            ToastUtil.showLongToast(this@MyVehicleActivity, "更新信息失败")
                            return
                        }
                        Log.d(TAG, "新接口获取车辆信息（有昵称）")
                        currentVehicle = t.data
                        // app.vehicle is replaced by the returned object only when the ids match
                        // and data is present.
                        if (!Util.isNull(app.vehicle) && app.vehicle!!.id == currentVehicle!!.id && !Util.isNull(t.data)){
                            app.vehicle = t.data
                        }
                        completeData(t.data)
                        // 修改真正的vehicle 数据
                        if (app.vehicle!= null && app.vehicle!!.id == t.data.id) {
                            if (t.data.motor == null){
                                app.vehicle!!.motor = false
                            } else if (t.data.motor!!) {
                                app.vehicle!!.motor = true
                            }else{
                                if (app.vehicle != null && app.vehicle!!.id == t.data.id && !t.data.motor!!){
                                    app.vehicle!!.motor = false
                                }
                            }
                        }
                        // In each cached list only the first entry with the returned id is
                        // replaced, and a list is saved only when a match was found.
                        var vipList = LoginDataManager.getVIPVehicles(applicationContext)
                        if (vipList != null){
                            val count = vipList.size
                            for (i in 0..count-1){
                                if (vipList[i].id == t.data.id){
                                    vipList[i] = t.data
                                    LoginDataManager.saveVIPVehicles(applicationContext, vipList)
                                    break
                                }
                            }
                        }
                        var commonList = LoginDataManager.getCommonVehicles(applicationContext)
                        if (commonList != null){
                            val count = commonList.size
                            for (i in 0..count-1){
                                if (commonList[i].id == t.data.id){
                                    commonList[i] = t.data
                                    LoginDataManager.saveCommonVehicles(applicationContext, commonList)
                                    break
                                }
                            }
                        }
                        de.greenrobot.event.EventBus.getDefault().post("NOTIFY_VEHICLE_SELECT_CHANGED")
                        de.greenrobot.event.EventBus.getDefault().post(Intent("INTENT_ACTION_NOTIFY_VEHICLE_DATA_CHANGE"))
                    }

                    override fun onCompleted() {

                    }

                })
    }
    /**
     * Opens a date picker for the registration date row or the insurance due date row named by i.
     * It posts the chosen date as an Intent whose action tells onEventMainThread which field to
     * update. The date is sent as year-month-day without zero padding, with the zero-based picker
     * month raised by one: month index 2 and day 5 give year-3-5.
     */
    fun popDatePicker(i : Int,dateStr: String) {
        isDatesetFirst = true
        val intentGetDate = Intent()
        when(i){
            R.id.car_login_time_rl ->{
                intentGetDate.action="INTENT_ACTION_DIALOG_SEND_MSG"

            }
            R.id.car_deadlinetime_rl ->{
                intentGetDate.action="INTENT_ACTION_DIALOG_SEND_MSG_INSURANCE_DATE"

            }
        }
        // The placeholder text means no date is stored, so the picker opens at today with the
        // default theme and no range limits.
        if (dateStr.equals("请补全",true)){
            val y = Calendar.getInstance().get(Calendar.YEAR)
            val m = Calendar.getInstance().get(Calendar.MONTH)
            val d = Calendar.getInstance().get(Calendar.DATE)
            DatePickerDialog(
                    this,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                            if (isDatesetFirst) {
                                val time = "$year-${monthOfYear + 1}-$dayOfMonth"
                                intentGetDate.putExtra("data", time)
                                de.greenrobot.event.EventBus.getDefault().post(intentGetDate)
                                isDatesetFirst = false
                            }
                        }
                    },
                    y,
                    m,
                    d).show()
        }else{
            /*获取年份日期*/

            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // A stored value not in yyyy-MM-dd form throws ParseException, which is printed, and
            // no dialog opens.
            try {
                val date = sdf.parse(dateStr)
                val cal = Calendar.getInstance()
                cal.time = date
                val year = cal.get(Calendar.YEAR)
                val month = cal.get(Calendar.MONTH)
                val day = cal.get(Calendar.DATE)

                val mDialog: DatePickerDialog
                // From Lollipop on, the picker uses the app's own dialog theme; both listeners
                // post the date in the same way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mDialog = DatePickerDialog(this, R.style.MyDatePickerDialogTheme,
                            object  : DatePickerDialog.OnDateSetListener {
                                override   fun onDateSet(view: DatePicker, year: Int,
                                                          monthOfYear: Int, dayOfMonth: Int) {
                                    if (isDatesetFirst){
                                        val time =  "$year-${monthOfYear+1}-$dayOfMonth"
                                        intentGetDate.putExtra("data",time)
                                        de.greenrobot.event.EventBus.getDefault().post(intentGetDate)
                                        isDatesetFirst = false
                                    }}}, year, month, day)
                } else {
                    mDialog = DatePickerDialog(this, object  : DatePickerDialog.OnDateSetListener {
                        override   fun onDateSet(view: DatePicker, year: Int,
                                                  monthOfYear: Int, dayOfMonth: Int) {
                            if (isDatesetFirst){
                                val time =  "$year-${monthOfYear+1}-$dayOfMonth"
                                intentGetDate.putExtra("data",time)
                                de.greenrobot.event.EventBus.getDefault().post(intentGetDate)
                                isDatesetFirst = false
                            }}}, year, month, day)
                }
                // For the insurance row the picker cannot go before the stored due date. Its upper
                // limit comes from DateUtil.getMillsBeforeMonths applied to that date with 15.
                if (i == R.id.car_deadlinetime_rl){
                    mDialog.datePicker.minDate = cal.timeInMillis
                    val millsBeforeMonths = DateUtil.getMillsBeforeMonths(cal.timeInMillis, 15)
                    mDialog.datePicker.maxDate = millsBeforeMonths
                }

                mDialog.show()
            }catch (e: ParseException) {
                e.printStackTrace()
            }

        }
    }
    /**
     * Asks for confirmation first. The removal itself is left to DeleteVehicleClickListener, built
     * with this activity and the vehicle, when the positive button is pressed.
     */
    fun deleteVehicle(vehicle: Vehicle?) {
        AnalyzeApi.analyze("profile", "carmanagement-delete", true);
        var dialog = AlertDialog.Builder(this)
                .setMessage("确定删除该车辆吗?")
                .setPositiveButton("删除",DeleteVehicleClickListener(this,vehicle))
                .setNegativeButton("取消",null)
                .create()
        dialog.show()
    }

    /**
     * Picks the initial vehicle from the intent and wires each field row. -1 means no id extra, so
     * the parcelable extra is used, which may be null; any other id is looked up only in the
     * cached VIP list.
     */
    private fun assignViews(){
        val id = intent?.getIntExtra(SELECT_VEHICLE_ID, -1)
        if (id == -1) {
            currentVehicle = intent?.getParcelableExtra(SELECT_VEHICLE)
        } else {
            currentVehicle = LoginDataManager.getVIPVehicles(this)?.find { it.id == id }
        }
        // One Intent is shared by all rows. Each click overwrites its action with the row code
        // that onActivityResult reads back and adds its own extras, while extras added by earlier
        // clicks stay in it. Every row uses request code 998.
        val completeDataIntent = Intent(this,CompleteVehicleDataActivity::class.java)
        car_name_rl.onClick {
            // The vehicle_type extra carries the vehicle's VIP flag, and a null nickname is sent
            // as an empty string, as are the plate, VIN and engine values below.
            completeDataIntent.setAction("1").putExtra("vehicle_id", currentVehicle?.id).putExtra("vehicle_nick_name", if (currentVehicle!!.nickName == null) "" else this@MyVehicleActivity!!.currentVehicle!!.nickName).putExtra("vehicle_type",currentVehicle!!.isVip)
            startActivityForResult(completeDataIntent,998)
        }
        car_type_rl.onClick {
            ChooseVehicleTypeActivity.launchForResult(this@MyVehicleActivity,997)
        }
        // The row's shown text, trimmed, is either a date or the placeholder; popDatePicker uses
        // it to choose the starting date.
        car_login_time_rl.onClick {
            popDatePicker(R.id.car_login_time_rl,car_login_time_txt.text.toString().trim())

        }
        car_deadlinetime_rl.onClick {
            popDatePicker(R.id.car_deadlinetime_rl,car_deadlinetime_txt.text.toString().trim())

        }
        car_mileage_rl.onClick {
            completeDataIntent.setAction("2").putExtra("vehicle_id", currentVehicle!!.id).putExtra("vehicle_type",  currentVehicle!!.isVip).putExtra("vehicle_mileage",  currentVehicle!!.mileage)
            startActivityForResult(completeDataIntent,998)
        }
        car_num_rl.onClick {
            completeDataIntent.setAction("3").putExtra("vehicle_id", currentVehicle!!.id).putExtra("vehicle_type",  currentVehicle!!.isVip).putExtra("vehicle_car_num",  if (currentVehicle!!.plateNumber == null) "" else this@MyVehicleActivity!!.currentVehicle!!.plateNumber)
            startActivityForResult(completeDataIntent,998)
        }
        car_frame_num_rl.onClick {
            completeDataIntent.setAction("4").putExtra("vehicle_id", currentVehicle!!.id).putExtra("vehicle_type",  currentVehicle!!.isVip).putExtra("vehicle_vin",  if (currentVehicle!!.vin == null) "" else this@MyVehicleActivity!!.currentVehicle!!.vin)
            startActivityForResult(completeDataIntent,998)
        }
        car_engine_num_rl.onClick {
            completeDataIntent.setAction("5").putExtra("vehicle_id", currentVehicle!!.id).putExtra("vehicle_type",  currentVehicle!!.isVip).putExtra("vehicle_engine_num",  if (currentVehicle!!.engineNumber == null) "" else this@MyVehicleActivity!!.currentVehicle!!.engineNumber)
            startActivityForResult(completeDataIntent,998)
        }
        initToolBar()
    }
    private fun initToolBar() {
        // The toolbar id comes from the telmenex base library's resources, not this app's.
        val toolbar = findViewById<Toolbar>(com.telmenex.base.R.id.toolbar) as Toolbar
        ToolbarUtil.setToolbarWithHomeIcon(this, toolbar)
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_my_vehicle, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            // Same flow as ACTION_ADD_VEHICLE: the chooser's result arrives as request code 999
            // and is added.
            R.id.add_new_vehicle -> {
                AnalyzeApi.analyze("profile", "carmanagement-new", true);
                ChooseVehicleTypeActivity.launchForResult(this@MyVehicleActivity, 999)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
