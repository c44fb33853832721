/*
 * AnalyzeApi records analytics events. Each analyze variant trims the module names, reports to
 * AnalyticsEventUtil, builds an AnalyzeRequest with user id, VIP flag, time and extra data, and
 * has save append it to a JSON list kept in shared preferences. init must run first, since it sets
 * app and every analyze method throws without it. When a ticket exists, init calls push, which
 * sends the whole stored list in one batch request and, on a response, drops that many entries
 * from the front of the list. save and the removal in onNext lock the same AnalyzeApi monitor.
 */
package com.telmenex.klicenservice.analzye

import android.content.Context

import com.google.gson.reflect.TypeToken
import com.telmenex.base.Preferences
import com.telmenex.base.umeng.AnalyticsEventUtil
import com.telmenex.base.util.GsonUtil
import com.telmenex.constant.DateUtil
import com.telmenex.constant.SharePreferenceUtil
import com.telmenex.constant.StringUtil
import com.telmenex.constant.Util
import com.telmenex.klicenservice.analzye.model.AnalyzeRequest
import com.telmenex.klicenservice.rest.TelmenexClient
import com.telmenex.klicenservice.rest.RetrofitApplication
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.telmenex.logex.Log

import rx.Observer
import rx.schedulers.Schedulers

/***
 * 埋点统计
 *
 */
object AnalyzeApi {
    /**
     * Holds the application object cast from the context in init; it stays null until init runs,
     * which is what each analyze method checks first.
     */
    private var app: RetrofitApplication? = null

    fun init(context: Context) {
        // The cast throws ClassCastException if the application context is not a
        // RetrofitApplication.
        app = context.applicationContext as RetrofitApplication

        // 如果已经登录，顺便上传下曾经统计的项目
        if (!Util.isNullOrEmpty(Preferences.ticket.get())) {
            // Only events stored before this call are sent; events saved later wait for the next
            // init that finds a ticket.
            push()
        }
    }

    /**
     * 统计埋点
     *
     * @param main_module 主模块，一级标签，没有子模块的情况下除了主模块别都不要填
     * @param module      次级模块，二级标签，如果没有子模块不要填
     * @param isToUM      是否同时上报友盟
     * @param groupMessageId the system message the event is about, reported as type_data
     */
    @JvmOverloads
    fun analyze(main_module: String, module: String, isToUM: Boolean? = true, adId: String? = null, groupMessageId: String? = null) {
        if (app == null) {
            throw RuntimeException("You must call AnalyzeApi.init before AnalyzeApi.analyze()")
        }

        var _main_module = main_module
        if (!StringUtil.isEmpty(_main_module)) {
            // Trimming with it <= ' ' strips spaces and control characters from both ends, so "
            // home " becomes "home".
            _main_module = _main_module.trim { it <= ' ' }
        }
        var _module = module
        if (!StringUtil.isEmpty(_module)) {
            _module = _module.trim { it <= ' ' }
        }

        // isToUM is nullable only so Java callers can use the overloads; an explicit null throws
        // here, before anything is reported or saved.
        if(isToUM == null) throw NullPointerException()
        // 同时上报友盟和自己
        if (isToUM) {// 上传友盟
            val umengDatas = hashMapOf<String, String>()
            try {
                // If accountUser is null this throws, and the catch reports user_id "0" instead.
                umengDatas.put("user_id", app!!.accountUser.user_id.toString())
            } catch (e: Exception) {
                umengDatas.put("user_id", "0")
            }
            // The event id joins both names with an underscore, so "home" and "banner" give
            // "home_banner", and an empty module gives "home_".
            AnalyticsEventUtil.onAnalyticsEvent(app, _main_module + "_" + _module, umengDatas)
        }

        val analyzeRequest = AnalyzeRequest()
        // With no accountUser, user_id and _vip keep whatever defaults AnalyzeRequest has.
        if(app!!.accountUser != null) {
            analyzeRequest.user_id = app!!.accountUser.user_id
            analyzeRequest._vip = if (app!!.accountUser.isVip()) 1 else 0
        }
        analyzeRequest.main_module = _main_module
        analyzeRequest.module = _module
        // op_time is stored as the string DateUtil.date2cn formats, not as epoch milliseconds.
        analyzeRequest.op_time = DateUtil.date2cn(System.currentTimeMillis())
        analyzeRequest.ad_id = adId
        // type_data is set only when groupMessageId is given, as a one-entry map keyed
        // "group_message_id"; otherwise it is null.
        analyzeRequest.type_data = groupMessageId?.let { mapOf("group_message_id" to it) }
        save(analyzeRequest)
    }

    // 同时上报友盟和自己
    fun analyze2019(main_module: String, module: String, typeData: Map<String,Any?>?) {
        // This variant always reports to AnalyticsEventUtil and passes typeData through unchanged
        // as type_data; ad_id is never set here.
        if (app == null) {
            throw RuntimeException("You must call AnalyzeApi.init before AnalyzeApi.analyze()")
        }

        var _main_module = main_module
        if (!StringUtil.isEmpty(_main_module)) {
            _main_module = _main_module.trim { it <= ' ' }
        }
        var _module = module
        if (!StringUtil.isEmpty(_module)) {
            _module = _module.trim { it <= ' ' }
        }

        //上报友盟
        val umengDatas = hashMapOf<String, String>()
        try {
            umengDatas.put("user_id", app!!.accountUser.user_id.toString())
        } catch (e: Exception) {
            umengDatas.put("user_id", "0")
        }
        AnalyticsEventUtil.onAnalyticsEvent(app, _main_module + "_" + _module, umengDatas)

        //上报自己
        val analyzeRequest = AnalyzeRequest()
        if(app!!.accountUser != null) {
            analyzeRequest.user_id = app!!.accountUser.user_id
            analyzeRequest._vip = if (app!!.accountUser.isVip()) 1 else 0
        }
        analyzeRequest.main_module = _main_module
        analyzeRequest.module = _module
        analyzeRequest.op_time = DateUtil.date2cn(System.currentTimeMillis())
        analyzeRequest.type_data = typeData
        save(analyzeRequest)
    }

