/*
 * Wraps account operations (password change, setting a password by machine code or by phone, phone
 * binding and third-party unbinding) as static calls. Each call builds a request body, hands it to
 * the TelmenexClient's account service and reports back through an OnRequestCompletedListener.
 * Network work runs on the RxJava io scheduler and callbacks arrive on the Android main thread, so
 * listeners may touch the UI. The first four calls share one rule: a response code of 100 or below
 * is success and passes the response object on, while anything higher passes null with the server
 * message. Transport failures go through ExceptionUtil with a short action label and never reach
 * onNext.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.klicenservice.Request.BindUserRequest;
import com.telmenex.klicenservice.Request.ChangePasswordRequest;
import com.telmenex.klicenservice.Request.SetPasswordByPhoneRequest;
import com.telmenex.klicenservice.Request.SetPasswordRequest;
import com.telmenex.klicenservice.rest.TelmenexClient;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountService {

    /**
     * Log tag shared by every callback in this class; it is public and not final, so any code can
     * reassign it.
     */
    public static String TAG = "AccountService";

    /**
     * 修改密码
     *
     * @param context
     * @param oldPassword
     * @param newPassword
     * @param machine_code
     * @param listener
     */
    public static void changePassword(TelmenexClient client, final Context context, String oldPassword, String newPassword, String machine_code, final OnRequestCompletedListener listener) {
        // The machine code comes from the caller here, unlike setPassword and setPasswordByPhone,
        // which read the device IMEI themselves.
        ChangePasswordRequest request = new ChangePasswordRequest();
        request.setOld_password(oldPassword);
        request.setNew_password(newPassword);
        request.setMachine_code(machine_code);

        // Nothing is returned to the caller; the result arrives only through listener, once per
        // response, on the main thread.
        client.getAccountService().changePassword(request)
                .subscribeOn(Schedulers.io())//请求网络在新线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "修改密码完成");

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors skip the code check entirely; ExceptionUtil is
                        // given the throwable, the log tag, the action label and the listener.
                        ExceptionUtil.throwExceptionWithString(e, TAG, "修改密码", listener);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // showErrorMsg runs before the code check, so it is called for successful
                        // and rejected responses alike.
                        response.showErrorMsg(context);
                        // Codes up to and including 100 count as success: a code of 100 passes the
                        // response to the listener, while 101 passes null, so listeners tell the
                        // outcome apart by checking the first argument for null.
                        if (response.getCode() <= 100) {
                            Log.d(TAG, "修改密码成功");
                            listener.onCompleted(response, response.getMsg());
                        } else {
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * 修改认证密码
     *
     * @param context   Context实例
     * @param password  验证密码
     * @param listener  Listener实例，处理返回数据
     */
    public static void setPassword(TelmenexClient client, final Context context, String password, final OnRequestCompletedListener listener) {
        SetPasswordRequest request = new SetPasswordRequest();
        request.setPassword(password);
        // The machine code comes from the device IMEI via UserAgentUtil rather than from the
        // caller.
        request.setMachine_code(UserAgentUtil.INSTANCE.getImei(context));
        client.getAccountService().setPassword(request)
                .subscribeOn(Schedulers.io())//请求网络在新线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "修改密码完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.throwExceptionWithString(e, TAG, "修改密码", listener);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        // This success log is written before the code is checked, so it also
                        // appears for rejected requests.
                        Log.d(TAG, "修改密码成功");
                        response.showErrorMsg(context);
                        if (response.getCode() <= 100) {
                            // On success the listener gets a fixed message rather than the
                            // server's msg; on failure it gets the server's msg.
                            listener.onCompleted(response, "修改密码成功");
                        } else {
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * 修改认证密码
     *
     * @param context    Context实例
     * @param phone      手机号
     * @param verifyCode 验证码
     * @param password   验证密码
     * @param listener   Listener实例，处理返回数据
     */
    public static void setPasswordByPhone(TelmenexClient client, final Context context, String phone, int verifyCode, String password, final OnRequestCompletedListener listener) {
        SetPasswordByPhoneRequest request = new SetPasswordByPhoneRequest();
        request.setPhone(phone);
        request.setVerify_code(verifyCode);
        request.setPassword(password);
        request.setMachine_code(UserAgentUtil.INSTANCE.getImei(context));
        // The phone-based request object goes through the same setPassword call on the account
        // service as setPassword uses, and the response handling below matches that method.
        client.getAccountService().setPassword(request)
                .subscribeOn(Schedulers.io())//请求网络在新线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "修改密码完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.throwExceptionWithString(e, TAG, "修改密码", listener);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        Log.d(TAG, "修改密码成功");
                        response.showErrorMsg(context);
                        if (response.getCode() <= 100) {
                            listener.onCompleted(response, "修改密码成功");
                        } else {
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }


    /**
     * 绑定手机号
     *
     * @param context    Context实例
     * @param phone      手机号
     * @param verifyCode 验证码
     * @param listener   Listener实例，处理返回数据
     */
    public static void bindPhone(TelmenexClient client, final Context context, String phone, int verifyCode, final OnRequestCompletedListener listener) {
        BindUserRequest request = new BindUserRequest();
        request.setPhone(phone);
        request.setVerify_code(verifyCode);
        // Only the phone and verification code are sent; no machine code is attached to this
        // request.
        client.getAccountService().bindUser(request)
                .subscribeOn(Schedulers.io())//请求网络在新线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "绑定手机完成");

                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.throwExceptionWithString(e, TAG, "绑定手机", listener);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        response.showErrorMsg(context);
                        if (response.getCode() <= 100) {
                            Log.d(TAG, "绑定手机成功");
                            listener.onCompleted(response, response.getMsg());
                        } else {
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * 解绑第三方用户
     *
     * @param context     Context实例
     * @param thirdUserId 第三方系统ID
     * @param listener    Listener实例，处理返回数据
     */
    public static void unBindThirdUser(TelmenexClient client, final Context context, int thirdUserId, final OnRequestCompletedListener listener) {
        // The third-party id is passed straight to the service call with no request object around
        // it.
        client.getAccountService().unBindThirdUser(thirdUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "解绑完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.throwExceptionWithString(e, TAG, "解绑", listener);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.d(TAG, "解绑成功");
                        // Any body counts as success: it is not read, and a fresh Object serves as
                        // a non-null result so listeners that check for null see success.
                        listener.onCompleted(new Object(), "解绑成功");
                    }
                });
    }
}
