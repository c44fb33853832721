/*
 * Shows the home-screen map card with the vehicle and user markers, the straight-line distance
 * between them and the vehicle's address, and wires the help and find-car buttons. Vehicle reports
 * reach bindReport from the lazy VehicleLocationService callback or from refreshVehicleLocation.
 * User fixes come from an AMapLocationService created in each onResume. Setting
 * lastVehicleLocation or lastPersonLocation redraws that marker through its setter and refits the
 * camera, but only the person setter recomputes the distance. The host calls assignViews first,
 * which forwards onCreate to the map view, then onResume, onPause and onDestroy in lifecycle
 * order.
 */
package com.brasaza.app.ui.maink7.viewholder

import android.arch.lifecycle.LifecycleObserver
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.app.FragmentManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding.view.RxView
import com.telmenex.amapservice.helper.AMapHelper
import com.telmenex.amapservice.service.AMapLocationService
import com.telmenex.amapservice.service.AMapService
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.LocationReport
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.telmenex.mapservice.Place
import com.telmenex.mapservice.models.RouteModel
import com.brasaza.app.R
import com.brasaza.app.helpers.VehicleLocationHelper
import com.brasaza.app.helpers.VehicleLocationService
import com.brasaza.app.ui.help.AskHelpDialog
import com.brasaza.app.ui.map.TravelTraceActivity
import com.brasaza.app.util.AMapUtil
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.LocationUtil
import com.brasaza.app.util.NaviUtil
import com.brasaza.app.util.getApp

import de.greenrobot.event.EventBus

import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * root must contain every view id looked up below, including tv_distance_value_anchor.
 * fragmentManager is passed to the help dialog and to NaviUtil.
 */
class MapViewHolder(private val root: ConstraintLayout, private val fragmentManager: FragmentManager): LifecycleObserver{

    private val mapView by lazy { root.findViewById<TextureMapView>(R.id.map_view) }
    /**
     * init reads aMap, so the map view is resolved as soon as the holder is constructed.
     */
    private val aMap by lazy { mapView.map }

    private val help by lazy { root.findViewById<Button>(R.id.btn_help) }
    private val find by lazy { root.findViewById<Button>(R.id.btn_find) }

    private val tvDistanceTitle by lazy { root.findViewById<TextView>(R.id.tv_distance_title) }
    private val tvDistanceValue by lazy { root.findViewById<TextView>(R.id.tv_distance_value) }
    private val tvDistanceUnit by lazy { root.findViewById<TextView>(R.id.tv_distance_unit) }
    private val tvLocation by lazy { root.findViewById<TextView>(R.id.tv_location) }


    private val imgMask by lazy { root.findViewById<ImageView>(R.id.img_mask) }

    /**
     * With every gesture off, the map cannot be panned, zoomed or rotated by touch. The camera
     * moves only through moveMakerCentered.
     */
    init {
        AMapHelper.setHomeStyle(aMap, root.context)
        aMap.setMapCustomEnable(true)
        aMap.uiSettings.let {
            it.isZoomControlsEnabled = false
            it.isGestureScaleByMapCenter = false
            it.isRotateGesturesEnabled = false
            it.setAllGesturesEnabled(false)
        }

    }


    /**
     * Call this once, before onResume, because it forwards onCreate to the map view. A second call
     * would add a second subscription to each button, and both would fire.
     */
    fun assignViews(savedInstanceState: Bundle?) {
        onCreate(savedInstanceState)

        /**
         * 点击地图跳转到轨迹详情
         */
        aMap.setOnMapClickListener {
                AnalyzeApi.analyze( "index","map",true)
                TravelTraceActivity.launch(root.context) }

        // Returning true consumes the marker tap, so AMap's default marker handling is skipped and
        // only the trace screen opens.
        aMap.setOnMarkerClickListener {
                AnalyzeApi.analyze( "index","map",true)
                TravelTraceActivity.launch(root.context)
                true }

        /**
         * 求助
         */
        RxView.clicks(help)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // throttleFirst passes the first tap and drops any further taps in the next
                    // second, so a double tap sends one help request.
                    AnalyzeApi.analyze( "index","help",true)
                    askForHelp()
                }

