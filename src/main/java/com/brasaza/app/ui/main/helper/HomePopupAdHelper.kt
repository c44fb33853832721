/*
 * Decides which single home-page popup ad to show after launch. It asks for an emergency ad first,
 * then a normal popup ad, then a fallback advert tied to the current vehicle and shop. Companion
 * flags last for the whole process, so each tier shows at most once per launch across all helper
 * instances. Ad ids already shown to a user are kept in shared preferences across launches.
 * Requests deliver on the main thread through subscriptions held in a composite that release()
 * clears, and tapping the dialog logs analytics and opens the ad's url.
 */
package com.brasaza.app.ui.main.helper

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.telmenex.base.util.GsonUtil
import com.telmenex.base.util.subscribeByNext
import com.telmenex.constant.SharePreferenceUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.service.PopupAd2
import com.telmenex.klicenservice.rest.service.PopupAd2.PopupAdvert
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.ui.main.widget.HomeAdDialog
import com.brasaza.app.ui.my4S.XinyuetuAdActivity
import com.brasaza.app.ui.web.TBSWebViewActivity
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class HomePopupAdHelper
(
        private val context: Context

) {

    // These flags and sets live in the companion object, so every helper instance shares them and
    // they reset only when the process restarts.
    companion object {
        private val TAG = "HomePopupAdHelper"

        //每次app重启，应急广告 最多弹一次
        private var isEmergencyShown = false
        //普通广告 每次app重启，最多弹一次
        private var isNormalShown = false


        /**
         * Vehicle ids that already received the vehicle-tier advert; a missing vehicle is recorded
         * as 0.
         */
        private var shownVehicles = hashSetOf<Int>()
        //每次app重启，每台车，最多弹一次
        private var shownShops = hashSetOf<Int>()

    }

    val app by lazy { context.applicationContext as App }


    // One dialog reference is kept; showAdDialog refuses to open another while this one is
    // showing.
    private var adDialog: HomeAdDialog? = null

    /**
     * 刷新应急广告
     * 最多弹一次，被率过，下次app启动再弹
     * 需要处理对话框与它的生命周期和资源释放
     */
    fun refreshEmergencyData() {
        // Cancels any request still pending from an earlier refresh, so a stale response cannot
        // open a dialog.
        release()

        if (isEmergencyShown) {
            return
        }

        autoDispose(hasEmergency().subscribeByNext {
            // An emergency ad counts only with a positive id and a non-blank cover; an empty
            // PopupAdvert from a failed request falls through.
            if (it.id ?: 0 > 0 && !it.coverPhoto.isNullOrBlank()) {
                isEmergencyShown = true
                showAdDialog(it)
            }
        })
    }


    /**
     * 应急广告 - 》普通广告
     * 最多弹一次，被率过，下次app启动再弹
     */
    fun refreshAllData() {

        release()

        if (isEmergencyShown) {
            return
        }

        autoDispose(hasEmergency().subscribeByNext {

            // Checked again because another helper may have set the flag while this request was in
            // flight.
            if (isEmergencyShown) {
                return@subscribeByNext
            }

            //1 应急广告
            if (it.id ?: 0 > 0 && !it.coverPhoto.isNullOrBlank()) {
                isEmergencyShown = true
                showAdDialog(it)
            }
            //2 普通广告
            else {
                hasNormalAndNextProcess()
            }
        })
    }

    private fun hasNormalAndNextProcess() {
        if (isNormalShown) {
            return
        }
        val source = app.client.adService.popupAd2(app.vehicle?.id)
                .unwrap()
                .onErrorReturn {
                    // Any error emits an empty PopupAd2 instead of ending the chain with an error.
                    PopupAd2()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        autoDispose(source.subscribeByNext {

            if (isNormalShown) {
                return@subscribeByNext
            }

            // The first component is the vehicle-tier advert used as fallback, the second is the
            // normal popup ad.
            val (xinyuetuAd, popupAd) = it


            //1 普通广告
            if (popupAd?.id != null && !isAdShownAllTime(popupAd)) {

                if (!popupAd?.coverPhoto.isNullOrBlank()) {
                    isNormalShown = true

                    saveShownAd(popupAd)

                    showAdDialog(popupAd)

                }
            }
            //2 新月兔广告
            else {
                hasXinyuetuAndNextProcess(xinyuetuAd)
            }
        })
    }


    /**
     * 新月兔
     * 一台车弹一次（无论被率过），一个店弹一次，下次app重启仍然只弹一次
     */
    private fun hasXinyuetuAndNextProcess(
            xinyuetuAd: PopupAdvert?) {

        //车辆已弹过
        if (xinyuetuAd?.id == null
                || shownShops.contains(app.vehicle?.vehicle_shop_id ?: 0)
                || shownVehicles.contains(app.vehicle?.id ?: 0)) {
            // Skipped if this shop or vehicle already had one this launch; a missing id maps to 0,
            // so all such vehicles share one slot.
            return
        }

        //曾经弹过
        if (isAdShownAllTime(xinyuetuAd)) {
            return
        }

        if (!xinyuetuAd?.coverPhoto.isNullOrBlank()) {

            // Shop and vehicle are marked only when a cover exists, so an advert without one can
            // be retried on a later refresh.
            shownShops.add(app.vehicle?.vehicle_shop_id ?: 0)
            shownVehicles.add(app.vehicle?.id ?: 0)

            saveShownAd(xinyuetuAd)

            showAdDialog(xinyuetuAd)

        }
    }

    /**
     * 指定广告是否曾经弹出过
     */
    private fun isAdShownAllTime(popupAdvert: PopupAdvert?): Boolean {
        if (popupAdvert == null) return false
        val shownAdIds: ArrayList<String>? =
                GsonUtil.obj<ArrayList<String>>(SharePreferenceUtil.get(context, "SHOWN_HOME_AD_SET_NEW"),
                        object : TypeToken<ArrayList<String>>() {}.type)
        // Keys combine user and ad, e.g. user 12 and ad 345 give "12-345"; without a signed-in
        // user the user part is 0, and a null list yields false.
        return shownAdIds?.contains("" + (app.account.user?.user_id ?: 0) + "-" + popupAdvert?.id) ?: false
    }

    /**
     * 释放资源
     */
    fun release() {
        disposes.clear()
    }

    private fun hasEmergency(): Observable<PopupAdvert> {
        // Errors become an empty PopupAdvert rather than an error signal.
        return app.client.emergencyAdService.emergencyAd()
                .unwrap()
                .onErrorReturn { PopupAdvert() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 显示广告对话框
     */
    private fun showAdDialog(data: PopupAdvert) {

        try {
            if (adDialog?.isShowing == true) {
                return
            }

            // onDismiss is empty, so adDialog keeps its reference after closing, and only the
            // isShowing check lets a later dialog open.
            adDialog = HomeAdDialog.getInstance(context, data, object : HomeAdDialog.Callback {
                override fun gotoAd(data: PopupAdvert?) {
                    if (data != null) {
                        this@HomePopupAdHelper.gotoAd(data)
                    }
                }

                override fun onDismiss() {

                }

            })
            adDialog?.showCustom()

        } catch (ex: Exception) {
            // Failures while building or showing the dialog are logged rather than thrown to the
            // caller.
            Log.e(TAG, "showAdDialog: fail", ex)
        }
    }


    private fun saveShownAd(popupAdvert: PopupAdvert?) {
        if (popupAdvert?.id == null) return
        var shownAdIds: ArrayList<String>? =
                GsonUtil.obj<ArrayList<String>>(SharePreferenceUtil.get(context, "SHOWN_HOME_AD_SET_NEW"),
                        object : TypeToken<ArrayList<String>>() {}.type)
        if (shownAdIds == null) {
            shownAdIds = arrayListOf()
        }

        //去除历史记录
        while (shownAdIds.size > 1000) {
            // Oldest entries are removed from the front until at most 1000 remain; the new key is
            // added afterwards, so the list can reach 1001.
            shownAdIds.removeAt(0)
        }

        if (!shownAdIds.contains("" + (app.account.user?.user_id ?: 0) + "-" + popupAdvert.id)) {
            shownAdIds.add("" + (app.account.user?.user_id ?: 0) + "-" + popupAdvert.id);
        }
        SharePreferenceUtil.put(context, "SHOWN_HOME_AD_SET_NEW", GsonUtil.json(shownAdIds))
    }


    private fun gotoAd(data: PopupAdvert) {
        // Every tap is logged; type 2 adverts log a second event and open in their own activity
        // instead of the web view.
        AnalyzeApi.analyze("index", "indexPopUp", adId = data.id?.toString())

        if (data.type == 2)
            AnalyzeApi.analyze("index", "4S-ad", adId = data.id?.toString())
        // Analytics are already recorded before this check, so taps on adverts without a url still
        // count.
        if (Util.isNullOrEmpty(data.url)) {
            Log.e(HomeAdHelper.TAG, "首页广告跳转页面为空。")
            return
        }

        if (data.type == 2)
            XinyuetuAdActivity.launch(context, data.url, data.title, "FROM_PAGE_4S_POPUP", data.id)
        else TBSWebViewActivity.start(context, data.url, data.title)
    }


    //----------------------------------------------------------------------------------------------
    private val disposes = CompositeSubscription()

    // Subscriptions stay here until release() clears them, which also cancels any still running.
    fun autoDispose(subscription: Subscription) {
        disposes.add(subscription)
    }

}
