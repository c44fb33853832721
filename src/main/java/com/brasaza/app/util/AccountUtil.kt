/*
 * Answers login and vehicle questions for screens by reading state kept on the App instance (login
 * state, account user, current vehicle) and the vehicle lists from LoginDataManager. The check
 * methods also act: they open LoginActivity or show a toast before returning false, while the is,
 * has and validate methods only read. Each method reaches App by casting the application context,
 * so the application class must be App.
 */
package com.brasaza.app.util

import android.app.Activity
import android.content.Context

import com.telmenex.base.BaseApplication
import com.telmenex.constant.DateUtil
import com.telmenex.constant.ToastUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.klicenservice.model.Vehicle
import com.telmenex.klicenservice.rest.model.ShopAccount
import com.brasaza.app.App
import com.brasaza.app.ui.account.LoginActivity
import com.brasaza.app.ui.account.helper.LoginDataManager

import java.util.Date

object AccountUtil {
    fun logged(context: Context): Boolean {
        return getApp(context).loginState == LoginState.Logged
    }

    fun notLogin(context: Context): Boolean {
        return getApp(context).loginState == LoginState.NotLogin
    }

    /**
     * NotLogin opens the login screen and Logging shows a wait toast, both returning false; any
     * other state, null included, counts as logged in.
     */
    fun checkLogged(context: Context): Boolean {
        val loginState: LoginState? = getApp(context).loginState
        when (loginState) {
            LoginState.NotLogin -> {
                LoginActivity.launch(context)
                return false
            }

            LoginState.Logging -> {
                ToastUtil.showShortToast(context, "正在登录，请稍候...")
                return false
            }

            else -> return true
        }
    }

    /**
     * True only when an account user exists and its user_id is not 0; no user gives false.
     */
    fun validateUser(context: Context): Boolean {
        val app = getApp(context)
        return app.accountUser?.let {
            it.user_id != 0
        } ?: false
    }

    fun isVip(context: Context): Boolean {
        val app = getApp(context)
        return app.accountUser?.isVip ?: false
    }

    fun isVipVehicle(context: Context): Boolean {
        val app = context.applicationContext as App
        return app.vehicle?.isVip ?: false

    }

    /**
     * A null motor flag counts as false.
     */
    fun isMotor(context: Context): Boolean {
        val app = getApp(context)
        return app.vehicle?.motor != null && app.vehicle!!.motor!!
    }

    /**
     * A vehicle whose id is 0 is treated as no vehicle.
     */
    fun validateVehicle(context: Context): Boolean {
        val app = getApp(context)
        return app.vehicle != null && app.vehicle!!.id != 0
    }

    /**
     * False only when both the common and VIP lists are null or empty.
     */
    fun checkVehicle(context: Context): Boolean {
        val commonVehicle = LoginDataManager.getCommonVehicles(context)
        val vipVehicle = LoginDataManager.getVIPVehicles(context)


        if (Util.isNullOrEmpty(commonVehicle) && Util.isNullOrEmpty(vipVehicle)) {
            return false
        }

        return true
    }

    /**
     * Uses separate toasts for having no current vehicle and for a current vehicle that is not
     * VIP.
     */
    fun checkVIPVehicle(context: Context): Boolean {
        val app = getApp(context)
        if (app.vehicle == null) {
            ToastUtil.showShortToast(context, "非VIP车辆不能使用此功能")
            return false
        }
        return if (app.vehicle!!.isVip) {
            true
        } else {
            ToastUtil.showShortToast(context, "未选中VIP车辆")
            false
        }
    }

    /**
     * Anything other than Logged, including Logging, opens the login screen here; a missing
     * current vehicle counts as non-VIP.
     */
    fun checkVIPVehicle(activity: Activity): Boolean {
        val context: Context = activity
        if (!logged(context)) {
            LoginActivity.launch(context)
            return false
        } else if (!isVipVehicle(context)) {
            ToastUtil.showLongToast(context, "请切换VIP车辆使用")
            return false
        }
        return true
    }

