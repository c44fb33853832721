/*
 * Offers to hand a route off to an installed external map app, and on a tap builds that app's own
 * URI from the route's start and end coordinates and launches it. The companion's popup first asks
 * MapUtil whether an external map is installed, then either shows the dialog with the route and
 * walk flag packed into fragment arguments or shows a long toast. onCreate reads the arguments
 * back into fields. onCreateView inflates the layout and wires one click listener per app, and
 * onViewCreated hides the entries whose app MapUtil reports missing.
 */
package com.brasaza.app.ui.map.widget

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.telmenex.constant.ToastUtil
import com.telmenex.logex.Log
import com.telmenex.mapservice.models.RouteModel
import com.brasaza.app.R
import com.brasaza.app.ui.common.BaseBottomSheetDialogFragment
import com.brasaza.app.util.MapUtil

class ThirdPartyNavigationDialog : BaseBottomSheetDialogFragment() {

    /**
     * Set only in onCreate from the fragment arguments; null if no parcelable was stored under
     * ARG_ROUTE_MODEL.
     */
    private var routeModel: RouteModel? = null
    /**
     * Every navi method compares this with == true, so a null value is treated the same as driving
     * mode.
     */
    private var isWalk: Boolean? = null

    /**
     * These views are bound by assignViews during onCreateView and read with !! in initData, so
     * initData must run after inflation.
     */
    private var aMapTv: TextView? = null
    private var baiduTv: TextView? = null
    private var tencentTv: TextView? = null
    private var googleTv: TextView? = null

