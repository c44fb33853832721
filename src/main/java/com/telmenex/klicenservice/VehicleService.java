/*
 * Static helpers that send vehicle-related requests through the Retrofit client held by the
 * application object, run them on the RxJava IO scheduler and hand results back on the Android
 * main thread to a caller-supplied listener. getVehicleList fetches two lists and merges them into
 * one callback. The peccancy methods either post a list of vehicle IDs or change one vehicle's
 * peccancy_subscribe field through the VIP vehicle update call. editVehicle goes through a
 * separate POST executor instead of Retrofit. The context must be an Activity or have a
 * RetrofitApplication as its application, depending on the method, or the cast throws.
 */
package com.telmenex.klicenservice;

import android.app.Activity;
import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.PostWithTicketExecutor;
import com.telmenex.klicenservice.Request.EditVehicleRequest;
import com.telmenex.klicenservice.Response.CommonHttpResponse;
import com.telmenex.klicenservice.model.PageResponse;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class VehicleService {
    public static final String TAG = "VehicleService";

    /**
     * 获取车辆列表
     */
    public static void getVehicleList(Context context, final TelmenexWebService.OnGetVehicleListCompleted listener) {
        // The doOnError hook is empty, so an error from the normal list still reaches the combined
        // subscriber's onError.
        final Observable<BaseResponse<List<Vehicle>>> observableNormal = ((RetrofitApplication) context.getApplicationContext()).getClient().getVehicleService()
                .getNormalVehicleList()
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 错误交由订阅者处理
                    }
                });
        final Observable<BaseResponse<List<Vehicle>>> observableVip = ((RetrofitApplication) context.getApplicationContext()).getClient().getVehicleService()
                .getVipVehicleList()
                .subscribeOn(Schedulers.io());
        // combineLatest emits only after both sources have emitted, pairing the latest normal and
        // VIP responses; if either source fails, the combined stream fails and onError runs. Index
        // 0 of the returned array is always the normal list and index 1 the VIP list.
        Observable.combineLatest(observableNormal, observableVip, new Func2<BaseResponse<List<Vehicle>>, BaseResponse<List<Vehicle>>, PageResponse[]>() {
            @Override
            public PageResponse[] call(BaseResponse<List<Vehicle>> normalResponse, BaseResponse<List<Vehicle>> vipResponse) {
                // When both payloads are null, empty lists stand in for them; if only one is null
                // it passes through as null and onNext falls back to an empty list for it.
                if (normalResponse.getData() == null && vipResponse.getData() == null) {
                    List fakeNormalList = new ArrayList<Vehicle>();
                    List fakeVipList = new ArrayList<Vehicle>();
                    PageResponse[] r = {new PageResponse<Vehicle>().setResults(fakeNormalList), new PageResponse<Vehicle>().setResults(fakeVipList)};
                    return r;
                } else {
                    PageResponse[] r = {new PageResponse<Vehicle>().setResults(normalResponse.getData()), new PageResponse<Vehicle>().setResults(vipResponse.getData())};
                    return r;
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PageResponse[]>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "onError: ");
                        // On any failure the listener gets null for both lists, not empty lists,
                        // so it has to handle null.
                        listener.completed(null, null);
                    }

                    @Override
                    public void onNext(PageResponse[] pageResponses) {
                        // Empty lists are the defaults and are replaced only by non-null results.
                        // Example: normal data [A, B] and VIP data null give completed([A, B],
                        // []).
                        List vehicleListNormal = new ArrayList<Vehicle>();
                        List vehicleListVip = new ArrayList<Vehicle>();
                        PageResponse normalPageResponse = pageResponses[0];
                        PageResponse vipPageResponse = pageResponses[1];
                        if (vipPageResponse != null) {
                            vehicleListVip = vipPageResponse.getResults() != null ? vipPageResponse.getResults() : vehicleListVip;
                        }
                        if (normalPageResponse != null) {
                            vehicleListNormal = normalPageResponse.getResults() != null ? normalPageResponse.getResults() : vehicleListNormal;
                        }
                        // The listener takes ArrayList, so both lists are cast; the empty defaults
                        // above are ArrayList, and a result list of another List type would throw
                        // ClassCastException here.
                        listener.completed((ArrayList<Vehicle>) vehicleListNormal,
                                (ArrayList<Vehicle>) vehicleListVip);
                    }

                    @Override
                    public void onStart() {
                    }
                });
    }

    /**
     * 订阅违章
     *
     * @param vehicleIdList
     * @param listener
     */
    @Deprecated
    public static void subscribePeccancy(Context context, final List<Integer> vehicleIdList, final OnRequestCompletedListener<List<Vehicle>> listener) {
        // The context is cast to Activity, so passing a Service or application context throws
        // ClassCastException.
        RetrofitApplication application = (RetrofitApplication) ((Activity) context).getApplication();
        application.getClient().getVehicleService()
                .subscribePeccancy(vehicleIdList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<Vehicle>>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "订阅完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error and an operation label go to ExceptionUtil together with the
                        // listener.
                        ExceptionUtil.throwExceptionWithString(e, TAG, "订阅", listener);
                    }

                    @Override
                    public void onNext(BaseResponse<List<Vehicle>> response) {
                        Log.d(TAG, "订阅成功");
                        // The data is passed on success and on failure alike; only the message
                        // differs: fixed text on success, the server's msg otherwise.
                        if (response.isSuccess()) {
                            listener.onCompleted(response.getData(), "订阅成功");
                        } else {
                            listener.onCompleted(response.getData(), response.getMsg());
                        }
                    }
                });
    }

    /**
     * Subscribes a single vehicle by setting its peccancy_subscribe field to "true" through the
     * VIP vehicle update call; the listener receives the updated vehicle.
     */
    public static void subscribePeccancy2(final Context context, final int vehicleId, final OnRequestCompletedListener<Vehicle> listener) {

        Map<String, String> fields = new HashMap<>();
        fields.put("peccancy_subscribe", "true");
        // 车辆ID为0时不订阅
        if (vehicleId == 0) {
            // Returning here means no request is made and the listener is never called.
            return;
        }
        RetrofitApplication application = (RetrofitApplication) ((Activity) context).getApplication();
        //这里使用修改的
        Observable<BaseResponse<Vehicle>> observable;
        // The field map holds only peccancy_subscribe, so this update sends just that one field.
        observable = application.getClient().getVehicleService()
                .updateVipVehicle(vehicleId, fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new Subscriber<BaseResponse<Vehicle>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ExceptionUtil.throwExceptionWithString(e, TAG, "订阅", listener);
            }

            @Override
            public void onNext(BaseResponse<Vehicle> response) {
                Log.d(TAG, "订阅成功");
                if (response.isSuccess()) {
                    listener.onCompleted(response.getData(), "订阅成功");
                } else {
                    // As in the list version, the data is forwarded even when isSuccess is false.
                    listener.onCompleted(response.getData(), response.getMsg());
                }
            }
        });
    }

    /**
     * 取消订阅违章
     *
     * @param vehicleIdList
     * @param listener
     */
    @Deprecated
    public static void unsubscribePeccancy(final Context context, final List<Integer> vehicleIdList, final OnRequestCompletedListener<List<Vehicle>> listener) {
        RetrofitApplication application = (RetrofitApplication) ((Activity) context).getApplication();
        application.getClient().getVehicleService()
                .unsubscribePeccancy(vehicleIdList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<Vehicle>>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "取消订阅完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.throwExceptionWithString(e, TAG, "取消订阅", listener);
                    }

                    @Override
                    public void onNext(BaseResponse<List<Vehicle>> response) {
                        Log.d(TAG, "取消订阅成功");
                        if (response.isSuccess()) {
                            listener.onCompleted(response.getData(), "取消订阅成功");
                        } else {
                            // Unlike subscribePeccancy, a failed response passes null data, with
                            // the server's message.
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Mirror of subscribePeccancy2 with the field set to "false"; there is no check for vehicleId
     * 0 here, so the request is always sent.
     */
    public static void unsubscribePeccancy2(final Context context, final int vehicleId, final OnRequestCompletedListener<Vehicle> listener) {

        Map<String, String> fields = new HashMap<>();
        fields.put("peccancy_subscribe", "false");

        //这里使用修改的
        RetrofitApplication application = (RetrofitApplication) ((Activity) context).getApplication();
        application.getClient().getVehicleService()
                .updateVipVehicle(vehicleId, fields)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Vehicle>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "取消订阅完成");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ExceptionUtil.throwExceptionWithString(e, TAG, "取消订阅", listener);
                    }

                    @Override
                    public void onNext(BaseResponse<Vehicle> response) {
                        Log.d(TAG, "取消订阅成功");
                        if (response.isSuccess()) {
                            listener.onCompleted(response.getData(), "取消订阅成功");
                        } else {
                            // A failed response yields null data plus the server's message.
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * 编辑车辆
     *
     * @param request
     * @param listener
     */
    @Deprecated
    public static void editVehicle(Context context, EditVehicleRequest request, String TAG, OnRequestCompletedListener listener) {
        // Uses PostWithTicketExecutor with the application context, parsing the body as
        // CommonHttpResponse. The TAG parameter shadows the class constant and is what gets passed
        // to setTag.
        new PostWithTicketExecutor().setContext(context.getApplicationContext())
                .setUrl("http://c.carservice.example/api/updatevehicle/")
                .setRequest(request)
                .setResponseType(CommonHttpResponse.class)
                .setListener(listener)
                .setTag(TAG)
                .execute();
    }
}