        /**
         * 找车
         */
        RxView.clicks(find)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    AnalyzeApi.analyze( "index","findcar",true)
                    findCar()
                }
    }

    /**
     * The icon is changed on the shared options object, so the current marker keeps its old icon
     * until the next vehicle report adds a new marker.
     */
    fun refreshData(){
        if(!AccountUtil.isMotor(root.context)){
            vehicleMarkerOptions.icon(carBmp)
        } else {
            vehicleMarkerOptions.icon(motorBmp)
        }
        // With no valid terminal, the code shows the failure state and asks for a single fix. A
        // report that arrives later still goes through bindReport and can replace the failure
        // state.
        if(LocationUtil.isVehicleTerminalValid(root.context)){
            showMap()
            retryLocation()
        } else {
            showFail()
            vehicleLocationService.stopLocation()
            vehicleLocationService.startLocationOnce()
        }
    }

    /**
     * 等待定位成功的话就为true
     */
    private var isVehicleFirstLocationSuccess: Boolean = false
        /**
         * The setter acts only on a change. A false-to-true change reveals the map once. Setting
         * false only clears the flag, so the next valid report reveals the map again;
         * notifyVehicleChanged relies on this.
         */
        private set(value) {
            if(field == value) return
            if(value) {
                if(root == null || root.context == null) return
                showMap()
            }
            field = value
        }

    /**
     * Cleared when a null report arrives. While it is false, bindComputedDistance shows the
     * failure state instead of a distance.
     */
    private var enableCalculate: Boolean = true

    private var lastPersonLocation: Place? = null
        set(value) {
            // Stores the fix before binding, because bindPersonLocationData and the methods it
            // calls read this field.
            field = value
            bindPersonLocationData()
        }

    private var lastVehicleLocation: LocationReport? = null
        set(value) {
            // Assigning null still runs the bind, which removes the vehicle marker.
            field = value
            bindVehicleLocationData()
        }

    /**
     * Resets the distance and address lines to their loading texts before restarting vehicle
     * location. It is also the target of the retry link in showFail.
     */
    private fun retryLocation() {
            tvDistanceTitle.setTextColor(Color.parseColor("#557190"))
            tvLocation.setTextColor(Color.parseColor("#557190"))
            tvDistanceTitle.text = "正在估算距离…"
            tvDistanceValue.visibility = View.INVISIBLE
            tvDistanceUnit.visibility = View.INVISIBLE
            tvLocation.movementMethod = null
            tvLocation.text = "车辆位置：正在获取车辆定位…"
            vehicleLocationService.restartLocation()
    }
    /**
     * 直接绑定数据的定位
     */
    private fun retryLocationOnResume() {
        // Unlike retryLocation, this leaves the current texts and visibility alone, so values
        // shown before the pause stay until a new report arrives.
        tvDistanceTitle.setTextColor(Color.parseColor("#557190"))
        tvLocation.setTextColor(Color.parseColor("#557190"))
        tvLocation.movementMethod = null
        vehicleLocationService.restartLocation()
    }
    /**
     * 展示地图
     */
    private fun showMap() {
        // Swaps the mask to the loaded placeholder, then applies the alternate constraint layout.
        Glide.with(imgMask)
                .load(R.drawable.bg_main_map_placeholder_loaded)
                .into(imgMask)
        showFindCar(true)
    }

    /**
     * 直接绑定数据显示
     */
    private fun showMapOnResume(){
        Glide.with(imgMask)
                .load(R.drawable.bg_main_map_placeholder_loaded)
                .into(imgMask)
        // Skips the constraint transition when the alternate layout is already applied, so
        // resuming does not re-animate it.
        if(!showDistance) {
            showFindCar(true)
        }
    }

    /**
     * 显示车辆位置加载失败提示
     */
    private fun showFail() {
        imgMask.setImageResource(R.drawable.bg_main_map_placeholder_loading)
        showFindCar(false)
        tvDistanceTitle.setTextColor(Color.parseColor("#AABAD1"))
        tvLocation.setTextColor(Color.parseColor("#AABAD1"))
        tvDistanceTitle.text = "距离估算失败"
        tvDistanceValue.visibility = View.INVISIBLE
        tvDistanceUnit.visibility = View.INVISIBLE

        // LinkMovementMethod is needed for the ClickableSpan to receive taps. The other paths
        // reset it to null so the address text is not clickable.
        tvLocation.movementMethod = LinkMovementMethod.getInstance()
        SpannableStringBuilder().append("车辆位置：车辆位置获取失败 点击重试")
                .apply {
                    // Indices 14 to 18 cover the four retry characters. "车辆位置：" is 5 characters
                    // and "车辆位置获取失败" is 8 more, which ends at index 12. The space is index 13, so
                    // the link starts at 14. Editing the text means recomputing these indices.
                    setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            retryLocation()
                        }

                        override fun updateDrawState(ds: TextPaint?) {
                            super.updateDrawState(ds)
                            setSpannableStyle(ds)
                        }

                    }, 14, 18, 1)

                    setSpan(ForegroundColorSpan(Color.parseColor("#AABAD1")), 0, 14,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(Color.parseColor("#0086F4")), 14, 18,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(UnderlineSpan(), 14, 18,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }.let { tvLocation.text = it }
    }



    /**
     * Converts the report to a Place only to check its coordinates. The stored value is the raw
     * report, and the setters draw markers from it.
     */
    internal fun bindReport(report: LocationReport?) {
        report?.let {
            Log.i(TAG,"report: ${report }")
            val place = VehicleLocationHelper.transferLocationReport2Place(it)
            // A report with invalid coordinates is ignored entirely, and the previous marker,
            // flags and texts stay as they were.
            if(!AMapUtil.isLatLngValid(place)) {
                return
            }
            enableCalculate = true
            isVehicleFirstLocationSuccess = true
            lastVehicleLocation = it
        } ?: run {
            enableCalculate = false
            lastVehicleLocation = null
            if(!isVehicleFirstLocationSuccess) {
                showFail()
            }
        }
    }

    /**
     * 人的位置标记是否已添加
     */
    private var personShow = false

    // 车辆定位
    private val vehicleLocationService: VehicleLocationService by lazy {
        // Created lazily on first use in refreshData, onResume or onPause. Every result goes to
        // bindReport.
        VehicleLocationService(root.context,object: VehicleLocationService.OnVehicleLocationListener{
            override fun onVehicleLocationResult(report: LocationReport?) {
                bindReport(report)
            }
        })
    }

    // 个人定位
    private var personPositionService: AMapLocationService? = null

    /**
     * 生命周期处理
     */
    fun onCreate(savedInstanceState: Bundle?) {
        mapView.onCreate(savedInstanceState)
    }

    fun onResume() {
        mapView.onResume()

        if(!LocationUtil.isVehicleTerminalValid(root.context)) {
            showFail()
        } else {
            showMapOnResume()
            retryLocationOnResume()
        }

        // A new service is built on every resume. onPause stops it, destroys it and clears the
        // reference, so at most one instance is live.
        personPositionService = AMapLocationService(root.context, object : AMapLocationService.OnGetAMapLocationListener {
            override fun onResult(result: Place) {
                if (!AMapUtil.isLatLngValid(result)) {
                    return
                }

                // Compares cities so the event fires only on a change. The first fix also fires it
                // when the stored location was null and the new city is not.
                val previousCity = root.getApp().myLocation?.city
                root.getApp().myLocation = result
                if (previousCity != result.city) {
                    EventBus.getDefault().post("NOTIFY_MY_LOCATION_SUCCESS")
                }
                // Assigning this adds the person marker on the first fix, recomputes the distance
                // and refits the camera.
                lastPersonLocation = result
            }
        })
        personPositionService?.startLocation()

    }

    fun stopLocation() {
        vehicleLocationService.stopLocation()
    }

    fun onPause() {
        // Both location sources stop before the map view pauses, so no callback draws on a paused
        // map.
        vehicleLocationService.stopLocation()

        personPositionService?.stopLocation()
        personPositionService?.destroyLocation()
        personPositionService = null

        mapView.onPause()
    }

    fun onDestroy() {
        mapView.onDestroy()
    }


    private fun setSpannableStyle(ds: TextPaint?) {
        // The span passes a non-null paint in practice; null throws here rather than being
        // skipped.
        ds ?: throw NullPointerException()
        ds.color = Color.parseColor("#AABAD1")
        ds.isUnderlineText = false
        ds.clearShadowLayer()
    }

    private val carBmp by lazy { BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_car) }
    private val motorBmp by lazy { BitmapDescriptorFactory.fromResource(R.mipmap.ic_home_stroke_trip_end_motor) }

    /**
     * These option objects are reused and changed by each position and rotateAngle call. They
     * start at LatLng(0.0, 0.0) from getCommonMarkerOptions.
     */
    private val vehicleMarkerOptions by lazy { getCommonMarkerOptions().icon(carBmp).zIndex(4f) }
    private val personMarkerOptions by lazy { getCommonMarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_home_location)).zIndex(3f) }

    private var vehicleMarker: Marker? = null
    private var personMarker: Marker? = null



    private fun bindVehicleLocationData() {
        // Removing first keeps at most one vehicle marker on the map.
        vehicleMarker?.remove()
        lastVehicleLocation?.let {
            // The angle combines the report's direction with the camera bearing. For example,
            // direction 90 with bearing 0 gives 270, and with bearing 30 gives 300.
            vehicleMarker = aMap.addMarker((vehicleMarkerOptions).position(LatLng(it.latitude, it.longitude)).rotateAngle(360f - it.direction + aMap.cameraPosition.bearing))
            upDatePlaceLocation()
        }
        moveMakerCentered()
    }
    /**
     * Requires lastVehicleLocation to be non-null; bindVehicleLocationData calls it only inside
     * its let block.
     */
    private fun upDatePlaceLocation() {
        AMapService.newInstance(root.context).executeConvertLatLng(root.context,
                lastVehicleLocation!!.latitude,
                lastVehicleLocation!!.longitude, object : OnRequestCompletedListener<Place> {
            override fun onCompleted(result: Place?, error: String?) {
                result?.let {
                    tvLocation.movementMethod = null
                    tvLocation.text = "车辆位置：" + (it.title ?: "")
                } ?: run {
                    // A failed reverse lookup is requested again as long as a vehicle location is
                    // still stored. It stops once a null report clears it.
                    lastVehicleLocation?.let {
                        upDatePlaceLocation()
                    }
                }
            }
        })
    }

    private fun bindPersonLocationData() {
        // personShow limits this to the first fix, so later fixes update the distance and camera
        // but do not move the person marker.
        if(lastPersonLocation != null && !personShow) {
            personMarker?.remove()
            personMarker = aMap.addMarker(personMarkerOptions.position(LatLng(lastPersonLocation!!.latitude, lastPersonLocation!!.longitude)))
            personShow = true
        }

        bindComputedDistance()
        moveMakerCentered()
    }

    private var showDistance: Boolean = false

    private fun bindComputedDistance() {
        tvDistanceTitle.setTextColor(Color.parseColor("#557190"))
        tvLocation.setTextColor(Color.parseColor("#557190"))
        // This check runs before the null checks, so a cleared vehicle location with calculation
        // off shows failure rather than the estimating text.
        if(!enableCalculate) {
            showFail()
            return
        }
        if (lastVehicleLocation != null && lastPersonLocation != null) {
            tvDistanceValue.visibility = View.VISIBLE
            tvDistanceUnit.visibility = View.VISIBLE

            val vehiclePos = AMapUtil.parseLatLng(lastVehicleLocation!!)
            val personPos = LatLng(lastPersonLocation!!.latitude, lastPersonLocation!!.longitude)
            val distance = AMapUtils.calculateLineDistance(vehiclePos, personPos)
            // A zero distance returns early and keeps the previous title and value texts.
            if (distance == 0f) {
                return
            }

            tvDistanceTitle.text = "距您约："

            /**
             * 不足1000米以m显示，否则以km显示并保留1位小数
             */
            if (distance < 1000) {
                // The "#" pattern rounds to a whole number: 523.6 becomes "524".
                tvDistanceValue.text = DecimalFormat("#").format(distance)
                tvDistanceUnit.text = "m"
            } else {
                // For example, 1234 m gives "1.2" and 15000 m gives "15". Trailing zeros are
                // dropped by the "#.#" pattern.
                val kmStr = DecimalFormat("#.#").format(distance / 1000)
                val rect = Rect()
                val anchor = root.findViewById<TextView>(R.id.tv_distance_value_anchor)
                // The text is measured at 30sp first. If it is wider than the anchor view, it
                // drops to 20sp so it fits.
                tvDistanceValue.textSize = 30f
                tvDistanceValue.paint.getTextBounds(kmStr,0,kmStr.length,rect)
                if (rect.width()>anchor.width) {
                    tvDistanceValue.textSize = 20f
                } else {
                    tvDistanceValue.textSize = 30f
                }
                tvDistanceValue.text = kmStr
                tvDistanceUnit.text = "km"
            }
        } else {
            tvDistanceTitle.text = "正在估算距离…"
            tvDistanceValue.visibility = View.INVISIBLE
            tvDistanceUnit.visibility = View.INVISIBLE
        }
    }

    private fun moveMakerCentered() {
        // Both positions must exist; a single point gives no useful bounds to fit.
        if(lastPersonLocation == null || lastVehicleLocation == null) return

        val builder = LatLngBounds.Builder()

        lastVehicleLocation?.let {
            builder.include(LatLng(it.latitude, it.longitude))
        }

        lastPersonLocation?.let {
            builder.include(LatLng(it.latitude, it.longitude))
        }

        // 获取LatLngBounds对象
        val latLngBounds = builder.build()
        // Padding is given as left, right, top and bottom: 100, 100, 32 and 96 dp. At density 2
        // these become 200, 200, 64 and 192 px.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, root.resources.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, root.resources.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, root.resources.displayMetrics).toInt(),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, root.resources.displayMetrics).toInt()
        ))
    }

    /**
     * showDistance records the last applied layout so showMapOnResume can skip reapplying it. Both sets
     * are cloned from layout files on each call, and true applies the alternate layout.
     */
    private fun showFindCar(showFindCar: Boolean) {
        showDistance = showFindCar
        val showMapConstraintSet: ConstraintSet = ConstraintSet()
        showMapConstraintSet.clone(root.context, R.layout.partial_main_map_constraint)

        val showFindCarConstraintSet: ConstraintSet = ConstraintSet()
        showFindCarConstraintSet.clone(root.context, R.layout.partial_main_map_constraint_alt)

        val constraintSet: ConstraintSet = if (showFindCar) showFindCarConstraintSet else showMapConstraintSet

        // TransitionManager needs API 19. On older devices the constraints apply at once without
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(root);
        }

        constraintSet.applyTo(root);
    }

    /**
     * A centered anchor places the icon's middle on the coordinate. The zero position is replaced
     * before each marker is added.
     */
    private fun getCommonMarkerOptions(): MarkerOptions {
        return MarkerOptions()
                .anchor(0.5f, 0.5f)
                .visible(true)
                .position(LatLng(0.0, 0.0));
    }


    /**
     * Clearing the flag first makes the next valid report for the new vehicle reveal the map again
     * through the setter.
     */
    fun notifyVehicleChanged(){
        isVehicleFirstLocationSuccess = false
        refreshData()
    }



    fun refreshVehicleLocation(locationReport: LocationReport?){
        bindReport(locationReport)
    }
    /**
     * 求助
     */
    private fun askForHelp() {
        // The request runs on the IO scheduler and the result returns on the main thread, because
        // the dialog and the toast both touch views.
        root.getApp().client.askHelpService.askForHelp()
                .unwrap()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = { askHelpResponse ->
                            AskHelpDialog.newInstance(askHelpResponse)
                                    .show(fragmentManager, AskHelpDialog.TAG)
                        },
                        onError = {
                            ToastUtil.showShortToast(root.context, "当前网络不畅，请稍后重试")
                        }
                )

    }

    /**
     * 找车
     */
    private fun findCar() {
        // The app's stored user location and the saved vehicle location are both required. Each
        // one feeds the RouteModel below.
        if (root.getApp().myLocation == null || LocationUtil.getVehicleLocation(root.context) == null) {
            ToastUtil.showShortToast(root.context, "未能取得车辆或人的位置，请稍后重试")
            return
        }
        val routeModel = RouteModel().apply {
            startPlace = root.getApp().myLocation
            endPlace = LocationUtil.getVehicleLocation(root.context)
        }
        NaviUtil.toThirdPartyNavigation(root.context, fragmentManager, routeModel, true)
    }


    companion object {
        /**
         * Used as the log tag in bindReport.
         */
        private val TAG = MapViewHolder::class.java.simpleName!!
    }
}
