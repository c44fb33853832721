/*
 * Fetches a verification-code image path from the account service and shows it in a
 * MessageVerificationCodeDialogFragment attached to an activity or fragment, then submits the code
 * the user enters. servicePicture runs the request on an IO thread and delivers results on the
 * main thread; both init overloads build on it. phone and type are shared state read by
 * servicePicture and submit, so callers set them first.
 */
package com.brasaza.app.widget

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.Toast
import com.telmenex.base.http.BackendUrl
import com.telmenex.base.util.subscribeBy
import com.telmenex.klicenservice.Request.VerifyCodeRequest
import com.telmenex.klicenservice.rest.model.BaseResponse
import com.brasaza.app.App
import com.brasaza.app.ui.common.BaseActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.net.URLEncoder

object VerificationCodeHelper {
    /**
     * Put URL-encoded into the image URL's query; submit sends nothing while this or type is null.
     */
    var phone: String? = null
    var type: Int? = null

    fun init(activity: BaseActivity?, verificationCallBack: CallBack<in Boolean>) {
        servicePicture(activity, object : CallBack<String> {
            override fun success(imgPath: String) {
                // The response arrives asynchronously, so the dialog is not added once the
                // activity is destroyed.
                if (activity?.isDestroyed == true) return
                activity?.supportFragmentManager?.beginTransaction()
                        ?.add(MessageVerificationCodeDialogFragment.newInstance(imgPath), MessageVerificationCodeDialogFragment.TAG).apply {
                            // The callback is stored statically on the dialog class, so each init
                            // call replaces the one set by any earlier call.
                            MessageVerificationCodeDialogFragment.verificationCallBack = verificationCallBack
                        }?.commitNowAllowingStateLoss()
            }

            override fun error(e: Throwable?) {
                activity?.let {
                    Toast.makeText(it, "获取验证码图片失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun init(fragment: Fragment?, verificationCallBack: CallBack<in Boolean>) {
        servicePicture(fragment?.activity, object : CallBack<String> {
            override fun success(imgPath: String) {
                // Uses the fragment's child manager with a deferred commit, unlike the activity
                // variant's immediate commitNow.
                fragment?.childFragmentManager?.beginTransaction()
                        ?.add(MessageVerificationCodeDialogFragment.newInstance(imgPath), MessageVerificationCodeDialogFragment.TAG).apply {
                            MessageVerificationCodeDialogFragment.verificationCallBack = verificationCallBack
                        }?.commitAllowingStateLoss()
            }

            override fun error(e: Throwable?) {
                fragment?.activity?.let {
                    Toast.makeText(it, "获取验证码图片失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    fun servicePicture(context: Context?, callBack: CallBack<in String>) {
        // The application context must be App, whose client supplies the account service.
        val client = (context?.applicationContext as App).client
        // On success the returned path is joined to the fixed host with the phone and current
        // milliseconds, so each call builds a fresh URL; an unsuccessful response reports
        // error(null).
        client.accountService.imageCodePath()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    if (it.isSuccess) callBack.success(BackendUrl.of("http://c.vendor.example${it.data}?phone=${phone?.let { p -> URLEncoder.encode(p, "UTF-8") }}&?time=${System.currentTimeMillis()}"))
                    else callBack.error(null)
                }, onError = {
                    callBack.error(it)
                })
    }

    /**
     * The response is passed to the callback without checking isSuccess, so callers must inspect
     * it.
     */
    fun submit(context: Context?, verificationCode: String, callBack: CallBack<in BaseResponse<Boolean>>) {
        val client = (context?.applicationContext as App).client
        // Nothing is sent while phone or type is unset
        client.accountService.verifyCode(VerifyCodeRequest(phone ?: return, verificationCode, type ?: return))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    callBack.success(it)
                }, onError = {
                    callBack.error(it)
                })
    }


}
