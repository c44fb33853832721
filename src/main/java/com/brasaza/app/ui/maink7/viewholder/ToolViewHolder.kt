/*
 * Drives the vehicle strip at the top of the home screen, showing the current VIP vehicle's icon,
 * name and dropdown hint, or a reload row when loading fails. assignViews wires the vehicle picker
 * and the reload click. Load results come back through notifyVehiclesGot or notifyVehicleLoadFail,
 * which stop the spinner; on success it then calls refreshData. A reload click spins an icon and
 * asks a lazily made LoginHelper to load the vehicle list again. The text of the reload label also
 * serves as the marker that a reload is in progress.
 */
package com.brasaza.app.ui.maink7.viewholder

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telmenex.base.glide.GlideUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.px
import com.brasaza.app.R
import com.brasaza.app.ui.account.helper.LoginDataManager
import com.brasaza.app.ui.account.helper.LoginHelper
import com.brasaza.app.ui.maink7.fragment.HomeFragment
import com.brasaza.app.ui.maink7.helper.VehiclePickerHelper
import com.brasaza.app.util.AccountUtil
import com.brasaza.app.util.AnimateUtil
import com.brasaza.app.util.TouchDelegateHelper

/**
 * homeFragment supplies the activity and app.accountUser, includeVehicle is the root whose child
 * views are looked up by id on every call, and block receives true after a layout pass that
 * follows a successful refreshData.
 */
class ToolViewHolder(private val homeFragment: HomeFragment, private val includeVehicle: View, private val block: (Boolean) -> Unit) {
    /**
     * Holds the running spinner so that a new reload or a load result can cancel it; it is null
     * until the first reload click.
     */
    private var reloadHomeAnimator: ObjectAnimator? = null
    private var reloadAnimator: ObjectAnimator? = null

    companion object {
        private val TAG = "ToolViewHolder"
        private const val VEHICLE_RELOADING_HINT = "正在刷新..."
    }

    fun assignViews() {
        val ivDropdown = includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle)
        // includeVehicle must be a ViewGroup here, or the cast throws ClassCastException.
        TouchDelegateHelper.delegate(
                ivDropdown,
                includeVehicle as ViewGroup,
                right = 6.px + 36)

