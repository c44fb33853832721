/*
 * Fetches the normal popup ads for the current vehicle and the emergency ad together, then shows
 * at most one of them as a home dialog and sends a tap on it to analytics and a target page.
 * refreshData zips both requests, and its subscriber picks one ad in priority order: emergency,
 * then position ad, then double ad. Seen ids are kept in two places: emergency ids through
 * EmergencyAdHelper, and normal ids as a JSON list in shared preferences keyed by user and ad. The
 * companion flags are shared by every instance for the life of the process, which limits the
 * screen to one dialog at a time and each app run to one normal ad.
 */
package com.brasaza.app.ui.main.helper

import android.content.Context
import android.util.SparseIntArray
import com.google.gson.reflect.TypeToken
import com.telmenex.base.util.GsonUtil
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.SharePreferenceUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.analzye.AnalyzeApi
import com.telmenex.klicenservice.rest.service.PopupAd2
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.logex.Log
import com.brasaza.app.App
import com.brasaza.app.ui.main.widget.HomeAdDialog
import com.brasaza.app.ui.my4S.XinyuetuAdActivity
import com.brasaza.app.ui.web.TBSWebViewActivity
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.schedulers.Schedulers

/**
 * 处理首页浮层广告。
 */
@Deprecated(message = "换成 HomePopupAdHelper")
class HomeAdHelper(private val context: Context) {
    companion object {
        val TAG: String = HomeAdHelper::class.java.simpleName!!
        /**
         * 存储已经显示过的广告ID
         */
        const val SHOWN_HOME_AD_SET = "SHOWN_HOME_AD_SET_NEW"
        /**
         * Cap on the stored id list. Trimming runs before the new key is added, so a list of 1001
         * entries is cut to 1000 and then grows back to 1001.
         */
        const val SHOWN_HOME_AD_SET_MAX_LENGTH = 1000
        /**
         *  是否正在显示
         */
        private var isShowning = false
        /**
         * 是否在本次打开应用时已经显示过紧急广告。
         */
         var hasEmergencyShown = false
        /**
         * 是否在本次打开应用时已经显示过普通广告。
         */
         var hasNormalShown = false
    }

    val app by lazy { context.applicationContext as App }
    private val showedAds by lazy { SparseIntArray() }
    /**
     * Holds the current zip subscription so that a new refresh or unsubscribe can cancel it.
     */
    private var subscription: Subscription? = null

    fun refreshData() {
        // Skips the whole refresh while a dialog is open, because isShowning is cleared only by
        // the dialog's onDismiss.
        if (isShowning) {
            return
        }
        Log.d(TAG, "开始第本次登录一次刷新首页广告")
        val vehicle = app.vehicle
        // This is null when there is no vehicle, and it is passed to popupAd2 as it is.
        val integer = vehicle?.id
        // Cancels an earlier refresh that is still running, so two results cannot both try to open
        // dialogs.
        subscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }

        //以前的广告
        val ads = app.client.adService.popupAd2(integer)
                .unwrap().onErrorReturn { PopupAd2() }
        //紧急广告
        val emergencyAds = app.client.emergencyAdService.emergencyAd()
                .unwrap().onErrorReturn { PopupAd2.PopupAdvert() }

