/*
 * Reports user actions and experience events to the growth service as fire-and-forget requests:
 * callers get no callback, and results and failures are only logged. The named post methods each
 * fix one operation key and pass it to postOperator, which wraps it in an Op_recordRequest. addExp
 * sends a caller-supplied key to the experience endpoint instead. Requests run on the io
 * scheduler, with logging on the main thread.
 */
package com.telmenex.klicenservice;

import com.telmenex.klicenservice.Request.ExpRuleResponse;
import com.telmenex.klicenservice.Response.SuccessResponse;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.Op_recordRequest;
import com.telmenex.logex.Log;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GrowthApi {

    private static final String TAG = "GrowthApi";

    public static final String ADD_EXP_KEY_ALARM = "alarm";

    /**
     * Sends one operation record; there is no listener, so the caller cannot learn whether it
     * reached the server.
     */
    private static void postOperator(RetrofitApplication application, String key) {
        // Final copy of the key so the anonymous subscriber can include it in its log lines.
        final String operator = key;
        application.getClient()
                .getGrowthService()
                .postOp_record(new Op_recordRequest(key))
                .subscribeOn(Schedulers.io())//请求网络在新线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(new Subscriber<BaseResponse<SuccessResponse>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError 将 " + operator + " 操作通知给服务器", e);
                    }

                    @Override
                    public void onNext(BaseResponse<SuccessResponse> stringBaseResponse) {
                        Log.d(TAG, "将" + operator + "操作发送给服务器");
                        // A null wrapper ends handling quietly; otherwise only the data payload is
                        // logged, and String.valueOf keeps a null payload from throwing.
                        if (stringBaseResponse == null) {
                            return;
                        }
                        SuccessResponse response = stringBaseResponse.getData();
                        Log.d(TAG, "onNext SuccessResponse:" + String.valueOf(response));
                    }
                });
    }

    /**
     * Each of these wrappers differs only in its fixed key: signin, open, comment, share_track,
     * report or car_service.
     */
    public static void postSigninOperator(RetrofitApplication application) {
        String operator = "signin";
        postOperator(application, operator);
    }

    public static void postOpenOperator(RetrofitApplication application) {
        String operator = "open";
        postOperator(application, operator);
    }

    public static void postCommentOperator(RetrofitApplication application) {
        String operator = "comment";
        postOperator(application, operator);
    }

    public static void postTrackOperator(RetrofitApplication application) {
        String operator = "share_track";
        postOperator(application, operator);
    }

    public static void postReportOperator(RetrofitApplication application) {
        String operator = "report";
        postOperator(application, operator);
    }

    public static void postCarServiceOperator(RetrofitApplication application) {
        String operator = "car_service";
        postOperator(application, operator);
    }

    /**
     * addExpKey goes straight to postExp_record; unlike postOperator, it is not wrapped in a
     * request object.
     */
    public static void addExp(RetrofitApplication application, String addExpKey) {
        application.getClient()
                .getGrowthService()
                .postExp_record(addExpKey)
                .subscribeOn(Schedulers.io())//请求网络在新线程
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .subscribe(new Subscriber<BaseResponse<ExpRuleResponse>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                    }

                    @Override
                    public void onNext(BaseResponse<ExpRuleResponse> baseResponse) {
                        // The catch covers a null response or missing data payload, which would
                        // otherwise throw NullPointerException inside the subscriber; the failure
                        // is only printed.
                        try {
                            Log.d(TAG, "onNext baseResponse.data.success:" + baseResponse.getData().isSuccess());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