    /**
     * This variant saves before reporting and passes umengMap as given, without adding user_id;
     * ad_id and type_data stay unset.
     */
    @Deprecated(message = "不用这个了", replaceWith = ReplaceWith("com.telmenex.klicenservice.analzye.AnalyzeApi.analyze2019"))
    fun analyze(main_module: String, module: String, umengMap: Map<String, String?>?) {
        if (app == null) {
            throw RuntimeException("You must call AnalyzeApi.init before AnalyzeApi.analyze()")
        }
        var _main_module = main_module
        if (!StringUtil.isEmpty(_main_module)) {
            _main_module = _main_module.trim { it <= ' ' }
        }
        var _module = module
        if (!StringUtil.isEmpty(_module)) {
            _module = _module.trim { it <= ' ' }
        }
        val analyzeRequest = AnalyzeRequest()
        if (app!!.accountUser != null) {
            analyzeRequest.user_id = app!!.accountUser.user_id
            analyzeRequest._vip = if (app!!.accountUser.isVip()) 1 else 0
        }
        analyzeRequest.main_module = _main_module
        analyzeRequest.module = _module
        analyzeRequest.op_time = DateUtil.date2cn(System.currentTimeMillis())
        save(analyzeRequest)

        AnalyticsEventUtil.onAnalyticsEvent(app, _main_module + "_" + _module, umengMap)
    }

    /**
     * 保存起来
     */
    @Synchronized
    private fun save(analyzeRequest: AnalyzeRequest?) {
        if (analyzeRequest == null) {
            return
        }
        Log.d(TAG, "save before save" + System.currentTimeMillis())
        // The whole stored list is read and rewritten on every save; a null result, as when
        // nothing is stored yet, starts a new list.
        var analyzeRequests: MutableList<AnalyzeRequest>? = GsonUtil.obj(SharePreferenceUtil.get(app, KEY_ANALYZE_REQUEST_LIST), object : TypeToken<ArrayList<AnalyzeRequest>>() {

        }.type) as MutableList<AnalyzeRequest>?
        if (null == analyzeRequests) {
            analyzeRequests = ArrayList()
        }
        // 存多于1000个就自动放弃
        if (analyzeRequests.size < 1000) {
            analyzeRequests.add(analyzeRequest)
        }
        SharePreferenceUtil.put(app, KEY_ANALYZE_REQUEST_LIST, GsonUtil.json(analyzeRequests))
        Log.d(TAG, "save after save" + System.currentTimeMillis())
    }

    /**
     * Sends every stored event in one batch call. The sent events are removed from the stored list
     * only after a response arrives in onNext, so on error they stay saved and are sent again by
     * the next init after login.
     */
    private fun push() {
        // A null stored list returns early through the elvis; this captured list is what the
        // server receives, and its size is what onNext later removes.
        val analyzeRequests: List<AnalyzeRequest> = GsonUtil.obj(SharePreferenceUtil.get(app, KEY_ANALYZE_REQUEST_LIST), object : TypeToken<List<AnalyzeRequest>>() {

        }.type) as List<AnalyzeRequest>? ?: return
        if (analyzeRequests.isEmpty()) {
            return
        }
        val client: TelmenexClient = app!!.client
        val analyzeService = client.analyzeService
        // No observeOn is applied, so the callbacks run on whatever thread delivers the result;
        // they only log and touch preferences.
        analyzeService.burying_point_bul(analyzeRequests).subscribeOn(Schedulers.io()).subscribe(object : Observer<BaseResponse<Void>> {
            override fun onCompleted() {
                Log.d(TAG, "onCompleted ")
            }

            override fun onError(e: Throwable) {
                Log.e(TAG, "统计埋点失败", e)
            }

            override fun onNext(response: BaseResponse<Void>) {
                Log.d(TAG, "onNext response:$response")
                synchronized(AnalyzeApi) {
                    // The list is read again under the lock save uses, because events may have
                    // been appended while the request was in flight.
                    val stored = GsonUtil.obj(SharePreferenceUtil.get(app, KEY_ANALYZE_REQUEST_LIST), object : TypeToken<List<AnalyzeRequest>>() {

                    }.type) as List<AnalyzeRequest>?
                    if (stored == null || stored.size <= analyzeRequests.size) {
                        SharePreferenceUtil.remove(app, KEY_ANALYZE_REQUEST_LIST)
                    } else {
                        SharePreferenceUtil.put(app, KEY_ANALYZE_REQUEST_LIST, GsonUtil.json(stored.drop(analyzeRequests.size)))
                    }
                }
            }
        })
    }

    ///////////////////////////////////////////////////////////////////////////
    // 常量定义
    ///////////////////////////////////////////////////////////////////////////
    private val TAG = "AnalyzeApi"
    /**
     * This public key holds the JSON list of pending events that save, push and onNext share.
     */
    val KEY_ANALYZE_REQUEST_LIST = "analyzeRequestList"
}