    fun isTerminalInstalled(context: Context): Boolean {
        val app = getApp(context)
        // is_installed is compared with true so a null flag counts as not installed.
        return validateVehicle(context) && app.vehicle!!.is_installed == true
    }

    private fun getApp(context: Context): App {
        return (context.applicationContext as App)
    }

    fun hasVehicles(context: Context): Boolean {
        return hasCommonVehicles(context) || hasVipVehicles(context)
    }

    fun hasCommonVehicles(context: Context): Boolean {
        return !Util.isNullOrEmpty(LoginDataManager.getCommonVehicles(context))
    }

    fun hasVipVehicles(context: Context): Boolean {
        return !Util.isNullOrEmpty(LoginDataManager.getVIPVehicles(context))
    }

    /**
     * Returns the shop id of the VIP vehicle with the earliest purchase date, skipping vehicles
     * with a shop id of 0 or less or a date that short2date cannot turn into a Date. The strict
     * less-than keeps the first of equal dates, so two vehicles bought on the same earliest day
     * yield the earlier one in the list. Null when the list is empty or no vehicle qualifies.
     */
    fun earliestShopId(context: Context): Int? {
        val vipVehicles = LoginDataManager.getVIPVehicles(context)
        if (Util.isNullOrEmpty(vipVehicles)) {
            return null
        }
        var shopId: Int? = null
        var earliestDate: Date? = null
        assert(vipVehicles != null)
        vipVehicles!!.forEach { v: Vehicle ->
            val id = v.vehicle_shop_id
            val purchaseDate = DateUtil.short2date(v.purchaseDate)
            if (id > 0 && purchaseDate != null) {
                if (earliestDate == null || purchaseDate.time < earliestDate!!.time) {
                    earliestDate = purchaseDate
                    shopId = id
                }
            }
        }
        return shopId
    }

    /**
     * Reads account.vehicle rather than vehicle; false for a null context or no user, true when
     * the current vehicle has a non-zero shop id.
     */
    fun isXinyuetu(context: Context?): Boolean {
        if (context == null) return false
        val app = context.applicationContext as App
        if (app.account.user == null) return false
        val currentVehicle = app.account.vehicle
        return currentVehicle != null && currentVehicle.vehicle_shop_id != 0
    }

    /**
     * With a current vehicle id, returns its position in the VIP list, or -1 when it is absent;
     * for VIP ids 5, 8, 9 and current id 8 the result is 1. Without a current vehicle, returns
     * currentVehiclePosition unless it is -1, then 0.
     */
    fun findCurrentVipVehicleIndexOr0(context: Context): Int {
        val app = context.applicationContext as App
        val vipVehicles = LoginDataManager.getVIPVehicles(context)
        val cid = app.account.vehicle?.id
        if (cid != null) {
            var i = 0
            vipVehicles.forEach { vehicle ->
                if (vehicle.id == cid) {
                    // This return leaves the whole function, since forEach is inline.
                    return i
                }
                i++
            }
            return -1
        } else {
            return if (app.currentVehiclePosition != -1)
                app.currentVehiclePosition
            else
                0
        }

    }

    /**
     * IM login is judged only by whether imInfo is set; imLogout clears it.
     */
    fun imLogged(context: Context): Boolean {
        val account = (context.applicationContext as App).account
        return account.imInfo != null
    }

    fun imLogout(context: Context) {
        (context.applicationContext as App).account.imInfo = null
    }

    /**
     * Keeps the IM account of the current vehicle's 4S shop.
     */
    fun setShopIMInfo(context: Context, shopAccount: ShopAccount) {
        // With no current vehicle nothing is cached.
        val vehicle = (context.applicationContext as App).account.vehicle ?: return
        BaseApplication.cachedShopImInfo.put(vehicle.vehicle_shop_id, shopAccount)
    }
}