        // The picker is handed the hosting activity plus the name, dropdown hint and icon views of
        // the strip.
        VehiclePickerHelper.bind(homeFragment.activity, includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle), includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_dropdown_hint), includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_icon))
        includeVehicle.findViewById<LinearLayout>(R.id.ll_home_reload).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicks are ignored while the label shows the reloading hint, so repeated taps
                // cannot start a second request; notifyVehicleLoadFail replaces that text, which
                // enables clicks again.
                if (includeVehicle.findViewById<TextView>(R.id.tv_home_reload).text.toString() != VEHICLE_RELOADING_HINT) {
                    reloadHomeVehicles()
                }
            }
        })
    }

    //刷新顶部当前车辆信息
    fun refreshData() {
        // A null or empty list hides the name, icon and hint; otherwise those views are shown and
        // filled from the current vehicle.
        val vehicles = LoginDataManager.getVIPVehicles(includeVehicle.context)
        if (vehicles != null && vehicles.isNotEmpty()) {
            // With exactly one vehicle there is nothing to pick, so the hint stays hidden; with
            // three, a hidden hint is faded in by AnimateUtil below.
            if (vehicles.size == 1) {
                includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_dropdown_hint).visibility = View.INVISIBLE
            }
            if (includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle).visibility != View.VISIBLE)
                AnimateUtil.show(includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle))
            if (includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_icon).visibility != View.VISIBLE)
                includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_icon).visibility = View.VISIBLE
            if (includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_dropdown_hint).visibility != View.VISIBLE) {
                if (vehicles.size > 1)
                    AnimateUtil.show(includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_dropdown_hint))
            } else {
                if (includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_dropdown_hint).visibility != View.VISIBLE && vehicles.size <= 1)
                    includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_dropdown_hint).visibility = View.INVISIBLE
            }
            // The index chooses which vehicle supplies both the brand image and the displayed
            // name.
            val currentVipVehicleIndex = AccountUtil.findCurrentVipVehicleIndexOr0(includeVehicle.context)
            GlideUtil.loadPicture(includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_icon), vehicles[currentVipVehicleIndex]?.vehicleType?.brand_imagepath
                    ?: "", R.drawable.ic_vehicle_holder_car)
            // VIP users see the vehicle's nickname, or its brand and series name when the nickname
            // is null or blank; everyone else, including no logged-in user, sees a fixed demo-car
            // label.
            if (homeFragment.app.accountUser != null && homeFragment.app.accountUser.isVip) {
                if (vehicles[currentVipVehicleIndex].nickName == null || vehicles[currentVipVehicleIndex].nickName.isBlank())
                    includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle).text = vehicles[currentVipVehicleIndex].brandAndSeriesName
                else
                    includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle).text = vehicles[currentVipVehicleIndex].nickName
            } else {
                includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle).text = "Acme演示车"
            }
            // The listener removes itself on its first callback, so each refreshData call fires
            // block(true) once, after the new text has been laid out.
            includeVehicle.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    block.invoke(true)
                    includeVehicle.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        } else {
            includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle).visibility = View.INVISIBLE
            includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_icon).visibility = View.INVISIBLE
            includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_dropdown_hint).visibility = View.INVISIBLE
        }
    }

    fun notifyVehiclesGot() {
        // The name and hint are made visible before refreshData runs, which can hide the hint
        // again for a single vehicle or hide everything for an empty list.
        includeVehicle.findViewById<LinearLayout>(R.id.ll_home_reload).visibility = View.GONE
        includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle).visibility = View.VISIBLE
        includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_dropdown_hint).visibility = View.VISIBLE
        reloadHomeAnimator?.cancel()
        reloadAnimator?.cancel()

        refreshData()
    }


    /**
     * Created only on the first reload click.
     */
    private val loginHelper by lazy {
        LoginHelper()
    }


    fun notifyVehicleLoadFail() {
        // On failure the user gets a toast and a visible reload row, and the vehicle views are
        // hidden.
        ToastUtil.showLongToast(includeVehicle.context, "车辆加载失败，请点击顶部刷新车辆列表")
        includeVehicle.findViewById<LinearLayout>(R.id.ll_home_reload).visibility = View.VISIBLE
        includeVehicle.findViewById<LinearLayout>(R.id.ll_home_reload).findViewById<TextView>(R.id.tv_home_reload).text = "点击刷新车辆列表"
        includeVehicle.findViewById<TextView>(R.id.tv_home_vehicle).visibility = View.INVISIBLE
        includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_icon).visibility = View.INVISIBLE
        includeVehicle.findViewById<ImageView>(R.id.img_home_vehicle_dropdown_hint).visibility = View.INVISIBLE
        reloadHomeAnimator?.cancel()
        reloadAnimator?.cancel()
    }

    private fun reloadHomeVehicles() {
        val reloadView = includeVehicle.findViewById<LinearLayout>(R.id.ll_home_reload)
        reloadView.findViewById<TextView>(R.id.tv_home_reload).text = VEHICLE_RELOADING_HINT
        // Cancels an earlier spinner before replacing it, so an old infinite animation cannot keep
        // running unreferenced.
        reloadHomeAnimator?.cancel()
        // One full turn every 600 ms, linear for constant speed, repeating until
        // notifyVehicleLoadFail or notifyVehiclesGot cancels it.
        val animator = ObjectAnimator.ofFloat(reloadView.findViewById<ImageView>(R.id.img_reload), "rotation", 0f, 360f)
        animator.duration = 600
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = ValueAnimator.INFINITE
        reloadHomeAnimator = animator
        reloadHomeAnimator?.start()
        // Nothing here waits for the load; the spinner and reloading hint stay until
        // notifyVehiclesGot or notifyVehicleLoadFail is called.
        loginHelper.loadVehicleListsProcess(includeVehicle.context)
    }
}
