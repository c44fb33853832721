/*
 * Shows a chosen destination with its title, address and distance from a person, plus a go button
 * that hands both points to navigation. On lazy init, the person and selected Places travel from
 * arguments into refreshAddressByType with type 3. That method stores them in myLocation and
 * selectedPlace, which the go handler reads later. The handler logs analytics events first, then
 * shows a toast and stops if either stored place is still null.
 */
package com.brasaza.app.ui.map.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.maps.model.LatLng
import com.telmenex.constant.px
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.model.LocationReport
import com.telmenex.mapservice.Place
import com.telmenex.mapservice.models.RouteModel
import com.brasaza.app.R
import com.brasaza.app.ui.common.LazyFragment
import com.brasaza.app.ui.map.TravelTraceActivity
import com.brasaza.app.util.AMapUtil
import com.brasaza.app.util.NaviUtil
import com.brasaza.app.util.SpanUtils

/**
 * 车辆-点 地址详情
 */
class PointAddressDetailFragment : LazyFragment(), TravelTraceActivity.RefreshAddress {

    /**
     * Written only by refreshAddressByType and read by the go click; stays null until a refresh
     * receives both places.
     */
    private var myLocation: Place? = null
    private var selectedPlace: Place? = null

    //是否是搜索点
    private val isSearchPoint: Boolean by lazy {
        // Read once on first access; arguments must be non-null at that point, and newInstance
        // sets them.
        arguments!!.getBoolean(EXTRA_IS_SEARCH_POINT, false)
    }


    companion object {
        private const val EXTRA_IS_SEARCH_POINT = "EXTRA_IS_SEARCH_POINT"

        /**
         * isSearchPoint defaults to false, so only callers that pass true get the extra
         * search-result event.
         */
        fun newInstance(personPlace: Place?, selectedPlace: Place?, isSearchPoint: Boolean = false) =
            PointAddressDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_person_place", personPlace)
                    putParcelable("key_selected_place", selectedPlace)
                    putBoolean(EXTRA_IS_SEARCH_POINT, isSearchPoint)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?) =
        inflater.inflate(R.layout.fragment_point_location_v2, container, false)!!

    override fun onInit(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.tv_go)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Search-result taps log one extra event ahead of the findcar event. Both are
                    // logged even when navigation is refused below.
                    if (isSearchPoint) {
                        AnalyzeApi.analyze("map", "searchresult-go", true)
                    }
                    AnalyzeApi.analyze("map", "findcar", true)

                    if (myLocation == null) {
                        ToastUtil.showShortToast(requireActivity(), "人的位置有误")
                        return
                    }
                    if (selectedPlace == null) {
                        ToastUtil.showShortToast(requireActivity(), "终点位置有误")
                        return
                    }
                    // The person location becomes the route start and the selected place the end.
                    val routeModel = RouteModel()
                    routeModel.startPlace = myLocation
                    routeModel.endPlace = selectedPlace
                    NaviUtil.toThirdPartyNavigation(activity, routeModel, false)
                }
            })
    }

    override fun onLazyInit() {
        // Type 3 with no report; if either argument Place is null, the refresh leaves the view and
        // the stored fields untouched.
        refreshAddressByType(
            3, arguments?.getParcelable(
                "key_person_place"
            ),
            null, arguments?.getParcelable("key_selected_place")

        )
    }

    @SuppressLint("SetTextI18n")
    override fun refreshAddressByType(
        type: Int,
        personLocation: Place?,
        report: LocationReport?,
        selectedPlace: Place?
    ) {
        // The type argument is never checked here. The update needs the view and both places; if
        // any is missing, nothing changes, including the stored fields.
        if (isViewCreated && personLocation != null && selectedPlace != null) {
            myLocation = personLocation
            this.selectedPlace = selectedPlace
            //设置终点
            requireView().findViewById<TextView>(R.id.tv_address_title)
                .text = selectedPlace.title ?: "- -"
            //设置地址
            requireView().findViewById<TextView>(R.id.tv_location_address)
                .text = SpanUtils().appendImage(
                    R.drawable.ic_main_k6_map_location,
                    2
                )
                .appendSpace(6.px)
                .append(selectedPlace.address ?: "- -").create()
            //设置距离
            val distance = AMapUtil.getDistanceNokm(
                LatLng(personLocation.latitude, personLocation.longitude),
                LatLng(
                    selectedPlace
                        .latitude,
                    selectedPlace.longitude
                )
            )
            // Shown as the bare number followed by km, with no label prefix.
            requireView().findViewById<TextView>(R.id.tv_distance).text = "${distance}km"
        }
    }
}
