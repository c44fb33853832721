/*
 * Wraps the two FunctionService calls in static helpers that report through an
 * OnRequestCompletedListener instead of returning a value. Each helper takes the Retrofit client
 * from the application object, runs the request on the RxJava io scheduler and calls the listener
 * on the Android main thread. A transport error is logged and reported as a null or false result
 * rather than thrown to the caller.
 */
package com.telmenex.klicenservice.function;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.function.model.UserFunctionRequest;
import com.telmenex.klicenservice.function.model.UserFunctionResponse;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.Unwrap;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FunctionApi {
    private static final String TAG = FunctionApi.class.getSimpleName();

    /**
     * Fetches the icon list and gives the listener the data with a success text, or null with an
     * empty message after an error. Unlike updateUserListIcon, the stream passes through
     * Unwrap.unwrap(), which changes it from BaseResponse<UserFunctionResponse> items to plain
     * UserFunctionResponse items before they reach onNext.
     */
    public static void getUserList(Context context, final OnRequestCompletedListener<UserFunctionResponse> listener) {
        // The application object must be a RetrofitApplication; any other type makes this cast
        // throw ClassCastException before a request is made.
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        // The Subscription returned by subscribe is not kept, so the request cannot be cancelled
        // from here and the listener is called whenever the reply arrives.
        application.getClient().getFunctionService().getUserList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(Unwrap.<UserFunctionResponse>unwrap())
                .subscribe(new Subscriber<UserFunctionResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onCompleted(null, "");
                        Log.e(TAG, "应用角标获取失败",e);
                    }

                    @Override
                    public void onNext(UserFunctionResponse data) {
                        listener.onCompleted(data, "成功");
                    }
                });
    }

    /**
     * Sends the edited list as the request body; the listener receives the server's success flag,
     * or false after a transport error.
     */
    public static void updateUserListIcon(Context context, List<UserFunctionRequest> data, final OnRequestCompletedListener<Boolean> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getFunctionService().updateUserList(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onCompleted(false,"应用角标获取失败");
                        Log.e(TAG,"应用角标获取失败",e);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        // A refusal from the server still arrives in onNext, so false here means
                        // the server answered but rejected the update; the message text is the
                        // same for true and false.
                        listener.onCompleted(response.isSuccess(),"应用角标获取成功");
                    }
                });
    }
}