        // Each source has onErrorReturn with an empty object, so a failure in one request still
        // lets zip emit a pair and the other ad can be shown. The requests run on io and the
        // selection runs on the main thread.
        subscription = Observable.zip(ads, emergencyAds, Func2<PopupAd2, PopupAd2.PopupAdvert, Pair<PopupAd2, PopupAd2.PopupAdvert>> { t1, t2 -> t1 to t2 })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    val (popupAd2, emergencyAd) = it
                    val (doubleAd, positionAd) = popupAd2
                    Log.d(TAG, "onNext: popupAd2:$doubleAd,$positionAd")
                    /**
                     * 优先显示紧急广告。
                     */
                    val emergencyId = emergencyAd.id
                    when {
                        // The emergency ad is marked as shown before any display attempt. If the
                        // cover photo is empty or the dialog throws, it is never retried. This
                        // branch sets hasEmergencyShown once the dialog is shown.
                        emergencyId != null && !EmergencyAdHelper.isShown(emergencyId) -> {
                            EmergencyAdHelper.setShown(emergencyId)
                            try {
                                if (!Util.isNullOrEmpty(emergencyAd.coverPhoto)) {
                                    showAdDialog(emergencyAd)
                                    hasEmergencyShown = true
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "refreshData: ", e)
                            }
                        }
                        // The when takes only the first matching branch, so an unseen emergency id
                        // blocks both normal ads for this refresh even when it has no cover photo.
                        shouldShowAd(positionAd) && !hasEmergencyShown && !Util.isNullOrEmpty(positionAd?.coverPhoto) -> {
                            /**
                             * [shouldShowAd]：只显示之前没有显示的广告。
                             * [hasEmergencyShown]：如果显示过紧急广告了，就不再显示普通广告。
                             * 这里紧急广告还没显示，那么就显示普通广告。
                             */
                            positionAd!!.id!!
                            try {
                                // This is set only when a cover photo exists and lives in the
                                // companion object. After it is set, no later refresh in this
                                // process shows the double ad, even if no dialog appeared.
                                if (!Util.isNullOrEmpty(positionAd.coverPhoto)) {
                                    hasNormalShown = true
                                    showAdDialog(positionAd)
                                    saveShownAd(positionAd)
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "refreshData: ", e)
                            }
                        }
                        // Reached only when the position ad is missing, already seen or has no
                        // cover photo. Here the cover photo test is inside the branch, so a double
                        // ad without one matches and nothing is shown.
                        shouldShowAd(doubleAd) && !hasEmergencyShown && !hasNormalShown -> {
                            /**
                             * [shouldShowAd]：只显示之前没有显示的广告。
                             * [hasEmergencyShown]：如果显示过紧急广告了，就不再显示普通广告。
                             * [hasNormalShown]：只显示1此普通广告。
                             */
                            doubleAd!!.id!!
                            try {
                                if (!Util.isNullOrEmpty(doubleAd.coverPhoto)) {
                                    showAdDialog(doubleAd)
                                    // The save comes after the dialog, so an exception from
                                    // showAdDialog skips it and the ad stays eligible on the next
                                    // refresh.
                                    saveShownAd(doubleAd)
                                }
                            } catch (e: Exception) {
                                Log.e(TAG, "refreshData: ", e)
                            }
                        }
                    }
                }, onError = {
                    Log.e(TAG, "onError: popupAd2", it)
                }, onCompleted = {
                    Log.d(TAG, "onCompleted: popupAd2")
                })
    }


    /**
     * Cancels only the pending fetch, so an open dialog stays on screen.
     */
    fun unsubscribe() {
        subscription?.unsubscribe()
    }

    /**
     * Reads the stored list fresh on every call and looks for userId-adId, with 0 when there is no
     * user. User 42 and ad 7 check "42-7", so the same ad still counts as unseen for another
     * account.
     */
    private fun shouldShowAd(popupAdvert: PopupAd2.PopupAdvert?): Boolean {
        if (popupAdvert == null) {
            return false
        }
        val shownAdIDSet: ArrayList<String>? = GsonUtil.obj(SharePreferenceUtil.get(context, SHOWN_HOME_AD_SET), object : TypeToken<ArrayList<String>>() {}.type)
        if (shownAdIDSet == null || !shownAdIDSet.contains("${app.account.user?.user_id ?: 0}-${popupAdvert.id}")) {
            return true
        }
        return false
    }

    /**
     * 保存已经显示过的广告ID。
     */
    private fun saveShownAd(popupAdvert: PopupAd2.PopupAdvert?) {
        // Without an id there is no key to store, so nothing is written.
        if (popupAdvert?.id == null) {
            return
        }
        var shownAdIDSet: ArrayList<String>? = GsonUtil.obj(SharePreferenceUtil.get(context, SHOWN_HOME_AD_SET), object : TypeToken<ArrayList<String>>() {}.type)
        if (shownAdIDSet == null) {
            shownAdIDSet = ArrayList()
        }
        // Removes the oldest entries from the front, because new keys are appended at the end.
        while (shownAdIDSet.size > SHOWN_HOME_AD_SET_MAX_LENGTH) {
            shownAdIDSet.removeAt(0)
        }
        if (!shownAdIDSet.contains("${app.account.user?.user_id ?: 0}-${popupAdvert.id}")) {
            shownAdIDSet.add("${app.account.user?.user_id ?: 0}-${popupAdvert.id}")
        }
        // The whole list is written back as JSON each time, and the contains check keeps one key
        // from being added twice.
        SharePreferenceUtil.put(context, SHOWN_HOME_AD_SET, GsonUtil.json(shownAdIDSet))
    }

    /**
     * isShowning is set before the dialog is built and cleared only in onDismiss. Because it lives
     * in the companion, it blocks dialogs and refreshes from every instance until the dialog is
     * dismissed.
     */
    private fun showAdDialog(data: PopupAd2.PopupAdvert?) {
        if (data == null) {
            return
        }
        if (isShowning) {
            return
        }
        isShowning = true
        HomeAdDialog.getInstance(context, data, object : HomeAdDialog.Callback {
            override fun gotoAd(data: PopupAd2.PopupAdvert?) {
                if (data == null) {
                    return
                }
                this@HomeAdHelper.gotoAd(data)
            }

            override fun onDismiss() {
                isShowning = false
            }

        }).showCustom()

    }

    /**
     * Both analytics events are sent before the url check, so a click on an ad with no url is
     * still counted.
     */
    private fun gotoAd(data: PopupAd2.PopupAdvert) {
        //统计首页弹窗广告点击量。
        AnalyzeApi.analyze("index", "indexPopUp", adId = data.id?.toString())
        //统计4s店首页的广告点击量。
        if (data.type?.toInt() == 2) {
            AnalyzeApi.analyze("index", "4S-ad", adId = data.id?.toString())
        }
        if (Util.isNullOrEmpty(data.url)) {
            Log.e(TAG, "首页广告跳转页面为空。")
            return
        }

        // Type 2 ads open XinyuetuAdActivity with the popup source tag and the ad id, and all
        // other types open in the web view.
        if (data.type == 2) {
            XinyuetuAdActivity.launch(context, data.url, data.title, "FROM_PAGE_4S_POPUP", data.id)
        } else {
            TBSWebViewActivity.start(context, data.url, data.title)
        }
    }
}
