/*
 * Wraps the app's message calls as static methods. Each method builds a request body (a request
 * object, a map or plain ids) and gets the message API from the client held by the
 * RetrofitApplication behind the given Context. It runs the call on an RxJava IO thread and
 * delivers the outcome on the Android main thread. Results reach the caller only through an
 * OnRequestCompletedListener: a successful BaseResponse gives data or true with a fixed text, and
 * an unsuccessful one gives null with the server's msg. Errors go to ExceptionUtil or straight to
 * the callback, depending on the method.
 */
package com.telmenex.klicenservice;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.Request.DealMessageRequestNew;
import com.telmenex.klicenservice.Request.DeleteAllMessageRequest;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.DeleteMessageRequest;
import com.telmenex.klicenservice.rest.model.DeleteMessagesResponse;
import com.telmenex.klicenservice.rest.model.NotifyMessageErrorRequest;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no instance state. Every method returns before its network call finishes, so callers must
 * wait for the listener rather than a return value.
 */
public class MessageService {

    /**
     * Deletes the messages whose oids are listed, in one request. The list goes to setOids without
     * any check here, so an empty list is sent as is and the server's answer decides the outcome.
     */
    public static void deleteAlarmMessage(final Context context, final List<String> oids, final OnRequestCompletedListener<Boolean> callback)
    {
        DeleteMessageRequest request = new DeleteMessageRequest();
        request.setOids(oids);

        ((RetrofitApplication) context.getApplicationContext()).getClient().getMessageService().deleteMessages(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<BaseResponse<DeleteMessagesResponse>>() {
                @Override
                public void onCompleted() {
                    Log.d(TAG, "删除消息" + " onCompleted: ");
                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "删除消息" + " onError: ");
                    // Errors raised by the call are handed to ExceptionUtil with the tag, the
                    // action text and the callback, instead of calling the callback here.
                    ExceptionUtil.throwExceptionWithString(e, TAG, "删除消息", callback);
                }

                @Override
                public void onNext(BaseResponse<DeleteMessagesResponse> response) {
                    Log.d(TAG, "删除消息" + " onNext: ");
                    // isSuccess picks the branch. On success the callback gets true rather than
                    // the response data, so the DeleteMessagesResponse body is never passed on.
                    if (response.isSuccess())
                    {
                        callback.onCompleted(true, "删除消息成功");
                    }
                    else
                    {
                        callback.onCompleted(null, response.getMsg());
                    }
                }
            });
    }

    /**
     * Overload that works by vehicle instead of by oid list: it sends a DeleteAllMessageRequest
     * built from vehicle_id to the same deleteMessages call of the API.
     */
    public static void deleteAlarmMessage(final Context context, int vehicle_id, final OnRequestCompletedListener<Boolean> callback)
    {
        ((RetrofitApplication) context.getApplicationContext()).getClient().getMessageService().deleteMessages(new DeleteAllMessageRequest(vehicle_id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<DeleteMessagesResponse>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "删除消息" + " onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "删除消息" + " onError: ");
                        // Unlike the oid overload, errors skip ExceptionUtil. The callback gets
                        // null data and the exception's toString as its message.
                        callback.onCompleted(null, e.toString());
                    }

                    @Override
                    public void onNext(BaseResponse<DeleteMessagesResponse> response) {
                        Log.d(TAG, "删除消息" + " onNext: ");
                        if (response.isSuccess())
                        {
                            callback.onCompleted(true, "删除消息成功");
                        }
                        else
                        {
                            callback.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Reports the message with this oid as incorrect. Only the oid is set on the request, and
     * success yields true with the response body ignored.
     */
    public static void notifyMessageError(final Context context, final String oid, final OnRequestCompletedListener<Boolean> callback)
    {
        NotifyMessageErrorRequest request = new NotifyMessageErrorRequest();
        request.setOid(oid);

        ((RetrofitApplication) context.getApplicationContext()).getClient().getMessageService().notifyMessageError(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "反馈消息不正确" + " onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "反馈消息不正确" + " onError: ");
                        ExceptionUtil.throwExceptionWithString(e, TAG, "反馈消息不正确", callback);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        Log.d(TAG, "反馈消息不正确" + " onNext: ");
                        if (response.isSuccess())
                        {
                            callback.onCompleted(true, "反馈消息不正确成功");
                        }
                        else
                        {
                            callback.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Marks a message as handled, with by_user sent along as a flag. The listener is raw, so
     * whatever getData returns reaches the caller untyped and unchecked.
     */
    public static void dealMessage(final Context context, final String oid, final boolean by_user, final OnRequestCompletedListener callback)
    {
        DealMessageRequestNew request = new DealMessageRequestNew();
        request.setOid(oid);
        request.setBy_user(by_user);

        ((RetrofitApplication) context.getApplicationContext()).getClient().getMessageService().dealMessage(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "处理消息" + " onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "处理消息" + " onError: ");
                        ExceptionUtil.throwExceptionWithString(e, TAG, "处理消息", callback);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        Log.d(TAG, "处理消息" + " onNext: ");
                        if (response.isSuccess())
                        {
                            // Unlike the other methods here, success passes the server's data
                            // rather than true, so it may be null if the server sends none.
                            callback.onCompleted(response.getData(), "处理消息成功");
                        }
                        else
                        {
                            callback.onCompleted(null, response.getMsg());
                        }
                    }
                });
    }

    /**
     * Records, for the advisors' back end, that the alarm message with this advisor id reached the
     * app (old message centre; written from its caller). The callback may be null.
     */
    public static void recordMessage(final Context context, final int id, final String remark, final OnRequestCompletedListener<Boolean> callback)
    {
        // The body is a plain map rather than a request class, so the keys sent are exactly id and
        // remark. A null remark is still put in the map.
        java.util.Map<String, Object> body = new java.util.HashMap<>();
        body.put("id", id);
        body.put("remark", remark);
        ((RetrofitApplication) context.getApplicationContext()).getClient().getMessageService().recordMessage(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "记录消息" + " onError: ");
                        // The callback is optional here, so both paths check it for null before
                        // use. Errors give a fixed failure text instead of the exception.
                        if (callback != null) callback.onCompleted(null, "记录消息失败");
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        // Success maps to true and failure to null. In both cases the message is
                        // the server's msg, not a fixed text.
                        if (callback != null) callback.onCompleted(response.isSuccess() ? true : null, response.getMsg());
                    }
                });
    }

    /**
     * Shared log tag for every method in this class, also passed to ExceptionUtil. The anonymous
     * subscribers above can use it before this declaration because it is a static field. It is not
     * final, so any code may reassign it.
     */
    public static String TAG = "MessageService";
    /**
     * Fetches message records for a vehicle and uid as a raw ResponseBody and parses the JSON here
     * instead of through BaseResponse. The callback therefore gets the data array as a JSON
     * string, not as objects.
     */
    public static void getMessageRecords(Context mContext, int vehicleId , String uid, final OnRequestCompletedListener<String> callback) {
        RetrofitApplication application = (RetrofitApplication) mContext.getApplicationContext();
        Observable<ResponseBody> call = application.getClient().getMessageService().getMessageRecord(vehicleId,uid);
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "获取信息列表" + " onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "获取信息列表" + " onError: ");
                        ExceptionUtil.throwExceptionWithString(e, TAG, "获取信息列表", callback);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.d(TAG, "获取信息列表" + " onNext: ");
                        try {
                            // string() reads the whole body at once and may throw the IOException
                            // handled below.
                            String json = responseBody.string();

                            JSONObject object = new JSONObject(json);
                            // A code below 100 counts as success. optInt gives 0 when code is
                            // missing, so such a reply also takes this branch. For example, code 0
                            // goes here while code 401 goes to the msg branch.
                            int code = object.optInt("code");
                            if (code < 100)
                            {
                                JSONArray noticeRecords = object.optJSONArray("data");
                                // An empty array becomes an empty string, so callers can test for
                                // no records with isEmpty. Any other array is returned as its
                                // compact JSON text.
                                if (noticeRecords.toString().equals("[]"))
                                {
                                    callback.onCompleted("", "获取信息列表成功");
                                }
                                else
                                    callback.onCompleted(noticeRecords.toString(), "获取信息列表成功");
                            }
                            else
                            {
                                // On failure the server's msg is passed with null data. optString
                                // gives an empty string when msg is absent.
                                String msg = object.optString("msg");
                                callback.onCompleted(null, msg);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                            // Read and parse errors are reported through the callback with null
                            // data and the exception text, not through ExceptionUtil.
                            callback.onCompleted(null, e.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onCompleted(null, e.toString());
                        }
                    }
                });
    }
}
