/*
 * Pages through vehicles whose position and alarm data are shared with the user, building one
 * pager page per item in list. replaceItems swaps the list contents and notifies the pager.
 * Because getItemPosition reports every page as gone, all pages are then rebuilt. instantiateItem
 * inflates a page, sets titles and placeholder values, and calls initData to fill the brand image,
 * plate, location and latest alarm. When position sharing is on, refreshAddress parses the
 * coordinates, transforms them and fills the location text from an asynchronous AMap callback.
 */
package com.brasaza.app.ui.maink7.adapter

import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.telmenex.amapservice.service.AMapService
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.base.util.placeholder
import com.telmenex.constant.DateUtil
import com.telmenex.klcservice.util.CoordinateHelper
import com.telmenex.klicenservice.rest.model.SharingVehiclePosition
import com.telmenex.mapservice.Place
import com.brasaza.app.R
import com.brasaza.app.ui.vehicleShare.VehicleShareActivity
import com.brasaza.app.util.app
import kotlinx.android.synthetic.main.item_share_received_k6.view.*

import java.util.Date

class ReceivedSharingAdapter : PagerAdapter() {

    override fun getCount(): Int {
        return list.size
    }

    override fun destroyItem(container: ViewGroup?, position: Int, `object`: Any?) {
        container?.removeView(`object` as View)
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and recreate every page after
     * notifyDataSetChanged, so pages never keep data from the previous list.
     */
    override fun getItemPosition(`object`: Any?): Int {
        return POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup?, position: Int): Any {
        val view = LayoutInflater.from(container?.context)
                .inflate(R.layout.item_share_received_k6, container, false)

        // Every page gets the same click action, whichever vehicle it shows.
        view.setOnClickListener {
            container?.app?.recentAppletsHelper?.addRecentApplet(2)
            container?.context?.let { VehicleShareActivity.launch(it, 0) }
        }
        (view.location.findViewById<View?>(R.id.tv_title) as TextView).text = "当前位置："
        (view.remind.findViewById<View?>(R.id.tv_title) as TextView).setCompoundDrawablesWithIntrinsicBounds(
            ContextCompat.getDrawable(view.remind.context, R.drawable.ic_main_k6_time), null, null, null
        )
        (view.remind.findViewById<View?>(R.id.tv_title) as TextView).text = "最新提醒："
        (view.location.findViewById<View?>(R.id.tv_value) as TextView).text = "正在请求中"
        (view.remind.findViewById<View?>(R.id.tv_value) as TextView).text = "正在请求中"

        // initData overwrites the placeholder values set above; with position sharing on and valid
        // coordinates, the location keeps a waiting text until the geocoding callback arrives.
        initData(view, list[position])
        container?.addView(view)
        return view
    }

    override fun isViewFromObject(view: View?, `object`: Any?): Boolean {
        // The inflated View returned by instantiateItem is itself the page key, so identity
        // comparison is enough.
        return view === `object`
    }

    /**
     * getCount and instantiateItem read this list, and only replaceItems notifies the pager after
     * changing it.
     */
    val list by lazy { arrayListOf<SharingVehiclePosition>() }

    private fun initData(view: View, sharingResponse: SharingVehiclePosition) {
        Glide.with(view.img_brand)
                .load(sharingResponse.brandImagePath)
                .placeholder(R.drawable.ic_vehicle_holder_car)
                .into(view.img_brand)

        // The plate is shown in upper case, and a missing plate shows the fallback text.
        view.tv_car.text = sharingResponse.plateNumber?.toUpperCase() ?: "未取得"
        view.location.findViewById<TextView>(R.id.tv_value).let {
            // Only a value of exactly 1 enables the lookup; any other value shows the not-shared
            // text.
            if (sharingResponse.positionSwitch == 1)
                refreshAddress(it, sharingResponse)
            else
                it.text = "车辆位置未开启共享"
        }
        view.remind.findViewById<TextView>(R.id.tv_value).let {
            if (sharingResponse.alarmSwitch == 1)
                it.text = sharingResponse.lastAlarm.let { lastAlarm ->
                    if (lastAlarm == null) "暂无提醒"
                    else StringBuilder().run {
                        // pushTime is scaled by 1000 before building a Date, so it is treated as
                        // seconds; for example, 1500000000 becomes 1500000000000 ms. A null time,
                        // title or content adds an empty string, so the double-space separators
                        // still appear.
                        append(lastAlarm.pushTime?.times(1000L)?.let {
                            DateUtil.date2str(Date(it), DateUtil.FORMAT_yMdHm)
                        } ?: "")
                        append("  ")
                        append(lastAlarm.title ?: "")
                        append("  ")
                        append(lastAlarm.content ?: "")
                    }.toString()
                }
            else it.text = "车辆提醒未开启共享"
        }
    }

    fun replaceItems(receivedSharing: List<SharingVehiclePosition>) {
        list.run {
            // The given items are copied into list, so later changes to the caller's list do not
            // reach the adapter.
            clear()
            addAll(receivedSharing)
        }
        notifyDataSetChanged()
    }

    private fun refreshAddress(it: TextView, sharingResponse: SharingVehiclePosition) {

        // Coordinates arrive as strings, and a null or unparsable value becomes null here.
        val latitude: Double? = try {
            sharingResponse.latitude?.toDouble()
        } catch (e: Exception) {
            null
        }
        val longitude: Double? = try {
            sharingResponse.longitude?.toDouble()
        } catch (e: Exception) {
            null
        }
        // If either coordinate is missing, the fallback text is shown and no network request is
        // made.
        if (latitude == null || longitude == null) {
            it.text = "未取得"
            return
        }
        // gps84_To_Gcj02 transforms the pair before it is passed to the AMap lookup.
        val p = CoordinateHelper.gps84_To_Gcj02(latitude, longitude)
        it.text = "正在请求中"
        AMapService.newInstance(it.context).executeConvertLatLng(it.context, p.latitude, p.longitude, object : OnRequestCompletedListener<Place> {
            override fun onCompleted(t: Place?, message: String?) {
                // A null Place or null title shows the fallback text.
                it.text = t?.title ?: "未取得"
            }
        })
    }

}
