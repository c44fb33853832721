/*
 * Asks the server whether the user follows the WeChat official account and reports the answer to a
 * Boolean listener. The call runs on the IO scheduler, and the result is delivered on the main
 * thread; errors go to ExceptionUtil.
 */
package com.telmenex.klicenservice;

import android.app.Activity;
import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.model.WXBindStatus;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WXService {
    public static String TAG = "WXService";

    /**
     * 获取是否关注微信公众号
     *
     * @param context
     * @param listener
     */
    public static void getWXBindStatus(Context context,
                                       final OnRequestCompletedListener<Boolean> listener) {

        // The context must be an Activity; any other Context type throws ClassCastException on
        // this cast.
        RetrofitApplication application = (RetrofitApplication) ((Activity) context).getApplication();
        application.getClient().getWxService()
                .getWXBindStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<WXBindStatus>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "获取关注微信公众号状态完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.throwExceptionWithString(e, TAG, "获取关注微信公众号状态", listener);
                    }

                    @Override
                    public void onNext(BaseResponse<WXBindStatus> response) {
                        Log.d(TAG, "获取关注微信公众号状态成功");
                        if (response.isSuccess()) {
                            // On success the Boolean comes from WXBindStatus.isFocused(); a null
                            // data object would throw NullPointerException here.
                            listener.onCompleted((response.getData()).isFocused(), "获取关注微信公众号状态成功");
                        } else {
                            // A failed response passes null with the same message text as success,
                            // so only the null value marks the failure.
                            listener.onCompleted(null, "获取关注微信公众号状态成功");
                        }
                    }
                });
    }
}
