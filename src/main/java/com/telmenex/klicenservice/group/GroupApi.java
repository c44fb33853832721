/*
 * Wraps each GroupService call in a static helper that reports through an
 * OnRequestCompletedListener. Every helper follows one path: take the Retrofit client from the
 * application object, subscribe on the io scheduler, observe on the Android main thread, then map
 * the BaseResponse envelope to a result and a message. In the common case a server success gives
 * the payload with a success text, a server refusal gives null with the server's msg, and a
 * transport error is logged and gives null with an empty text. joinVehicleGroup, leaveGroup,
 * stateGroup, joinedGroup and getVehiclePosition each change part of that mapping, as noted at
 * each.
 */
package com.telmenex.klicenservice.group;

import android.app.Activity;
import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.group.modle.CreateGroupResponse;
import com.telmenex.klicenservice.group.modle.JoinGroupRequest;
import com.telmenex.klicenservice.group.modle.JoinVehicleGroupRequest;
import com.telmenex.klicenservice.group.modle.JoinedGroupResponse;
import com.telmenex.klicenservice.group.modle.RongTokenResponse;
import com.telmenex.klicenservice.group.modle.StateGroupResponse;
import com.telmenex.klicenservice.group.modle.VehiclePositionResponse;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.logex.Log;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no state; the helpers are static and share only the log TAG.
 */
public class GroupApi {
    private static final String TAG = GroupApi.class.getSimpleName();

    /**
     * 创建车队
     */
    public static void createGroup(Context context, final OnRequestCompletedListener<CreateGroupResponse> listener) {
        // The cast requires the application object to be a RetrofitApplication; any other type
        // throws ClassCastException before a request is made.
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        // The Subscription is dropped, so the request runs to its end and the listener is called
        // even if the caller no longer needs the result.
        application.getClient().getGroupService().createGroup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CreateGroupResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network, HTTP status and body parsing errors land here; the listener
                        // sees null with an empty message, the same pair several other failure
                        // paths in this class produce.
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null, "");
                    }

                    @Override
                    public void onNext(BaseResponse<CreateGroupResponse> response) {
                        // isSuccess alone picks the branch, because a refusal from the server
                        // still arrives in onNext rather than onError.
                        if (response.isSuccess()) {
                            listener.onCompleted(response.getData(), "成功");
                        } else {
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });

    }

    /**
     * Sends the JoinGroupRequest and, on success, hands back the JoinedGroupResponse payload;
     * failures follow the same null-plus-message rules as createGroup.
     */
    public static void joinGroup(Context context, final JoinGroupRequest joinGroupRequest, final OnRequestCompletedListener<JoinedGroupResponse> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getGroupService().joinGroup(joinGroupRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<JoinedGroupResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null, "");
                    }

                    @Override
                    public void onNext(BaseResponse<JoinedGroupResponse> response) {
                        if (response.isSuccess()) {
                            listener.onCompleted(response.getData(), "成功");
                        } else {
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * The Boolean result has three states: true on server success, false on a server refusal, and
     * null after a transport error, so a listener must check for null before unboxing it.
     */
    public static void joinVehicleGroup(Context context, int groupId, final JoinVehicleGroupRequest request, final OnRequestCompletedListener<Boolean> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        // Both groupId and the request body go straight to GroupService.joinVehicleGroup; this
        // helper does not check either value.
        application.getClient().getGroupService().joinVehicleGroup(groupId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null, "");
                    }

                    @Override
                    public void onNext(BaseResponse<Void> response) {
                        if (response.isSuccess()) {
                            listener.onCompleted(true, "成功");
                        } else {
                            listener.onCompleted(false, response.getMsg());
                        }
                    }
                });
    }

    /**
     * 离开车队
     */
    public static void leaveGroup(Context context, int instanceId, final OnRequestCompletedListener<BaseResponse<Void>> listener) {
        // The listener receives the whole BaseResponse body rather than a payload on both server
        // outcomes, so it has to call isSuccess itself; only a transport error gives null.
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getGroupService().leaveGroup(instanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Void>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null,"");
                    }

                    @Override
                    public void onNext(BaseResponse<Void> body) {
                        // The body is passed unchanged on both branches; only the message differs,
                        // a success text versus the server's msg.
                        if(body.isSuccess()){
                            listener.onCompleted(body, "成功");
                        }else{
                            listener.onCompleted(body, body.getMsg());
                        }
                    }
                });
    }

    /**
     * Takes an Activity, but only its application context is used and the subscriber does not
     * reference the Activity itself.
     */
    public static void stateGroup(Activity context, int groupId, final OnRequestCompletedListener<StateGroupResponse> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getGroupService().stateGroup(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<StateGroupResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null, "");
                    }

                    @Override
                    public void onNext(BaseResponse<StateGroupResponse> response) {
                        // One specific server message is folded into the same null and empty-text
                        // pair a transport error gives, so the listener cannot tell that refusal
                        // from a lost connection.
                        if (response.isSuccess()) {
                            listener.onCompleted(response.getData(), "成功");
                        } else {
                            // A failed response whose msg is null is reported as (null, "").
                            if (response.getMsg() != null) {
                                try {
                                    // Exact, case-sensitive match on the literal server text; any
                                    // other wording, even with extra spaces, is passed through to
                                    // the listener.
                                    if (response.getMsg().equals("未找到该实例")) {
                                        listener.onCompleted(null, "");
                                    } else {
                                        listener.onCompleted(null, response.getMsg());
                                    }
                                } catch (Exception e) {
                                    // This catch also covers exceptions thrown by the listener in
                                    // the two calls above, in which case the listener is called a
                                    // second time with null and an empty text.
                                    listener.onCompleted(null, "");
                                }
                            } else {
                                listener.onCompleted(null, "");
                            }
                        }
                    }
                });
    }
    /**
     * 获取已加入车队列表
     */
    public static void joinedGroup(Context context, final OnRequestCompletedListener<List<JoinedGroupResponse>> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getGroupService().joinedGroup()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<JoinedGroupResponse>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        // The only transport-error path in this class that passes a fixed,
                        // non-empty message, so the listener can show it as is.
                        listener.onCompleted(null,"数据加载失败");
                    }

                    @Override
                    public void onNext(BaseResponse<List<JoinedGroupResponse>> response) {
                        if(response.isSuccess()){
                            listener.onCompleted(response.getData(), "成功");
                        }else{
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });

    }

    /**
     * 获取融云 token
     */
    public static void getToken(Context context, final OnRequestCompletedListener<RongTokenResponse> listener) {
        // Follows the common mapping: the payload with a success text, null with the server's msg,
        // or null with an empty text after a transport error.
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getGroupService().getToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<RongTokenResponse>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null,"");
                    }

                    @Override
                    public void onNext(BaseResponse<RongTokenResponse> response) {
                        if(response.isSuccess()){
                            listener.onCompleted(response.getData(), "成功");
                        }else{
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * 获取车辆位置信息
     */
    public static void getVehiclePosition(Context context, int instanceId, List<Integer> userIds, final OnRequestCompletedListener<List<VehiclePositionResponse>> listener) {
        // instanceId and userIds are handed to the service as given; an empty or null userIds list
        // is not checked here.
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getGroupService().getVehiclePosition(instanceId, userIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<VehiclePositionResponse>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null,"");
                    }

                    @Override
                    public void onNext(BaseResponse<List<VehiclePositionResponse>> response) {
                        if(response.isSuccess()){
                            // Success comes with an empty message here, unlike the other helpers,
                            // so a listener must not read an empty message as failure and should
                            // test the data for null instead.
                            listener.onCompleted(response.getData(), "");
                        }else{
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }
}
