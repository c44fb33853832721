/*
 * Fills a card with the vehicle held by app and its last reported position compared with a
 * person's location. newInstance stores the person Place and the LocationReport in arguments.
 * onLazyInit paints the vehicle image, model and plate, then calls refreshAddressByType with type
 * 5, which callers of RefreshAddress can also reach with type 2. Each refresh sets address,
 * distance, speed and report time separately. The address comes back later through a
 * coordinate-to-Place lookup, so it can arrive after the other fields are set.
 */
package com.brasaza.app.ui.map.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.telmenex.amapservice.service.AMapService
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.base.util.error
import com.telmenex.base.util.placeholder
import com.telmenex.constant.DateTimeUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.model.LocationReport
import com.telmenex.mapservice.Place
import com.brasaza.app.R
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.map.TravelTraceActivity
import com.brasaza.app.util.AMapUtil
import com.brasaza.app.util.SpanUtils

class PersonVehicleAddressFragment : LazyFragment(), TravelTraceActivity.RefreshAddress {
    /**
     * Gives the retry label underlined text built with SpanUtils.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_retry)
            .setOnClickListener {
            }
        requireView().findViewById<TextView>(R.id.tv_retry).text =
            SpanUtils().append("点击重试").setUnderline().create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?) =
        inflater.inflate(R.layout.fragment_address_detail, container, false)!!

    companion object {
        fun newInstance(personPlace: Place?, report: LocationReport?) =
            PersonVehicleAddressFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_person_place", personPlace)
                    putParcelable("key_report", report)
                }
            }
    }

    @SuppressLint("SetTextI18n")
    override fun onLazyInit() {
        // The vehicle header is filled only when app.vehicle is non-null; Glide shows the holder
        // car drawable while loading and when the brand image cannot be loaded.
        app.vehicle?.let {
            //插入车辆图片,品牌 车型  车牌
            Glide.with(requireView().findViewById<ImageView>(R.id.iv_vehicle_icon))
                    .load(it.vehicleType?.brand_imagepath)
                    .placeholder(R.drawable.ic_vehicle_holder_car)
                    .error(R.drawable.ic_vehicle_holder_car)
                    .into(requireView().findViewById(R.id.iv_vehicle_icon))
            // Brand and serialName are joined with no separator, so brand "X" and serial "Y" give
            // "XY".
            requireView().findViewById<TextView>(R.id.tv_vehicle_type).text =
                it.vehicleType!!.brand + it.serialName
            requireView().findViewById<TextView>(R.id.tv_vehicle_plate).text = it.plateNumber
        }
        // Type 5 with the person Place and report from arguments and no selected place; either may
        // be null, and each setter below falls back to placeholder text.
        refreshAddressByType(
            5,
            arguments?.getParcelable("key_person_place"),
            arguments?.getParcelable("key_report"),
            null
        )
    }

    override fun refreshAddressByType(
        type: Int,
        personLocation: Place?,
        report: LocationReport?,
        selectedPlace: Place?
    ) {
        // Skipped while the view is absent, because every setter calls requireView.
        if (isViewCreated) {
            when (type) {
                // Types 2 and 5 take the same path; any other type leaves the card unchanged.
                2, 5 -> {
                    setVehicleAddress(report)
                    setDistance(personLocation, report)
                    setSpeed(report)
                    setReportTime(report)
                }
            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun setDistance(personLocation: Place?, report: LocationReport?) {
        // If either side is missing, the label shows the dash placeholder instead of a number.
        if (personLocation == null || report == null) {
            requireView().findViewById<TextView>(R.id.tv_distance).text = "距离：- -km"
        } else {
            // The returned value is put into the label as it stands, followed by km.
            val dis = AMapUtil.getDistanceNokm(
                LatLng(
                    personLocation.latitude,
                    personLocation.longitude
                ),
                LatLng(report.latitude, report.longitude)
            )
            requireView().findViewById<TextView>(R.id.tv_distance).text = "距离：${dis}km"
        }

    }

    @SuppressLint("SetTextI18n")
    private fun setSpeed(report: LocationReport?) {
        // A null report or a null speed prints the dash, so the label ends in "- -km/h".
        requireView().findViewById<TextView>(R.id.tv_speed).text = "速度：${report?.speed ?: "- -"}km/h"
    }

    private fun setVehicleAddress(report: LocationReport?) {
        // A null report still triggers a lookup, at 0.0, 0.0; the listener below decides what is
        // shown.
        AMapService.newInstance(context)
                .executeConvertLatLng(activity, report?.latitude ?: 0.0, report?.longitude ?: 0.0, object : OnRequestCompletedListener<Place> {
                  override fun onCompleted(place: Place?, msg: String?) {
                    // The callback can arrive after the view is destroyed; returning early keeps
                    // requireView from throwing IllegalStateException.
                    if (this@PersonVehicleAddressFragment.view == null) return
                    // A non-blank title replaces the address text and hides the retry label.
                    if (place != null && place.title.isNotBlank()) {
                        requireView().findViewById<TextView>(R.id.tv_location_address).text =
                            Util.nullToDefault(place.title)
                        requireView().findViewById<TextView>(R.id.tv_retry).visibility = View.GONE
                    } else if (report == null) {
                        requireView().findViewById<TextView>(R.id.tv_location_address).text = ""
                        requireView().findViewById<TextView>(R.id.tv_retry).visibility = View.VISIBLE
                    }
                  }
                })
    }

    @SuppressLint("SetTextI18n")
    private fun setReportTime(report: LocationReport?) {
        try {
            // A missing or non-positive datetime shows the placeholder; a positive one is
            // multiplied by 1000 before formatting, so 90 becomes 90000.
            if ((report?.datetime ?: 0L) > 0L) {
                // datetime is in seconds
                requireView().findViewById<TextView>(R.id.tv_report_time).text =
                    "最后报告时间：${DateTimeUtil.getChineseMonthDayTimeString((report?.datetime ?: 0L) * 1000)}"
            } else {
                requireView().findViewById<TextView>(R.id.tv_report_time).text = "最后报告时间：- -"
            }
        } catch (e: Exception) {
            // Any failure in formatting or view lookup is only printed, and the label keeps what
            // it showed before.
            e.printStackTrace()
        }
    }
}
