/*
 * Wraps the scene service calls in static helpers that turn each RxJava response into one callback
 * on an OnRequestCompletedListener. Every method reaches the shared Retrofit client by casting the
 * context's application to RetrofitApplication, runs the request on the io scheduler and delivers
 * results on the Android main thread. A successful wrapper passes the data, or true, to the
 * listener; a failed wrapper or a thrown error passes null, or false, with a message whose source
 * varies by method: a fixed text, the server's msg, or the exception's toString().
 */
package com.telmenex.klicenservice.scene;

import android.content.Context;
import android.support.annotation.NonNull;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.Request.DeleteHistorySceneRequest;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.scene.modle.CreateSceneRequest;
import com.telmenex.klicenservice.scene.modle.CreateSuccessBean;
import com.telmenex.klicenservice.scene.modle.SceneHistoryBean;
import com.telmenex.klicenservice.scene.modle.SceneListBean;
import com.telmenex.logex.Log;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SceneApi {
    /**
     * Used as the log tag in every onError below.
     */
    private static final String TAG = "SceneApi";

    public static void getSceneList(Context context, int vehicleId, OnRequestCompletedListener<SceneListBean> listener) {
        // The cast throws ClassCastException before any request starts if the application object
        // is not a RetrofitApplication.
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        // subscribeOn moves the HTTP call off the caller's thread; observeOn makes onNext and
        // onError, and so the listener, run on the main thread.
        application.getClient().getSceneService().getSceneList(vehicleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<SceneListBean>>>() {
                    // Left empty because onNext already notified the listener; Retrofit emits one
                    // response and then completes, so the listener fires once per call.
                    @Override
                    public void onCompleted() {
                    }

                    // Covers transport failures and non-2xx HTTP statuses, which Retrofit raises
                    // as errors instead of passing to onNext.
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null, "失败");
                    }

                    @Override
                    public void onNext(BaseResponse<List<SceneListBean>> response) {
                        // Only the first scene is reported: data [A, B] gives A with 成功, while an
                        // empty or null list, even on a successful wrapper, gives null with 失败,
                        // the same as a failed wrapper.
                        if (response.isSuccess() && !Util.INSTANCE.isNullOrEmpty(response.getData())) {
                            listener.onCompleted(response.getData().get(0), "成功");
                        } else {
                            listener.onCompleted(null, "失败");
                        }
                    }
                });
    }

    public static void postScene(Context context, @NonNull CreateSceneRequest request, OnRequestCompletedListener<CreateSuccessBean> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getSceneService().postScene(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<CreateSuccessBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null, "失败");
                    }

                    @Override
                    public void onNext(BaseResponse<CreateSuccessBean> response) {
                        // The server's msg is forwarded on failure here, whereas getSceneList
                        // reports its fixed text in every failure case.
                        if (response.isSuccess()) {
                            listener.onCompleted(response.getData(), "成功");
                        } else {
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * BaseResponse<Void> carries no payload, so the outcome is reduced to a Boolean for the
     * listener.
     */
    public static void updateScene(Context context, @NonNull int sceneId, @NonNull CreateSceneRequest request, OnRequestCompletedListener<Boolean> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getSceneService().updateScene(sceneId, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Void>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(false, "失败");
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

    public static void getHistoryScene(Context context, @NonNull int sceneId, OnRequestCompletedListener<List<SceneHistoryBean>> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getSceneService().getHistoryScene(sceneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<List<SceneHistoryBean>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception's toString() becomes the message, so the listener sees the
                        // exception class and its detail text.
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(null, e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<List<SceneHistoryBean>> response) {
                        if (response.isSuccess()) {
                            // The message is null on success, so listeners cannot rely on it to
                            // tell success from failure; a null list on failure does that.
                            listener.onCompleted(response.getData(), null);
                        } else {
                            listener.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * record_ids is handed to the service call together with sceneId; how it is encoded is decided
     * by that service method.
     */
    public static void deleteHistoryScene(Context context, @NonNull int sceneId, @NonNull DeleteHistorySceneRequest record_ids, OnRequestCompletedListener<Boolean> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getSceneService().deleteHistoryScene(sceneId, record_ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Void>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(false, e.toString());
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
     * Same flow as deleteHistoryScene but with no record list; true is reported only when the
     * wrapper says success.
     */
    public static void deleteHistorySceneALL(Context context, @NonNull int sceneId, OnRequestCompletedListener<Boolean> listener) {
        RetrofitApplication application = (RetrofitApplication) context.getApplicationContext();
        application.getClient().getSceneService().deleteHistorySceneALL(sceneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Void>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError ", e);
                        listener.onCompleted(false, e.toString());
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
}
