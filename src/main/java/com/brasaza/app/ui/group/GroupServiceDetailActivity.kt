/*
 * Shows a live map of the group the user shares vehicle positions with, and lets them add
 * vehicles, invite others or leave. onCreate runs assignView to bind views and set up the map,
 * then initData starts a Timer whose AlarmTask calls refreshDate right away and every five seconds
 * after. refreshDate stores the group state, rebuilds the member list, collects every member's
 * vehicle ids and hands them to getVehiclePosition. setMarker then pairs each position with its
 * owner's profile on a computation thread and passes the result to the marker helper on the main
 * thread. Leaving clears the app-wide group id and code, while opening a MobLink share link stores
 * them through onReturnSceneData.
 */
package com.brasaza.app.ui.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telmenex.base.http.OnRequestCompletedListener
import com.telmenex.constant.SharePreferenceUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.group.GroupApi
import com.telmenex.klicenservice.group.modle.JoinVehicleGroupRequest
import com.telmenex.klicenservice.group.modle.StateGroupResponse
import com.telmenex.klicenservice.group.modle.VehiclePositionRequest
import com.telmenex.klicenservice.group.modle.VehiclePositionResponse
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.mapservice.Place
import com.telmenex.mapservice.helper.MapHelper
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.LoginDataManager
import com.brasaza.app.ui.common.BaseActivity
import com.brasaza.app.ui.group.adapter.GroupServiceDetailHeadAdapter
import com.brasaza.app.ui.group.adapter.SelectVehicleDialogAdapter
import com.brasaza.app.ui.group.floatwindow.MyWindowManager
import com.brasaza.app.ui.group.helper.GroupServiceDetailsMarkerHelper
import com.brasaza.app.ui.maink7.MainK7Activity
import com.brasaza.app.util.WXShareUtil
import com.mob.moblink.ActionListener
import com.mob.moblink.MobLink
import com.mob.moblink.Scene
import com.mob.moblink.SceneRestorable

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class GroupServiceDetailActivity : BaseActivity(), View.OnClickListener, SceneRestorable {

    /**
     * View references are looked up once in assignView, so the many !! uses elsewhere rely on
     * onCreate having run first.
     */
    private var groupServiceDetailVoiceImg: ImageView? = null
    private var groupServiceDetailPasswordTv: TextView? = null
    private var mapView: TextureMapView? = null
    /**
     * Taken from mapView in assignView only while still null, and set back to null in onDestroy.
     */
    private var aMap: AMap? = null
    private var groupServiceDetailPersonRecycle: RecyclerView? = null
    private var groupServiceDetailPersonNumTv: TextView? = null
    private var groupServiceDetailCloseImg: ImageView? = null
    private var groupServiceDetailSelectVehicleTv: TextView? = null
    private var groupServiceDetailWXInviteFriendsTv: TextView? = null
    private var groupServiceDetailBackImg: ImageView? = null
    private var adapter: GroupServiceDetailHeadAdapter? = null
    /**
     * Latest group state from a successful poll, read by refreshView, setMarker, onClick and the
     * share helpers; it stays null until the first poll succeeds.
     */
    private var stateGroupResponse: StateGroupResponse? = null
    /**
     * Member list backing the head adapter; created on the first successful poll, then cleared and
     * refilled on every poll, so the adapter starts with null.
     */
    private var data: MutableList<StateGroupResponse.UserBean>? = null
    /**
     * The account's VIP vehicles, loaded once in assignView and used by the selection dialog.
     */
    private var vehicles: List<Vehicle>? = null
    /**
     * Index-parallel to vehicles: entry j is true when vehicles[j] is among the current user's
     * vehicles in the group; allocated only when vehicles is non-empty, and the same array is
     * given to the dialog adapter.
     */
    private var selectState: BooleanArray? = null
    /**
     * Drives the five-second poll; cancelled in onDestroy or when a poll returns no response.
     */
    private var timer: Timer? = null
    private var markerHelper: GroupServiceDetailsMarkerHelper? = null

    /**
     * Resumes map drawing and calls MyWindowManager.removeSmallWindow on the UI thread whenever
     * this screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        mapView!!.onResume()
        runOnUiThread {
            MyWindowManager.removeSmallWindow(applicationContext)
        }
    }

    override fun onPause() {
        super.onPause()
        //在activity执行onPause时执行mapView.onPause (),暂停地图的绘制
        mapView!!.onPause()
    }

    /**
     * Cancelling the timer stops refreshDate from running against a destroyed map and activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView!!.onDestroy()
        aMap = null
        if (timer != null) {
            timer!!.cancel()
        }
    }

    /**
     * assignView must run before initData, because initData hands aMap to the marker helper and
     * aMap is only obtained in assignView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_service_detail)
        assignView(savedInstanceState)
        initData()
    }

    /**
     * Back does not close the screen: the dialog explains that sharing goes on until the user
     * leaves the group, and confirming only opens MainK7Activity while the group state stays as it
     * is.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this).setTitle("询问")
                .setMessage("您正在共享位置中，如需要终止共享，请退出车队。")
                .setIcon(R.mipmap.ic_launcher).setPositiveButton("确认"
                ) { _, _ -> MainK7Activity.launch(this@GroupServiceDetailActivity) }.setNegativeButton("取消"
                , null).show()
    }

    /**
     * Binds views, configures the map and the member list, and for an eligible user joins the
     * current vehicle to the group.
     */
    private fun assignView(savedInstanceState: Bundle?) {
        AnalyzeApi.analyze("group", "map", true)
        vehicles = LoginDataManager.getVIPVehicles(this)
        // selectState is sized to match vehicles, so a user with no VIP vehicles never gets the
        // array.
        if (!Util.isNullOrEmpty(vehicles)) {
            selectState = BooleanArray(vehicles!!.size)
        }
        groupServiceDetailVoiceImg = findViewById<View>(R.id.img_group_service_detail_voice) as ImageView
        groupServiceDetailPasswordTv = findViewById<View>(R.id.tv_group_service_detail_password) as TextView
        mapView = findViewById<View>(R.id.mapView) as TextureMapView
        groupServiceDetailPersonNumTv = findViewById<View>(R.id.tv_group_service_detail_person_num) as TextView
        groupServiceDetailPersonRecycle = findViewById<View>(R.id.recycle_group_service_detail_person) as RecyclerView
        groupServiceDetailCloseImg = findViewById<View>(R.id.img_group_service_detail_close) as ImageView
        groupServiceDetailSelectVehicleTv = findViewById<View>(R.id.tv_group_service_detail_select_vehicle) as TextView
        groupServiceDetailWXInviteFriendsTv = findViewById<View>(R.id.tv_group_service_detail_wx_invite_friends) as TextView
        groupServiceDetailBackImg = findViewById<View>(R.id.img_group_service_detail_back) as ImageView
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView!!.onCreate(savedInstanceState)
        // The select-vehicle button shows only for a VIP user who has at least one vehicle; a
        // missing user, a non-VIP user or an empty vehicle list hides it.
        if (app.accountUser == null || !app.accountUser!!.isVip) {
            groupServiceDetailSelectVehicleTv!!.visibility = View.GONE
        } else if (!Util.isNullOrEmpty(vehicles)) {
            groupServiceDetailSelectVehicleTv!!.visibility = View.VISIBLE
        } else {
            groupServiceDetailSelectVehicleTv!!.visibility = View.GONE
        }
        // Map controls and gestures are turned off once, the zoom is fixed at 15 and the camera
        // centres on the stored location.
        if (aMap == null) {
            aMap = mapView!!.map
            aMap!!.uiSettings.isZoomControlsEnabled = false
            aMap!!.uiSettings.isRotateGesturesEnabled = false
            aMap!!.uiSettings.isScaleControlsEnabled = false
            aMap!!.uiSettings.isTiltGesturesEnabled = false
            aMap!!.uiSettings.isCompassEnabled = false
            aMap!!.moveCamera(CameraUpdateFactory.zoomTo(15f))
            setPersonToMapCenter(app.myLocation)
        }
        groupServiceDetailCloseImg!!.setOnClickListener(this)
        groupServiceDetailSelectVehicleTv!!.setOnClickListener(this)
        groupServiceDetailWXInviteFriendsTv!!.setOnClickListener(this)
        groupServiceDetailBackImg!!.setOnClickListener(this)
        groupServiceDetailVoiceImg!!.setOnClickListener(this)
        // Member avatars scroll horizontally.
        groupServiceDetailPersonRecycle!!.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter = GroupServiceDetailHeadAdapter(this, data)
        groupServiceDetailPersonRecycle!!.adapter = adapter
        // Placeholders until the first poll fills them in through refreshView.
        groupServiceDetailPersonNumTv!!.text = ""
        groupServiceDetailPasswordTv!!.text = "密码："
        // A VIP user who is not already in group state and has a current vehicle with a non-zero
        // id joins that one vehicle at once; for example, vehicle id 42 sends the request list
        // [42].
        if (app.accountUser != null && app.accountUser!!.isVip) {
            if (!app.isGroupState) {
                if (app.vehicle != null && app.vehicle!!.id != 0) {
                    val req = ArrayList<Int>()
                    req.add(app.vehicle!!.id)
                    addVehicle(JoinVehicleGroupRequest(req))

                }
            }
        }
    }

    private fun initData() {
        timer = Timer()
        // A delay of 0 makes the first poll run immediately, and a period of 5000 ms repeats it
        // every five seconds.
        timer!!.schedule(AlarmTask(), 0, 1000 * 5)
        // Created after assignView so it receives the configured map.
        markerHelper = GroupServiceDetailsMarkerHelper(this, aMap)
    }

    /**
     * Runs on the Timer's own thread, not the UI thread.
     */
    inner class AlarmTask : TimerTask() {
        override fun run() {
            refreshDate()
        }

    }

    /**
     * Fetches the state of the group in app.groupServiceId and rebuilds the member list, the
     * selection flags and the vehicle id list from it.
     */
    private fun refreshDate() {
        GroupApi.stateGroup(this, app.groupServiceId,
                object : OnRequestCompletedListener<StateGroupResponse> {
                    override fun onCompleted(response: StateGroupResponse?, errorMsg: String?) {
                        if (response != null) {
                            stateGroupResponse = response
                            // The latest service code is saved to preferences on every successful
                            // poll.
                            SharePreferenceUtil.put(this@GroupServiceDetailActivity, "service_code", stateGroupResponse!!.service_code)
                            refreshView()
                            if (data == null) {
                                data = ArrayList()
                            }
                            // Collects the ids of every member's vehicles so that one position
                            // request covers the whole group.
                            val vehicleIds = ArrayList<Int>()
                            // Clearing before refilling makes the list mirror only the latest
                            // response.
                            data!!.clear()
                            if (!Util.isNullOrEmpty(response.child)) {
                                for (i in response.child.indices) {
                                    data!!.add(response.child[i].user)
                                    // With no logged-in user the own-vehicle selection below is
                                    // skipped.
                                    // selectState is index-parallel to vehicles and exists only
                                    // when vehicles is non-empty, so this guard also keeps the
                                    // selectState access from being null.
                                    if (app.accountUser != null && app.accountUser!!.user_id == response.child[i].user.id && !Util.isNullOrEmpty(vehicles)) {
                                        // If the user's entry in the response has no vehicles,
                                        // selectState keeps its previous values.
                                        if (!Util.isNullOrEmpty(response.child[i].vehicles)) {
                                            for (j in vehicles!!.indices) {
                                                // For each own vehicle j the inner loop writes false
                                                // on every non-match and true on the first match,
                                                // then stops, so it ends true only when some group
                                                // vehicle has the same id; with own vehicles [A, B]
                                                // and group vehicles [B], A becomes false and B
                                                // true.
                                                for (z in response.child[i].vehicles.indices) {
                                                    if (vehicles!![j].id == response.child[i].vehicles[z].id) {
                                                        selectState!![j] = true
                                                        break
                                                    } else {
                                                        selectState!![j] = false
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Each vehicle takes its owner's photo and adds its id; two
                                    // members with one and two vehicles give three ids.
                                    val responseVehicles = response.child[i].vehicles
                                    if (!Util.isNullOrEmpty(responseVehicles)) {
                                        for (j in responseVehicles.indices) {
                                            responseVehicles[j].setPhoto(response.child[i].user.photo)
                                            vehicleIds.add(responseVehicles[j].id)
                                        }
                                    }
                                }
                            }
                            adapter!!.setNewData(data)
                            // With no vehicles in the group, an empty list still goes to
                            // setMarker, so the helper gets an empty list instead of keeping stale
                            // positions.
                            if (!Util.isNullOrEmpty(vehicleIds)) {
                                val req = VehiclePositionRequest(vehicleIds)
                                getVehiclePosition(req, false)
                            } else {
                                setMarker(ArrayList(), false)
                            }
                        } else {
                            // A null response shows the error and stops polling for good; nothing
                            // refreshes again until the activity is created anew.
                            ToastUtil.showShortToast(this@GroupServiceDetailActivity, errorMsg)
                            if (timer != null) {
                                timer!!.cancel()
                            }
                        }
                    }
                }
        )
    }

    /**
     * For example, cur_num 3 yields "3人在共享车辆位置", and the password line shows the current service
     * code.
     */
    private fun refreshView() {
        groupServiceDetailPersonNumTv!!.text = "${stateGroupResponse!!.cur_num}人在共享车辆位置"
        groupServiceDetailPasswordTv!!.text = "密码：" + stateGroupResponse!!.service_code
    }

    /**
     * The zoom is reset through MapHelper before the null check, so it happens even without a
     * location; camera errors are logged, not thrown.
     */
    private fun setPersonToMapCenter(myLocation: Place?) {
        MapHelper.resetMapZoom(aMap)
        if (myLocation == null) return
        try {
            aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(myLocation.latitude, myLocation.longitude), 15f))
        } catch (ex: Exception) {
            Log.e(TAG, "将人的位置设置为中心位置出错", ex)
        }
    }

    /**
     * Shows a dialog listing the user's vehicles with their current selection flags; item taps
     * toggle a row through the adapter, and OK dismisses the dialog and sends every selected
     * vehicle id to addVehicle.
     */
    fun showDisclaimer() {
        val customView = LayoutInflater.from(this).inflate(R.layout.dialog_select_vehicle, null)
        val builder = AlertDialog.Builder(this)
        val dialog = builder.create()
        dialog.setCancelable(true)
        dialog.show()
        val window = dialog.window
        assert(window != null)
        val lp = window!!.attributes
        // The dialog is 90% of the display width, for example 972 px on a 1080 px display.
        lp.width = (windowManager.defaultDisplay.width * 0.9).toInt()
        window.attributes = lp
        window.setGravity(Gravity.CENTER)
        window.setContentView(customView)
        val vehicleRecycle = customView.findViewById<View>(R.id.recycler_dialog_vehicle) as RecyclerView
        vehicleRecycle.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val selectVehicleDialogAdapter = SelectVehicleDialogAdapter(vehicles, selectState)
        vehicleRecycle.adapter = selectVehicleDialogAdapter
        customView.findViewById<View>(R.id.tv_dialog_vehicle_ok).setOnClickListener {
            dialog.dismiss()
            val selectedVehicle = selectVehicleDialogAdapter.selectedVehicle
            val req = ArrayList<Int>()
            for (vehicle in selectedVehicle) {
                req.add(vehicle.id)
            }
            addVehicle(JoinVehicleGroupRequest(req))
        }
        selectVehicleDialogAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position -> selectVehicleDialogAdapter.changeSelectState(position) }
    }

    /**
     * Joins the listed vehicles to the group; on success it asks for positions of just those
     * vehicles, or with an empty list refreshes the markers with nothing, and on failure it shows
     * the server message.
     */
    private fun addVehicle(req: JoinVehicleGroupRequest) {
        GroupApi.joinVehicleGroup(this, app.groupServiceId, req,
                object : OnRequestCompletedListener<Boolean> {
                    override fun onCompleted(isSuccess: Boolean?, errorMsg: String?) {
                        if (isSuccess != null && isSuccess) {
                            if (Util.isNullOrEmpty(req.vehicle_ids)) {
                                setMarker(ArrayList<VehiclePositionResponse>(), false)
                            } else {
                                getVehiclePosition(VehiclePositionRequest(req.vehicle_ids), false)
                            }
                        } else {
                            ToastUtil.showShortToast(this@GroupServiceDetailActivity, errorMsg)
                        }
                    }
                }
        )
    }

    /**
     * Fetches positions for the given vehicle ids; a null or empty result shows the error message
     * and leaves the markers as they are.
     */
    private fun getVehiclePosition(req: VehiclePositionRequest, isDefault: Boolean) {
        GroupApi.getVehiclePosition(this, app.groupServiceId, req.vehicle_ids,
                object : OnRequestCompletedListener<List<VehiclePositionResponse>> {
                    override fun onCompleted(response: List<VehiclePositionResponse>?, errorMsg: String?) {
                        if (!Util.isNullOrEmpty(response)) {
                            setMarker(response!!, isDefault)
                        } else {
                            ToastUtil.showShortToast(this@GroupServiceDetailActivity, errorMsg)
                        }
                    }
                })
    }

    /**
     * Nothing is drawn until group state exists with at least one member, so an early call from
     * addVehicle before the first poll returns without effect.
     */
    private fun setMarker(vehiclePositions: List<VehiclePositionResponse>, isDefault: Boolean) {
        if (stateGroupResponse == null || Util.isNullOrEmpty(stateGroupResponse!!.child)) {
            return
        }
        Observable.create(Observable.OnSubscribe<List<VehiclePositionResponse>> { subscriber ->
            val vehiclePositionList = ArrayList<VehiclePositionResponse>()
            // Working on a copy leaves the caller's list untouched while owner data is attached
            // off the main thread.
            vehiclePositionList.addAll(vehiclePositions)
            val userBeans = stateGroupResponse!!.child
            if (Util.isNullOrEmpty(userBeans)) {
                return@OnSubscribe
            }
            // attach the owning member's profile to each vehicle position
            for (i in vehiclePositionList.indices) {
                // Marks that the owner was found, so the member loop stops at the first member
                // holding this vehicle id.
                var isB = false
                for (j in userBeans.indices) {
                    if (isB) {
                        break
                    }
                    // A member with no vehicles adds no matches instead of failing.
                    for (z in userBeans[j].vehicles.orEmpty().indices) {
                        if (vehiclePositionList[i].vehicle_id == userBeans[j].vehicles[z].id) {
                            val userBean_2 = VehiclePositionResponse.UserBean()
                            userBean_2.username = userBeans[j].user.username
                            userBean_2.phone = userBeans[j].user.phone
                            userBean_2.photo = userBeans[j].user.photo
                            userBean_2.setIs_vip(userBeans[j].user.is_vip())
                            vehiclePositionList[i].user = userBean_2
                            isB = true
                            break
                        }
                    }
                }
            }
            // The list, with or without owners attached, is delivered on the main thread, where
            // the marker helper redraws the map.
            subscriber.onNext(vehiclePositionList)
            subscriber.onCompleted()
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<List<VehiclePositionResponse>>() {
                    override fun onCompleted() {
                        Log.d(TAG, "onCompleted ")
                    }

                    override fun onError(e: Throwable) {
                        Log.e(TAG, "onError ", e)
                    }

                    override fun onNext(vehiclePositionResponses: List<VehiclePositionResponse>) {
                        markerHelper!!.refreshVehicles(vehiclePositionResponses)
                    }
                })
    }

    /**
     * The two key constants serve both as MobLink scene parameter names and as preference keys.
     */
    companion object {

        private val TAG = "GroupServiceDetailActivity"

        val MOB_LINK_GROUP_SERVICE_PATH = "/Telmenex/im"

        const val MOB_LINK_KEY_GROUP_SERVCIE_ID = "group_service_id"
        const val MOB_LINK_KEY_SERCIE_CODE = "service_code"

        /**
         * Starts this screen with a plain intent and no extras; the group comes from the app-wide
         * state.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, GroupServiceDetailActivity::class.java))
        }

    }

    /**
     * Dispatches the close, invite, vehicle-select and back buttons, logging each through
     * AnalyzeApi first.
     */
    override fun onClick(v: View) {
        when (v.id) {
        //关闭按钮
            R.id.img_group_service_detail_close -> {
                AnalyzeApi.analyze("group", "close", true)
                // When the user is the only member, a confirmation warns that leaving dissolves
                // the group; an empty member list clears local state and closes without a server
                // call; any other case, including no state yet, calls leaveGroup directly.
                if (!Util.isNull(stateGroupResponse) && stateGroupResponse!!.child != null && stateGroupResponse!!.child.size == 1) {
                    AlertDialog.Builder(this).setTitle("询问")
                            .setMessage("退出后该车队将解散")
                            .setIcon(R.mipmap.ic_launcher).setPositiveButton("退出"
                            ) { _, _ -> exitGroup() }.setNegativeButton("取消"
                            , null).show()
                } else if (!Util.isNull(stateGroupResponse) && Util.isNullOrEmpty(stateGroupResponse!!.child)) {
                    exitGroupChangeState()
                    finish()
                } else {

                    exitGroup()
                }
            }
        //微信分享

            R.id.tv_group_service_detail_wx_invite_friends -> {
                AnalyzeApi.analyze("group", "invite", true)
                // Invites are blocked when no state has loaded yet or the group already has 10 or
                // more members; for example, 10 members shows the full-group message.
                if (Util.isNull(stateGroupResponse) || (stateGroupResponse!!.child?.size ?: 0) >= 10){
                    ToastUtil.showShortToast(this, "该车队人数已满，无法添加")
                }else{
                    // An empty member list means the group has dissolved, so no invite is sent.
                    if (Util.isNullOrEmpty(stateGroupResponse!!.child)) {
                        ToastUtil.showShortToast(this, "该群已解散")
                    }else if (!WXShareUtil.isInstallWX(this)) {
                        ToastUtil.showShortToast(this, "先安装微信再邀请好友")
                    } else {
                        try {
                            share()
                        } catch (ex: Exception) {
                            //可能没安装微信
                            ToastUtil.showShortToast(this, "先安装微信再邀请好友")
                        }
                    }
                }

            }
            R.id.tv_group_service_detail_select_vehicle -> {
                AnalyzeApi.analyze("group", "choose", true)
                if (!Util.isNullOrEmpty(vehicles)) {
                    showDisclaimer()
                } else {
                    ToastUtil.showShortToast(this, "你还没有添加车辆信息")
                }
            }
            R.id.img_group_service_detail_back -> {
                AnalyzeApi.analyze("group", "back", true)
                onBackPressed()
            }
            else -> {
            }
        }
    }


    /**
     * Builds a MobLink scene with the group id and service code, asks MobLink for its id
     * asynchronously, and shares only when a non-null id comes back; an error shows a failure
     * toast.
     */
    private fun share() {
        val scene = Scene()
        scene.path = MOB_LINK_GROUP_SERVICE_PATH
        scene.params = hashMapOf(
                MOB_LINK_KEY_GROUP_SERVCIE_ID to app.groupServiceId,
                MOB_LINK_KEY_SERCIE_CODE to stateGroupResponse!!.service_code
        )
        MobLink.getMobID(scene, object : ActionListener<String> {
            override fun onResult(mobID: String?) {
                Log.d(TAG, "onResult: mobID:$mobID")
                mobID?.let {
                    shareWithMobId(it)
                }
            }

            override fun onError(throwable: Throwable?) {
                Log.e(TAG, "onError: ", throwable)
                Toast.makeText(this@GroupServiceDetailActivity, "分享失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun shareWithMobId(mobId: String) {
        // Shares through WeChat with a fixed title, a text naming the inviter's nickname and the
        // group password, and the link built by createShareUrl.
        WXShareUtil.shareURL(this, R.drawable.icon_group_service_share_wx, "悦行组队开车", app.accountUser.nick_name
                + "邀请您加入，车队密码为：" + stateGroupResponse!!.service_code + "，加入车队一起分享靓车位置吧", createShareUrl(mobId))
    }

    private fun createShareUrl(mobId: String): String {
        // Builds a query such as "?service_code=<code>&path=/Telmenex/im&mobId=<id>&groupId=<id>",
        // with each value appended as is.
        val sb = StringBuilder().append("http://share.example")
                .append("/web_items/group_share/group_share.html")
                .append("?").append("service_code").append("=").append(stateGroupResponse!!.service_code)
                .append("&").append("path").append("=").append(MOB_LINK_GROUP_SERVICE_PATH)
                .append("&").append("mobId").append("=").append(mobId)
                .append("&").append("groupId").append("=").append(app.groupServiceId)
        return sb.toString()
    }

    /**
     * Leaves the group on the server; success and a 404 reply both clear local group state and
     * close the screen, while any other reply shows the error and keeps the user here.
     */
    private fun exitGroup() {
        GroupApi.leaveGroup(this, app.groupServiceId,
                object : OnRequestCompletedListener<BaseResponse<Void>> {  // 清空车队信息
                    override fun onCompleted(response: BaseResponse<Void>, errorMsg: String?) {
                        if (response.isSuccess) {
                            exitGroupChangeState()
                            finish()
                        } else if (response.code == 404) {
                            // 本身已经不存在，也认为成功了
                            exitGroupChangeState()
                            finish()
                        } else {
                            ToastUtil.showShortToast(this@GroupServiceDetailActivity, errorMsg)
                        }
                    }
                })
    }

    /**
     * -1 and an empty code serve as the "no group" values; the preference keys are the same
     * strings as the MobLink key constants written by onReturnSceneData.
     */
    private fun exitGroupChangeState() {
        app.serviceCode = null
        app.groupServiceId = -1
        SharePreferenceUtil.put(this, "group_service_id", -1)
        SharePreferenceUtil.put(this, "service_code", "")
    }

    private fun notifyGroupUpdated() {

    }

    /**
     * setIntent makes getIntent return the newest intent, and MobLink.updateNewIntent passes it on
     * so that a newly opened share link can reach onReturnSceneData.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        MobLink.updateNewIntent(intent, this)
    }

    /**
     * Both parameters must be present with the right types (an Int id and a String code);
     * otherwise the method returns with no change.
     */
    override fun onReturnSceneData(scene: Scene?) {
        // 分享链接被打开，点击直接打开车队
        val groupServiceId = scene?.params?.get(MOB_LINK_KEY_GROUP_SERVCIE_ID) as? Int ?: return
        val serviceCode = scene?.params?.get(MOB_LINK_KEY_SERCIE_CODE) as? String ?: return
        Log.d(TAG, "onReturnSceneData: groupServiceId:$groupServiceId serviceCode:$serviceCode")
        // Clearing isGroupState lets the next assignView for this group auto-join the current
        // vehicle, and the id and code are stored both in the app and in preferences.
        app.isGroupState = false
        app.groupServiceId = groupServiceId
        app.serviceCode = serviceCode
        SharePreferenceUtil.put(this, MOB_LINK_KEY_GROUP_SERVCIE_ID, groupServiceId)
        SharePreferenceUtil.put(this, MOB_LINK_KEY_SERCIE_CODE, serviceCode)
        notifyGroupUpdated()
    }
}
