/*
 * Sets up and drives the instant-messaging client for the app. init must run first: it stores the
 * context and starts the SDK with options built around the callback. Only in the main process does
 * it also set up the UI kit, the session windows and the status-bar notifications. login wraps the
 * UI kit's callback login in an rx Observable that emits the LoginInfo and records the account in
 * DemoCache, and logout undoes that. The Callback saved by init is the shared state that
 * sendMsgReceipt forwards to.
 */
package com.brasaza.klc.im

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils
import android.util.Log

import com.brasaza.klc.im.config.preference.UserPreferences
import com.brasaza.klc.im.exception.LoginFailException
import com.brasaza.klc.im.session.SessionHelper
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.auth.OnlineClient
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.uinfo.UserInfoProvider
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.netease.nimlib.sdk.util.NIMUtil

import java.io.IOException
import java.util.ArrayList

import rx.Observable

object ImClient {
    private val TAG = "ImClient"

    /**
     * Null until init runs; while it is null, sendMsgReceipt does nothing.
     */
    var callback: Callback? = null

    /**
     * NimUIKit.init runs first, and SessionHelper.init then customises session windows on top of
     * it.
     */
    private fun initUIKit(context: Context) {
        // 初始化，使用 uikit 默认的用户信息提供者
        NimUIKit.init(context, buildUIKitOptions())

        // IM 会话窗口的定制初始化。
        SessionHelper.init()
    }

    private fun buildUIKitOptions(): UIKitOptions? {
        return UIKitOptions()
    }

    fun init(context: Context, callback: ImClient.Callback?) {
        DemoCache.setContext(context)

        // Runs in every process, with null login info from getLoginInfo, so no session is restored
        // here and login must supply credentials later; the callback also goes to
        // NimSDKOptionConfig for the SDK options.
        NIMClient.init(context, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(context, callback))

        // 以下逻辑只在主进程初始化时执行
        if (NIMUtil.isMainProcess(context)) {
            initUIKit(context)

            NIMClient.toggleNotification(true)

            // The notification style comes from the user's saved preferences.
            NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig())
        }

        this.callback = callback
    }

    /**
     * Cold Observable: nothing is sent until a subscriber arrives, and each subscription starts a
     * new login request.
     */
    fun login(account: String, token: String): Observable<LoginInfo> {
        return Observable.create<LoginInfo> { subscriber ->
            subscriber.onStart()
            NimUIKit.login(LoginInfo(account, token), object : RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo?) {
                    Log.d(TAG, "onSuccess: param:" + param)

                    if (param == null) {
                        Log.e(TAG, "onSuccess: 登录失败 param 为null", NullPointerException("com.brasaza.klc.im.ImClient.login onSuccess 登录失败，param 为 null"))
                        return
                    }
                    // The UI kit account comes from the LoginInfo returned by the server, while
                    // DemoCache stores the account argument the caller passed.
                    NimUIKit.setAccount(param.account)
                    DemoCache.setAccount(account)

                    subscriber.onNext(param)
                    subscriber.onCompleted()
                }

                override fun onFailed(code: Int) {
                    Log.e(TAG, "onFailed: code:" + code)
                    // The numeric failure code is wrapped in LoginFailException so subscribers can
                    // read it from the error.
                    subscriber.onError(LoginFailException(code))
                    subscriber.onCompleted()
                }

                override fun onException(exception: Throwable?) {
                    Log.e(TAG, "onException: ", exception)
                    subscriber.onError(exception)
                    subscriber.onCompleted()
                }

            })
        }
    }

    private fun getLoginInfo(): LoginInfo? {
        return null
    }

    /**
     * 注销－登出
     */
    fun logout() {
        // Order: UI kit first, then the SDK auth service, then the local DemoCache.
        NimUIKit.logout()
        NIMClient.getService(AuthService::class.java).logout()
        DemoCache.clear()
    }

    /**
     * Watches for the same account being online on other devices; the trailing true registers the
     * observer rather than removing it.
     */
    fun observeOtherClients() {
        NIMClient
                .getService(AuthServiceObserver::class.java)
                .observeOtherClients(object : Observer<List<OnlineClient>> {
                    override fun onEvent(onlineClients: List<OnlineClient>?) {
                        // A null or empty list means no other client is online, so nothing is
                        // done; otherwise only the first client is inspected.
                        if (onlineClients == null || onlineClients.size == 0) {
                            return
                        }

                        val client = onlineClients[0]
                        when (client.clientType) {
                            com.netease.nimlib.sdk.auth.ClientType.iOS -> {
                            }
                            com.netease.nimlib.sdk.auth.ClientType.Android -> {
                            }
                            com.netease.nimlib.sdk.auth.ClientType.Windows -> {
                            }
                            com.netease.nimlib.sdk.auth.ClientType.MAC -> {
                            }
                            com.netease.nimlib.sdk.auth.ClientType.Web -> {
                            }
                            com.netease.nimlib.sdk.auth.ClientType.RESTAPI -> {
                            }
                        }
                    }
                }, true)
    }

    /**
     * Delegates to the Callback given to init, and the call is dropped if there is none; when no
     * batch is passed, an empty list is sent.
     */
    fun sendMsgReceipt(fromAccount: String, batchMsgList: List<String> = ArrayList()) {
        callback?.sendMsgReceipt(fromAccount, batchMsgList)
    }

    private fun options(context: Context?): SDKOptions? {
        val options = SDKOptions()

        options.userInfoProvider = object : UserInfoProvider {
            override fun getUserInfo(account: String?): UserInfo? {
                return null
            }

            override fun getDisplayNameForMessageNotifier(account: String?, sessionId: String?, sessionType: SessionTypeEnum?): String? {
                return null
            }

            override fun getAvatarForMessageNotifier(sessionType: SessionTypeEnum?, sessionId: String?): Bitmap? {
                return null
            }
        }

        return options
    }


    private fun getAppCacheDir(context: Context): String? {
        var storageRootPath: String? = null
        try {
            // SD卡应用扩展存储区(APP卸载后，该目录下被清除，用户也可以在设置界面中手动清除)
            if (context.externalCacheDir != null) {
                storageRootPath = context.externalCacheDir!!.canonicalPath
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // 扩展存储区不可用时，退回到SD卡公共存储区下以包名命名的目录
        if (TextUtils.isEmpty(storageRootPath)) {
            storageRootPath = Environment.getExternalStorageDirectory().absolutePath + "/" + context.packageName
        }

        return storageRootPath
    }

    /**
     * Hooks the host app supplies to init: sending message receipts, and a status-bar notification
     * config hook; the callback is handed to NimSDKOptionConfig when the SDK options are built.
     */
    interface Callback {
        fun sendMsgReceipt(fromAccount: String, batchMsgList: List<String>)
        fun initStatusBarNotificationConfig(config: StatusBarNotificationConfig)
    }
}
