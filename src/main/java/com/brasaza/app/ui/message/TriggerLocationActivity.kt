/*
 * Shows where a vehicle reminder event was triggered. It reads a VehicleremindBean from the launch
 * intent, fills the type, address and time views, and puts a marker on an AMap at the event's
 * coordinates. launch is the entry point. Both data and aMap resolve lazily on first use in
 * assignView, after setContentView and the map view's onCreate. Each lifecycle callback is
 * forwarded to the map view.
 */
package com.brasaza.app.ui.message

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.telmenex.amapservice.helper.AMapHelper
import com.telmenex.constant.DateUtil
import com.telmenex.klicenservice.Response.VehicleremindBean
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.util.ToolbarUtil
import kotlinx.android.synthetic.main.activity_trigger_location.*

class TriggerLocationActivity : BaseActivity() {

    // Read on first access in refreshView, from the extra that launch puts into the intent.
    private val data: VehicleremindBean by lazy { intent.getParcelableExtra<VehicleremindBean>(EXTRA_TRIGGER_LOCATION) }
    // Lazy, so the map is fetched only after setContentView and texture_map_view.onCreate have
    // run.
    private val aMap: AMap by lazy { texture_map_view.map }
    // Kept as a field so the else branch below reuses the previous icon. On the first call it is
    // still null, so no icon is shown.
    private var drawable: Drawable? = null


    companion object {

        val EXTRA_TRIGGER_LOCATION = "EXTRA_TRIGGER_LOCATION"
        fun launch(context: Context, bean: VehicleremindBean) {
            val intent = Intent(context, TriggerLocationActivity::class.java)
            intent.putExtra(EXTRA_TRIGGER_LOCATION, bean)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trigger_location)
        texture_map_view!!.onCreate(savedInstanceState)
        assignView()
    }

    override fun onResume() {
        super.onResume()
        texture_map_view!!.onResume()
    }


    override fun onPause() {
        super.onPause()
        texture_map_view!!.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        texture_map_view.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        texture_map_view.onSaveInstanceState(outState)
    }

    private fun assignView() {
        ToolbarUtil.initToolbar(this, "触发地点")
        AMapHelper.initAMapUISetting(aMap)
        // Sets zoom 15 first. addMarker then recenters on the event point at the same zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15f))
        refreshView()
    }

    private fun refreshView() {
        tv_trigger_location_type!!.text = data.title ?: ""
        tv_trigger_location_address.text = data.content ?: ""
        // A missing pushTime is formatted as 0L, and a null result from date2cn shows as an empty
        // string.
        tv_trigger_location_time!!.text = DateUtil.date2cn(data.pushTime ?: 0L, DateUtil.FORMAT_CN) ?: ""
        addMarker()

        // Pick the type icon by message type; unknown types keep the previous icon
        drawable = when (data.messageType) {
            "EVENT_STARTING" -> {
                ContextCompat.getDrawable(this, R.mipmap.ic_alarm_type_err)

            }
            "EVENT_SHAKE" -> {
                ContextCompat.getDrawable(this, R.mipmap.ic_alarm_type_alarm)
            }
            "EVENT_DEFENCE" -> {
                ContextCompat.getDrawable(this, R.mipmap.ic_alarm_type_protect)
            }
            "FENCE_EVENT_ENTER" -> {
                ContextCompat.getDrawable(this, R.mipmap.ic_alarm_type_in)
            }
            "FENCE_EVENT_LEAVE" -> {
                ContextCompat.getDrawable(this, R.mipmap.ic_alarm_type_out)
            }
            else -> {
                drawable
            }


        }
        // setCompoundDrawables draws nothing without bounds, so they are set here from the
        // drawable's minimum size.
        drawable?.let { it.setBounds(0, 0, it.minimumWidth, it.minimumHeight) }
        tv_trigger_location_type!!.setCompoundDrawables(drawable,
                null, null, null)

    }

    private fun addMarker() {
        // A missing latitude or longitude falls back to 0.0, and the camera move below uses the
        // same fallback.
        val latLng = LatLng(data.latitude ?: 0.0, data.longitude ?: 0.0)
        val markerOption = MarkerOptions()
        markerOption.position(latLng)
        markerOption.title(data.title)
        // Anchoring at 0.5, 0.5 centres the icon on the point instead of pinning it by its bottom
        // edge.
        markerOption.anchor(0.5f, 0.5f).visible(true)
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_market))
        aMap.addMarker(markerOption)
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(data.latitude ?: 0.0, data.longitude ?: 0.0), 15f))
    }
}