    companion object {
        private val TAG = "ThirdPartyNavigationDialog"

        private val ARG_ROUTE_MODEL = "ARG_ROUTE_MODEL"
        private val ARG_IS_WALK = "ARG_IS_WALK"

        val APP_NAME_CN = "示例导航"
        val MY_LOCATION_CN = "我的位置"
        val MAP_POINT_CN = "地图选点"

        /**
         * When MapUtil.isThirdMapInstalled returns false, no fragment is created and only the
         * toast appears, so fm receives nothing.
         */
        fun popup(context: Context, fm: FragmentManager, routeModel: RouteModel, isWalk: Boolean) {
            if (MapUtil.isThirdMapInstalled(context)) {
                val dialog = newInstance(routeModel, isWalk)
                dialog.show(fm, ThirdPartyNavigationDialog.TAG)
            } else {
                ToastUtil.showLongToast(context, "请安装第三方导航地图后使用")
            }
        }

        /**
         * The route and mode travel in the arguments Bundle, so a fragment recreated by the
         * FragmentManager gets the same values back in onCreate.
         */
        private fun newInstance(routeModel: RouteModel, isWalk: Boolean): ThirdPartyNavigationDialog {
            val args = Bundle()
            args.putParcelable(ARG_ROUTE_MODEL, routeModel)
            args.putBoolean(ARG_IS_WALK, isWalk)
            val fragment = ThirdPartyNavigationDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is used as the receiver with no null check, so the dialog has to be built
        // through newInstance for these reads to have data.
        arguments.run {
            routeModel = getParcelable(ARG_ROUTE_MODEL)
            isWalk = getBoolean(ARG_IS_WALK)
        }

    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Views are bound here, before onViewCreated calls initData, which depends on the fields
        // being set.
        return inflater!!.inflate(R.layout.dialog_third_party_navigation, container, false).apply {
            assignViews(this)
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun assignViews(view: View) {
        aMapTv = view.findViewById(R.id.tv_amap) as TextView
        baiduTv = view.findViewById(R.id.tv_baidu) as TextView
        tencentTv = view.findViewById(R.id.tv_tencent) as TextView
        googleTv = view.findViewById(R.id.tv_google) as TextView

        // Only the AMap launch is wrapped in try/catch; any exception it throws is logged under
        // TAG and stops there instead of leaving the click handler.
        aMapTv!!.setOnClickListener {
            try {
                naviAMap(routeModel)
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
            }
        }
        baiduTv!!.setOnClickListener {
            naviBaidu(routeModel)
        }

        tencentTv!!.setOnClickListener {
            naviTencent(routeModel)
        }

        googleTv!!.setOnClickListener {
            naviGoogle(routeModel)
        }
    }

    /**
     * Each option whose app MapUtil reports missing is set to GONE, so only entries for apps found
     * on the device stay tappable.
     */
    private fun initData() {
        if (!MapUtil.isAMapInstalled(activity)) {
            aMapTv!!.visibility = View.GONE
        }
        if (!MapUtil.isBaiduMapInstalled(activity)) {
            baiduTv!!.visibility = View.GONE
        }
        if (!MapUtil.isTencentMapInstalled(activity)) {
            tencentTv!!.visibility = View.GONE
        }
        if (!MapUtil.isGoogleMapInstalled(activity)) {
            googleTv!!.visibility = View.GONE
        }
    }

    /**
     * 高德导航
     */
    private fun naviAMap(routeModel: RouteModel?) {
        // Each navi method dismisses first, so the sheet closes even when the null check below
        // returns early.
        dismiss()
        if (routeModel == null) {
            Log.e(TAG, "naviAMap ", NullPointerException("routeModel 为空"))
            return
        }
        val sRouteMapPoint = routeModel.startPlace
        val eRouteMapPoint = routeModel.endPlace
        val sb = StringBuilder()
        sb.append("amapuri://route/plan/?sourceApplication=$APP_NAME_CN")
        // slat and slon are added only when startPlace is non-null, while the sname label is
        // appended in either case.
        if (sRouteMapPoint != null) {
            val slat = sRouteMapPoint.latitude
            val slon = sRouteMapPoint.longitude
            sb.append("&slat=").append(slat).append("&slon=").append(slon)
        }
        sb.append("&sname=").append(MY_LOCATION_CN)
        //起点固定为我的位置

        val dlat = eRouteMapPoint.latitude
        val dlon = eRouteMapPoint.longitude
        sb.append("&dlat=").append(dlat)
        sb.append("&dlon=").append(dlon)
        sb.append("&dname=").append(MAP_POINT_CN)
        // t encodes the travel mode as 2 when isWalk is true and 0 otherwise, and dev is always 0.
        // A walking route therefore ends with &dev=0&t=2.
        sb.append("&dev=").append(0).append("&t=").append(if (isWalk == true) 2 else 0)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse(sb.toString())
        // The package is set so that only that app is asked to handle the amapuri link.
        intent.setPackage("com.autonavi.minimap")
        activity.startActivity(intent)
    }

    /**
     * 百度地图导航
     */
    private fun naviBaidu(routeModel: RouteModel?) {
        dismiss()
        if (routeModel == null) {
            Log.e(TAG, "naviAMap ", NullPointerException("routeModel 为空"))
            return
        }
        val sRouteMapPoint = routeModel.startPlace
        val eRouteMapPoint = routeModel.endPlace
        val sb = StringBuilder()

        // action uri
        sb.append("baidumap://map/direction?")

        // origin
        if (sRouteMapPoint != null) {
            val slat = sRouteMapPoint.latitude
            val slon = sRouteMapPoint.longitude
            // The origin is written as latlng plus a name separated by |, followed by &. When
            // startPlace is null, the query goes straight from ? to destination.
            sb.append("origin=latlng:$slat,$slon| name:$MY_LOCATION_CN").append("&")
        }

        // destination
        val dlat = eRouteMapPoint.latitude
        val dlon = eRouteMapPoint.longitude
        // The destination is tagged with coord_type gcj02, and mode is walking or driving. For
        // example, 30.5,114.3 on foot gives destination=30.5,114.3&coord_type=gcj02&mode=walking.
        sb.append("destination=$dlat,$dlon").append("&coord_type=").append("gcj02").append("&mode=").append(if (isWalk == true) "walking" else "driving")

        // src and app name
        sb.append("&src=示例出行").append("|$APP_NAME_CN").append("#Intent;")
        // The segment from #Intent; through end follows intent-URI syntax, with scheme and package
        // written as ;-separated fields inside the string.
        sb.append("scheme=bdapp;")
        sb.append("package=com.baidu.BaiduMap;")
        sb.append("end")

        // Intent
        val intent = Intent()
        intent.data = Uri.parse(sb.toString())
        startActivity(intent)
    }

    /**
     * 腾讯地图导航
     */
    private fun naviTencent(routeModel: RouteModel?) {
        dismiss()
        if (routeModel == null) {
            Log.e(TAG, "naviAMap ", NullPointerException("routeModel 为空"))
            return
        }
        val sRouteMapPoint = routeModel.startPlace
        val eRouteMapPoint = routeModel.endPlace
        val sb = StringBuilder()

        // Scheme and HOST
        sb.append("qqmap://map/routeplan?")
        // type leads the query, so every later parameter begins with &. Its value is walk or drive
        // depending on isWalk.
        sb.append("type=").append(if (isWalk == true) "walk" else "drive")

        // from
        if (sRouteMapPoint != null) {
            val slat = sRouteMapPoint.latitude
            val slon = sRouteMapPoint.longitude
            // fromcoord is written in lat,lon order, the same order used for tocoord below.
            sb.append("&from=$MY_LOCATION_CN&fromcoord=$slat,$slon")
        }

        var dlat = eRouteMapPoint.latitude
        var dlon = eRouteMapPoint.longitude

        // end point
        sb.append("&to=").append(MAP_POINT_CN).append("&tocoord=")
        sb.append("$dlat,$dlon")

        val intent = Intent()
        intent.data = Uri.parse(sb.toString())
        startActivity(intent)

    }

    private fun naviGoogle(routeModel: RouteModel?) {
        dismiss()
        if (routeModel == null) {
            Log.e(TAG, "naviAMap ", NullPointerException("routeModel 为空"))
            return
        }

        val sRouteMapPoint = routeModel.startPlace
        val eRouteMapPoint = routeModel.endPlace

        val sb = StringBuilder()
        val dlat = eRouteMapPoint.latitude
        val dlon = eRouteMapPoint.longitude

        // Only the destination coordinates go into this URI. mode is w for walking and d
        // otherwise, so a driving route to 30.5,114.3 becomes
        // google.navigation:q=30.5,114.3&mode=d.
        sb.append("google.navigation:q=${dlat},${dlon}&")
        sb.append("mode=").append(if (isWalk == true) "w" else "d")

        val uri = Uri.parse(sb.toString())
        val intent = Intent("android.intent.action.VIEW", uri)
        // The package is pinned to Google Maps, the same app whose installed check in initData
        // decides whether this entry is visible.
        intent.setPackage("com.google.android.apps.maps")
        startActivity(intent)
    }
}
