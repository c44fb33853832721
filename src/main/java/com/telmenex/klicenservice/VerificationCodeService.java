/*
 * Checks a phone-binding verification code against the server. checkBindPhoneCode fills a
 * CodeCheckRequest with the phone, the bind-phone type and the code, then hands it to the private
 * checkCode. checkCode sends it through the Retrofit client on the IO scheduler and reports back
 * on the main thread.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.Request.CodeCheckRequest;
import com.telmenex.klicenservice.constant.RequestType;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerificationCodeService {

    public static String TAG = "VerificationCodeService";

    public static void checkBindPhoneCode(Context context, String phone, int verifyCode, OnRequestCompletedListener listener) {
        CodeCheckRequest request = new CodeCheckRequest();
        request.setPhone(phone);
        // The type field fixes which purpose the code is checked for; here it is always phone
        // binding.
        request.setType(RequestType.CODE_TYPE_BIND_PHONE);
        request.setVerify_code(verifyCode);
        checkCode(context, request, listener);
    }

    /**
     * 验证验证码
     *
     * @param context
     * @param request
     * @param listener
     */
    private static void checkCode(final Context context, CodeCheckRequest request, final OnRequestCompletedListener listener) {
        // The application context is cast, so any Context works as long as its application is a
        // RetrofitApplication.
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getVerificationCodeService()
                .checkCode(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "验证验证码完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are passed to ExceptionUtil with the operation label and the
                        // listener.
                        ExceptionUtil.throwExceptionWithString(e, TAG, "验证验证码", listener);
                    }

                    @Override
                    public void onNext(BaseResponse response) {
                        Log.d(TAG, "验证验证码成功");
                        // The whole BaseResponse is delivered whether or not the check succeeded,
                        // so the caller inspects it to tell a valid code from a rejected one.
                        listener.onCompleted(response, response.getMsg());
                    }
                });
    }
}
