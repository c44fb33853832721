/*
 * Wraps the server's security lock, safety index and vehicle report calls as static methods. Each
 * one takes the client from the RetrofitApplication behind the Context, runs the request on an
 * RxJava IO thread and answers on the Android main thread through an OnRequestCompletedListener. A
 * successful BaseResponse passes its data (or true for deletion) with a fixed text. An
 * unsuccessful one passes null with the server's msg. Locks are listed per vehicle, created from a
 * Lock, modified by the Lock's id and deleted by id.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.DateTimeUtil;
import com.google.gson.Gson;
import com.telmenex.klicenservice.Request.CreateLockRequest;
import com.telmenex.klicenservice.Response.GetSecurityIndexResponse;
import com.telmenex.klicenservice.model.Lock;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.VehicleReportResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SecurityService {
    /**
     * Log tag for this class, also handed to ExceptionUtil so error reports carry it.
     */
    public static final String TAG = "SecurityService";

    /**
     * Lists the locks of one vehicle. The list is passed on from getData as the server returned
     * it, so it may be empty or null.
     */
    public static void getSecurityLockList(Context context, int vehicle_id, final OnRequestCompletedListener<List<Lock>> callback)
    {
        RetrofitApplication application = ((RetrofitApplication) context.getApplicationContext());
        application.getClient().getSecurityService().getSecurityLockList(vehicle_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<Lock>>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "获取安全锁列表" + " onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "获取安全锁列表" + " onError: ");
                        ExceptionUtil.throwExceptionWithString(e, TAG, "获取安全锁列表", callback);
                    }

                    @Override
                    public void onNext(BaseResponse<List<Lock>> response) {
                        Log.d(TAG, "获取安全锁列表" + " onNext: ");

                        if (response.isSuccess())
                        {
                            callback.onCompleted(response.getData(), "获取安全锁列表成功");
                        }
                        else
                        {
                            callback.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Creates a lock from the given Lock and, on success, returns the server's copy of it rather
     * than the one passed in.
     */
    public static void addSecurityLock(Context context, Lock lock, final OnRequestCompletedListener<Lock> callback)
    {
        // A vehicle of 0 is rejected before any request. The callback then gets null with an empty
        // message at once, on the caller's thread rather than the main thread.
        if (lock.getVehicle() == 0)
        {
            callback.onCompleted(null, "");
            return;
        }

        // The request carries the vehicle id twice: once as vehicle_id and once inside the Lock,
        // which is set as fence.
        CreateLockRequest request = new CreateLockRequest();
        request.setVehicle_id(lock.getVehicle());
        request.setFence(lock);

        RetrofitApplication application = ((RetrofitApplication) context.getApplicationContext());
        application.getClient().getSecurityService().addSecurityLock(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Lock>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "添加安全锁" + " onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "添加安全锁" + " onError: ");
                        ExceptionUtil.throwExceptionWithString(e, TAG, "添加安全锁", callback);
                        callback.onCompleted(null, "");
                    }

                    @Override
                    public void onNext(BaseResponse<Lock> response) {
                        Log.d(TAG, "添加安全锁" + " onNext: ");

                        if (response.isSuccess())
                        {
                            callback.onCompleted(response.getData(), "添加安全锁成功");
                        }
                        else
                        {
                            callback.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Sends the whole Lock as the new state, addressed by lock.getId(). Unlike addSecurityLock, no
     * local check is made on the id or the vehicle. The raw listener receives the server's updated
     * Lock untyped.
     */
    public static void modifySecurityLock(Context context, Lock lock, final OnRequestCompletedListener callback)
    {
        RetrofitApplication application = ((RetrofitApplication) context.getApplicationContext());
        application.getClient().getSecurityService().modifySecurityLock(lock.getId(), lock)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Lock>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "修改安全锁" + " onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "修改安全锁" + " onError: ");
                        ExceptionUtil.throwExceptionWithString(e, TAG, "修改安全锁", callback);
                    }

                    @Override
                    public void onNext(BaseResponse<Lock> response) {
                        Log.d(TAG, "修改安全锁" + " onNext: ");

                        if (response.isSuccess())
                        {
                            callback.onCompleted(response.getData(), "修改安全锁成功");
                        }
                        else
                        {
                            callback.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Deletes the lock with this id. The Boolean data from the server is ignored, so success alone
     * yields true.
     */
    public static void deleteSecurityLock(Context context, int id, final OnRequestCompletedListener<Boolean> callback)
    {
        RetrofitApplication application = ((RetrofitApplication) context.getApplicationContext());
        application.getClient().getSecurityService().deleteSecurityLock(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BaseResponse<Boolean>>() {
                @Override
                public void onCompleted() {
                    Log.d(TAG, "删除安全锁" + " onCompleted: ");
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "删除安全锁" + " onError: ");
                    // Errors give a fixed failure text with null data instead of going through
                    // ExceptionUtil.
                    callback.onCompleted(null, "安全锁删除失败");
                }

                @Override
                public void onNext(BaseResponse<Boolean> response) {
                    Log.d(TAG, "删除安全锁" + " onNext: ");

                    if (response.isSuccess())
                        callback.onCompleted(true, "删除安全锁成功");
                    else
                        callback.onCompleted(null, response.getMsg());
                }
            });
    }

    /**
     * The safety index of the vehicle in the city: a vehicle with a device goes as vehicle, one
     * without as normal_vehicle. The server's data is read as a GetSecurityIndexResponse.
     */
    public static void getSecurityIndex(Context context, int vehicle_id, boolean isVip, String city, final OnRequestCompletedListener<GetSecurityIndexResponse> callback) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        // isVip picks which of the first two arguments carries vehicle_id, and the other is null.
        // Both ternaries have type Integer, so vehicle_id is boxed. For vehicle_id 42 the call is
        // getSafetyindex(42, null, city) when isVip is true and getSafetyindex(null, 42, city)
        // when it is false.
        application.getClient().getSecurityService().getSafetyindex(isVip ? vehicle_id : null, isVip ? null : vehicle_id, city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "获取安全指数" + " onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "获取安全指数" + " onError: ");
                        ExceptionUtil.throwExceptionWithString(e, TAG, "获取安全指数", callback);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            // The data arrives as an untyped Object, so Gson writes it back to
                            // JSON and reads it again as a GetSecurityIndexResponse. Fields that
                            // class lacks are dropped, and null data comes out as null.
                            Gson gson = new Gson();
                            callback.onCompleted(gson.fromJson(gson.toJson(response.getData()), GetSecurityIndexResponse.class), "获取安全指数成功");
                        } else {
                            callback.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Fetches a vehicle report for a date range. Both dates are turned into strings by
     * DateTimeUtil from their epoch milliseconds before the call, so neither from nor to may be
     * null. The raw listener gets the VehicleReportResponse untyped.
     */
    public static void getVehicleReport(Context context, int vid, Date from, Date to, final OnRequestCompletedListener callback) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        Observable<BaseResponse<VehicleReportResponse>> call = application.getClient().getSecurityService().getReport(vid,
                DateTimeUtil.INSTANCE.getDateString(from.getTime()),DateTimeUtil.INSTANCE.getDateString(to.getTime()));

        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<VehicleReportResponse>>() {
            @Override
            public void onCompleted() {
                Log.d(TAG, "获取车辆报告数据" + " onCompleted: ");
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "获取车辆报告数据" + " onError: ");
                ExceptionUtil.throwExceptionWithString(e, TAG, "获取车辆报告数据", callback);
            }

            @Override
            public void onNext(BaseResponse<VehicleReportResponse> response) {
                Log.d(TAG, "获取车辆报告数据" + " onNext: ");

                if (response.isSuccess())
                    callback.onCompleted(response.getData(), "获取车辆报告数据成功");
                else
                    callback.onCompleted(null, response.getMsg());
            }
        });
    }
}
