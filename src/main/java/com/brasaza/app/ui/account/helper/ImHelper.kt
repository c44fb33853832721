package com.brasaza.app.ui.account.helper

import android.content.Context
import android.content.Intent
import android.util.Log
import com.telmenex.base.BaseApplication
import com.telmenex.base.util.subscribeBy
import com.telmenex.constant.IntentConstant
import com.telmenex.constant.ToastUtil
import com.telmenex.klicenservice.model.LoginState
import com.telmenex.klicenservice.util.unwrap
import com.telmenex.klicenservice.rest.model.ShopAccount
import com.brasaza.app.App
import com.brasaza.app.ui.message.MessageActivity
import com.brasaza.app.util.AccountUtil
import com.brasaza.klc.im.ImClient
import com.brasaza.klc.im.session.SessionHelper
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import java.util.ArrayList
import kotlin.collections.firstOrNull
import de.greenrobot.event.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ImHelper {
    private var isRepeat: Boolean = false
    private var count: Int = 0
    const val TAG: String = "ImHelper"

    fun init(context: Context, callback: ImClient.Callback?) {
        ImClient.init(context, callback)
    }

    /**
     * 登录
     */
    fun login(context: Context) {
        val app = context.applicationContext as App

        if (app.loginState != LoginState.Logged) return

        val client = app.client

        client
                .imService
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .unwrap()
                .flatMap { info ->
                    EventBus.getDefault().postSticky(RetrieveIMAccountEvent(true))
                    ImClient.login(info.username, info.token).map { app.account.imInfo = info; 200 }
                }
                .onErrorResumeNext {
                    EventBus.getDefault().postSticky(RetrieveIMAccountEvent(false))
                    LoginInfo.loadConfig(app)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {
                            when (it) {
                                200 -> {
                                    app.imLoginState = IMLoginState.Logged
                                    observeRecentContact()
                                    EventBus.getDefault().post(IntentConstant.ACTION_IM_LOGGED)
                                }
                                else -> app.imLoginState = IMLoginState.FailedToRetrieve

                            }
                        },
                        onError = {
                            AccountUtil.imLogout(context)

                            EventBus.getDefault().postSticky(RetrieveIMAccountEvent(false))
                        }
                )

    }

    /**
     * 退出
     */
    fun logout() {
        ImClient.logout()
        unobservedRecentContact()
    }

    /**
     * 订阅会话列表数据监听者
     */
    internal fun observeRecentContact() {
        NIMClient.getService(MsgServiceObserve::class.java)
                .observeRecentContact(recentContactObservable, true)
        NIMClient.getService(MsgServiceObserve::class.java)
                .observeRecentContactDeleted(contactDeleteObserver, true)
        NimUIKit.getContactChangedObservable().registerObserver(contactChangedObservable, true)
        NIMClient.getService(MsgServiceObserve::class.java)
                .observeReceiveMessage(incomingMessageObserver, true)
    }

    /**
     * 取消订阅会话列表数据监听者
     */
    private fun unobservedRecentContact() {
        NIMClient.getService(MsgServiceObserve::class.java)
                .observeRecentContact(recentContactObservable, false)
        NIMClient.getService(MsgServiceObserve::class.java)
                .observeRecentContactDeleted(contactDeleteObserver, false)
        NimUIKit.getContactChangedObservable().registerObserver(contactChangedObservable, false)
        NIMClient.getService(MsgServiceObserve::class.java)
                .observeReceiveMessage(incomingMessageObserver, false)
    }

    private val recentContactObservable: Observer<List<RecentContact>> by lazy { recentContactObserver() }

    private val contactDeleteObserver: Observer<RecentContact> by lazy { contactDeleteObserver() }

    private val incomingMessageObserver: Observer<List<IMMessage>> by lazy { incomingMessageObserver() }

    private val contactChangedObservable: ContactChangedObserver by lazy { contactChangedObserver() }

    fun advisoryXinyuetu(context: Context) {
        if (!AccountUtil.logged(context)) {
            Log.e(TAG, "advisoryXinyuetu: 未登录")
            return
        }

        if (!AccountUtil.imLogged(context)) {
            Log.e(TAG, "advisoryXinyuetu: IM未登录")
            ToastUtil.showShortToast(context, "正在努力与4S店连线中...")
            return
        }

        getShopAccount(context)
                .subscribeBy(
                        onNext = {
                            AccountUtil.setShopIMInfo(context, it)

                            Log.e(TAG, "advisoryXinyuetu: $it")

                            val intent = Intent(context, MessageActivity::class.java)

                            context.startActivity(intent)
                        },
                        onError = {
                            it.printStackTrace()

                            ToastUtil.showShortToast(context, "查找4S店失败：${it.message}")
                        }
                )
    }

    /**
     * 查询最近会话列表
     */
    fun queryRecentContacts(context: Context): Observable<List<RecentContact>> {
        return Observable
                .create(queryRecentContactsOnSubscribe)
                .subscribeOn(Schedulers.io())
                .compose(safeFilter(context))
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 过滤会话列表
     */
    fun safeFilter(context: Context): Observable.Transformer<List<RecentContact>, List<RecentContact>> {
        return safeFilterTransformer(context)
    }

    /**
     * 当前车辆所属4S店的未读消息数
     */
    fun getUnreadCount(context: Context): Observable<Int> {
        val app = context.applicationContext as App

        val vehicle = app.account.vehicle ?: return Observable.error(Exception("没找到当前车辆的4s店id"))

        val shopId = vehicle.vehicle_shop_id

        return getUnreadCount(context, shopId)
    }

    private fun getUnreadCount(context: Context, shopId: Int): Observable<Int> {
        return getShopAccount(context, shopId)
                .zipWith(queryRecentContacts(context), getUnreadCountZip)
                .subscribeOn(Schedulers.io())
                .map(getUnreadCountMap)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 1. 不为空，且与指定参数id相同，则发射携带的未读数量
     * 2. 为空，发射-1
     * 3. 不为空，但是与指定参数id不同，则不发射
     */
    fun getUnreadCountOrSkip(context: Context, recentContacts: List<RecentContact>): Observable<Int> {
        val app = context.applicationContext as App

        val vehicle = app.account.vehicle ?: return Observable.error(Exception("没找到当前车辆的4s店id"))

        val shopId = vehicle.vehicle_shop_id

        return getShopAccount(context, shopId)
                .zipWith(Observable.just(recentContacts), getUnreadCountOrSkipZip)
                .subscribeOn(Schedulers.io())
                .map(getUnreadCountOrSkipCountMap)
                .filter(getUnreadCountOrSkipFilter)
                .map(getUnreadCountOrSkipNonNullMap)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 合并VIP车辆的4S店账号与客服账号
     */
    internal fun getAssociatedAccounts(context: Context): Observable<List<ShopAccount>> {
        return getShopAccounts(context)
                .zipWith(getTelmenexAccount(context), getAssociatedAccountsZip)
    }

    private fun getTelmenexAccount(context: Context): Observable<List<ShopAccount>> {
        val app = context.applicationContext as App

        val client = app.client

        return client
                .imService
                .getCustomerServiceInfo()
                .unwrap()
                .subscribeOn(Schedulers.io())
                .map(getTelmenexAccountToShopAccountMap)
                .compose(cacheTelmenexImInfo())
                .distinct()
                .map(getTelmenexAccountToListMap)
                .onErrorReturn(getTelmenexAccountOnErrorReturn)
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getShopAccounts(context: Context): Observable<List<ShopAccount>> {

        val vipVehicles = LoginDataManager.getVIPVehicles(context) ?: return Observable.error(Exception("获取当前车辆列表失败"))

        val vehicleShops = vipVehicles
                .map { it.vehicle_shop_id }
                .filter { it > 0 }

        return Observable.from(vehicleShops)
                .subscribeOn(Schedulers.io())
                .distinct()
                .flatMap(ImHelperGetShopAccountOrNull(context))
                .filter(getShopAccountsNonNullFilter)
                .map(getShopAccountsMap)
                .filter(getShopAccountsHasAccountFilter)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getShopAccount(context: Context): Observable<ShopAccount> {
        val app = context.applicationContext as App

        val vehicle = app.account.vehicle ?: return Observable.error(Exception("没找到当前车辆的4s店id"))

        return getShopAccount(context, vehicle.vehicle_shop_id)
    }

    fun getShopAccount(context: Context, shopId: Int, useCache: Boolean = true): Observable<ShopAccount> {
        val shopImInfo = BaseApplication.cachedShopImInfo.get(shopId)

        return if (useCache && shopImInfo != null) {
            Observable.just(shopImInfo)
        } else {
            val app = context.applicationContext as App

            val client = app.client

            client
                    .imService
                    .getShopAccount(shopId)
                    .subscribeOn(Schedulers.io())
                    .unwrap()
                    .compose(cacheShopImInfo(shopId))
                    .distinct()
                    .map(getShopAccountMap(context, shopId))
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * 从IM通知进入时，打开对应的会话
     */
    fun parseIntentProcess(context: Context, intent: Intent) {
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            @Suppress("UNCHECKED_CAST")
            val parcelableExtra = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as? ArrayList<IMMessage> ?: return

            val message: IMMessage = parcelableExtra.firstOrNull() ?: return

            when (message.sessionType) {
                SessionTypeEnum.P2P -> SessionHelper.startP2PSession(context, message.sessionId)
                else -> {
                }
            }
        }
    }

    private fun cacheTelmenexImInfo(): Observable.Transformer<ShopAccount, ShopAccount> {
        return cacheTelmenexImInfoTransformer
    }

    private fun cacheShopImInfo(shopId: Int): Observable.Transformer<ShopAccount, ShopAccount> {
        return cacheShopImInfoTransformer(shopId)
    }

    internal fun saveShopPhone(context: Context, shopId: Int, shopAccount: ShopAccount) {
        val app = context.applicationContext as App

        val client = app.client
        client.my4SService
                .getStoreDetail(shopId)
                .subscribeOn(Schedulers.io())
                .unwrap()
                .map(saveShopPhoneMap)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = saveShopPhoneOnNext(shopAccount),
                        onError = saveShopPhoneOnError
                )
    }

    /**
     * 删除与该联系人的P2P最近会话
     */
    fun deleteRecentContact(context: Context, recentContact: RecentContact) {
        NIMClient.getService(MsgService::class.java).deleteRecentContact2(recentContact.contactId, SessionTypeEnum.P2P)
    }

    fun doWhenRemovedContactIsCurrent(context: Context, recentContact: RecentContact, process: () -> Unit) {
        doWhenRemovedContactIsCurrentObservable(context, recentContact)
                .subscribeBy(
                        onNext = doWhenRemovedContactIsCurrentOnNext(process),
                        onError = doWhenRemovedContactIsCurrentOnError
                )
    }

    fun doWhenRemovedContactIsCurrentObservable(context: Context, recentContact: RecentContact): Observable<ShopAccount> {
        return if (AccountUtil.logged(context) && AccountUtil.imLogged(context)) {
            getShopAccount(context)
                    .subscribeOn(Schedulers.io())
                    .filter(ImHelperDoWhenRemoved(recentContact))
                    .observeOn(AndroidSchedulers.mainThread())
        } else {
            Log.d(TAG, "refreshUnreadCount: 还未登录 klc 或者 im")
            Observable.error(Exception("refreshUnreadCount: 还未登录 klc 或者 im"))
        }
    }

    /**
     * klc 登录且 im登录后才可以进行下一步操作
     */
    fun onlineConsultation(context: Context) {
        if (AccountUtil.logged(context) && AccountUtil.imLogged(context)) {
            val app = context.applicationContext as App

            val client = app.client

            client
                    .imService
                    .getCustomerServiceInfo()
                    .unwrap()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onNext = onlineConsultationOnNext(context),
                            onError = onlineConsultationOnError
                    )
        } else {
            Log.d(TAG, "onlineConsultation: 还未登录 klc 或者 im")
        }
    }

    internal fun enablePush(context: Context) {
    }
}
