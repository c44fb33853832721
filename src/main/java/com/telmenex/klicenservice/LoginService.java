/*
 * Runs account login off the caller's thread. login() puts the caller's callback in a static field
 * and starts the service with ACTION_LOGIN, and onHandleIntent sends each action to executeLogin
 * or executeQqLogin. Both issue an RxJava request through the static telmenexClient on the io
 * scheduler. Both report to the shared static listener on the main thread. Both treat a response
 * code of 100 or less as success.
 */
package com.telmenex.klicenservice;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.constant.DateUtil;
import com.telmenex.constant.EncryptionUtil;
import com.telmenex.klicenservice.Request.LoginThirdUserRequest;
import com.telmenex.klicenservice.Response.LoginThirdUserResponse;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.rest.TelmenexClient;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.NormalLoginResponse;
import com.telmenex.klicenservice.util.ExceptionUtil;
import com.telmenex.logex.Log;

import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginService extends IntentService {
    public static final String TAG = LoginService.class.getCanonicalName();

    public static final String EXTRA_BUNDLE = "bundle";
    /**
     * Holds the same string as the literal key that executeQqLogin reads the User parcel from.
     */
    public static final String EXTRA_USER = "user";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_RESULT_CODE = "code";
    public static final String EXTRA_RESULT_MSG = "msg";
    public static final String BROADCAST_LOGIN_RESULT = "com.telmenex.loginmodule.BROADCAST_LOGIN_RESULT";
    public static final String BROADCAST_USER_INFO = "com.telmenex.loginmodule.BROADCAST_USER_INFO";
    private static final String ACTION_GET_USER_INFO = "com.telmenex.loginmodule.ACTION_GET_USER_INFO";
    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_TICKET_TOKEN = "ticket_token";
    public static final String EXTRA_USER_AGENT = "useragnet";
    public static final String ACTION_LOGIN = "com.telmenex.loginmodule.ACTION_LOGIN";
    public static final String ACTION_QQ_LOGIN = "com.telmenex.loginmodule.ACTION_QQ_LOGIN";

    public enum RESULT_CODE {
        OK, FAIL
    }

    /**
     * Both login paths dereference this with no null check, so it must be non-null before any
     * login intent is handled.
     */
    public static TelmenexClient telmenexClient;

    static ProgressDialog getUserInfoProgressDialog;
    /**
     * A single callback shared by both login paths. Every login() call replaces it, so the result
     * of an earlier login that is still pending goes to the most recent caller's listener.
     */
    public static OnRequestCompletedListener listener;

    /**
     * 用户登录
     *
     * @param context
     * @param username     手机号
     * @param password     密码
     * @param listener_out
     */
    public static void login(Context context, String username, String password, OnRequestCompletedListener<NormalLoginResponse> listener_out) {
        // The listener is stored before the service starts because an intent can carry only the
        // credentials. The worker thread later reads the callback from this field.
        listener = listener_out;
        Intent intent = new Intent(context, LoginService.class);
        intent.setAction(ACTION_LOGIN);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_PASSWORD, password);
        // IntentService queues each intent and handles them one at a time on its own worker
        // thread, so this call returns before any network work starts.
        context.startService(intent);
    }

    public LoginService() {
        super("LoginService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // An action other than the two cases is ignored and produces no callback.
        switch (intent.getAction()) {
            case ACTION_LOGIN:
                String username = intent.getStringExtra(EXTRA_USERNAME);
                String password = intent.getStringExtra(EXTRA_PASSWORD);
                executeLogin(username, password);
                break;
            case ACTION_QQ_LOGIN:
                executeQqLogin(intent);
                break;
        }
    }

    private void executeQqLogin(Intent intent) {
        // The extras are read with literal keys. The User parcel must be present, because setVip
        // is called on it before the try block.
        User user = intent.getParcelableExtra("user");
        String openId = intent.getStringExtra("openId");
        int platForm = intent.getIntExtra("platForm", 0);
        user.setVip(false);
        String platFormString = "";
        // A platform value of 1 selects the first platform string. Every other value selects the
        // second, including the default 0 used when the extra is absent.
        if (platForm == 1) platFormString = "QQ";
        else platFormString = "WEIXIN";
        // what2Do joins the platform string with the word for login. It labels the action in error
        // handling, and with the success suffix added it becomes the message sent on success.
        final String what2Do = platFormString + "登录";
        try {
            LoginThirdUserRequest loginThirdUserRequest = new LoginThirdUserRequest();
            loginThirdUserRequest.setPlat_form(platFormString);
            loginThirdUserRequest.setOpenid(openId);
            loginThirdUserRequest.setNickname(user.getNick_name());
            loginThirdUserRequest.setHeadphoto(user.getPhoto());
            loginThirdUserRequest.setGender(user.getGender());
            Observable loginThirdObservable = telmenexClient.getAccountService().loginThirdUser(loginThirdUserRequest);
            // subscribeOn(io) moves the network call off the worker thread, and
            // observeOn(mainThread) delivers the callbacks on the UI thread. onHandleIntent
            // returns right after subscribing, so the result arrives after the service has
            // finished handling this intent.
            loginThirdObservable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<LoginThirdUserResponse>>() {
                        @Override
                        public void onCompleted() {
                            Log.d(TAG, "executeLogin success.");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "json_login fail.", e);
                            // Transport or parsing failures go to ExceptionUtil with what2Do as
                            // the action label and the shared listener.
                            ExceptionUtil.throwExceptionWithString(e, TAG, what2Do, listener);
                        }

                        @Override
                        public void onNext(BaseResponse<LoginThirdUserResponse> loginThirdUserResponse) {
                            // showErrorMsg runs on every response, before the code is checked. The
                            // normal login path does not do this.
                            loginThirdUserResponse.showErrorMsg(getApplicationContext());
                            // For example, code 0 or 100 passes the whole response with the
                            // success message. Code 101 passes null together with the server's
                            // msg.
                            if (loginThirdUserResponse.getCode() <= 100) {
                                if (listener != null) {
                                    listener.onCompleted(loginThirdUserResponse, what2Do + "成功");
                                }
                            } else {
                                if (listener != null) {
                                    listener.onCompleted(null, loginThirdUserResponse.getMsg());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building the request or subscribing reach this point.
            // They are printed, and the listener receives nothing.
            e.printStackTrace();
        }
    }

    private void executeLogin(String username, String password) {
        Log.d(TAG, "executeLogin start:" + new Date());
        // The sign is the MD5 of username, password and the current date from
        // DateUtil.date2number, concatenated in that order. Because it depends on when it is
        // computed, it must be built immediately before the request.
        String p_sign = EncryptionUtil.INSTANCE.MD5(username + password + DateUtil.INSTANCE.date2number(new Date()));
        // The raw password is sent alongside the sign, as a separate argument to userLogin.
        Observable loginObservable = telmenexClient.getAccountService().userLogin(username, password, p_sign);
        loginObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResponse<NormalLoginResponse>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "executeLogin success.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "json_login fail.", e);
                        ExceptionUtil.throwExceptionWithString(e, TAG, "登录", listener);
                    }

                    @Override
                    public void onNext(BaseResponse<NormalLoginResponse> loginResult) {
                        // A null listener skips both branches, so the response is consumed
                        // silently.
                        if (listener != null) {
                            // The threshold is the same as on the third-party path: 100 or less
                            // passes the whole response, and anything higher passes null with the
                            // server's msg.
                            if (loginResult.getCode() <= 100) {
                                listener.onCompleted(loginResult, "登录成功");
                            } else {
                                listener.onCompleted(null, loginResult.getMsg());
                            }
                        }
                    }
                });
    }
}
