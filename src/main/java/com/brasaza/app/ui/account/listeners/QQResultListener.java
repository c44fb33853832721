/*
 * Handles the Tencent SDK callbacks for QQ login and carries the result through to the app's own
 * account login. onComplete routes on intentType. For a login result it parses the openid and the
 * token, then fetches the QQ profile through the app's account service. It parses that profile
 * with Gson into QQUserInfo and passes it to normalThirdLogin533, which hands the server login to
 * LoginHelper. Failures dismiss the host activity's dialog and show a toast, and a rejected login
 * opens BindPhoneActivity with the profile.
 */
package com.brasaza.app.ui.account.listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.telmenex.base.Preferences;
import com.telmenex.base.v2.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.constant.UserAgentUtil;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.model.PageResponse;
import com.telmenex.klicenservice.model.User;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.klicenservice.rest.RetrofitApplication;
import com.telmenex.klicenservice.rest.model.BaseResponse;
import com.telmenex.klicenservice.rest.model.NormalLoginResponse;
import com.telmenex.klicenservice.rest.model.QQUserInfo;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.helpers.ActivityHelper;
import com.brasaza.app.receivers.TagAliasOperatorHelper;
import com.brasaza.app.ui.account.BindPhoneActivity;
import com.brasaza.app.ui.account.helper.LoginDataManager;
import com.brasaza.app.ui.account.helper.LoginHelper;
import com.brasaza.app.ui.account.helper.UserInforHelper;
import com.brasaza.app.ui.account.util.LoginTools;
import com.brasaza.app.ui.account.util.LoginUtil;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * qq登录返回
 */
public class QQResultListener implements IUiListener {
    // intent
    public static final String INTENT_TYPE_QQ_LOGIN_COMPLETED = "INTENT_TYPE_QQ_LOGIN_COMPLETED";
    /**
     * Picks the onComplete branch that treats the result as profile JSON instead of token JSON.
     */
    public static final String INTENT_TYPE_GET_USER_INFO_COMPLETED = "INTENT_TYPE_GET_USER_INFO_COMPLETED";
    private static final String TAG = QQResultListener.class.getSimpleName();
    /**
     * getQQUserInfo reaches the App's REST client through this context.
     */
    private final Context applicationContext;
    private final LoginHelper loginHelper;
    /**
     * Must be a BaseActivity, because every callback casts it to show or dismiss dialogs, start
     * activities or finish.
     */
    private Context context;
    private String intentType;
    /**
     * Holds the openid from the latest login result. When it is non-null it overwrites the openid
     * on the parsed QQUserInfo, so the server login always gets the openid from the login step.
     */
    private String globalOpenId;
    /**
     * Created lazily the first time a login starts, then reused. Both login paths show and dismiss
     * this one instance, which is separate from the host activity's own dialog.
     */
    private ProgressDialog loginProgressDialog;

    public QQResultListener(Tencent mTencent, Context context) {
        this.context = context;
        applicationContext = context.getApplicationContext();

        loginHelper = new LoginHelper();
    }

    /**
     * Must be set before the SDK calls back. onComplete switches on this string, and in Java a
     * switch on a null String throws NullPointerException.
     */
    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }

    /**
     * callback
     */
    @Override
    public void onComplete(Object result) {
        // A value that matches neither constant falls through silently, so the result is dropped.
        switch (intentType){
            case INTENT_TYPE_QQ_LOGIN_COMPLETED:
                doWithQQLoginCompleted(result);
                break;
            case INTENT_TYPE_GET_USER_INFO_COMPLETED:
                doWithGetUserInfoCompleted(result);
                break;
        }
    }

    /**
     * Cancelling only dismisses the host activity's dialog; no toast is shown and the login state
     * is left alone.
     */
    @Override
    public void onCancel() {
        ((BaseActivity) context).dismissProgressDialog();
    }

    /**
     * The UiError details are ignored, and the user sees only the generic retry toast.
     */
    @Override
    public void onError(UiError error) {
        ((BaseActivity) context).dismissProgressDialog();
        ToastUtil.INSTANCE.showShortToast(context, "登录失败，请重试");
    }

    /**
     * 处理腾讯返回的登录结果
     *
     * @param result 返回的数据
     */
    private void doWithQQLoginCompleted(Object result) {
        // A null result shows the network-error toast and returns without dismissing any dialog.
        if (result == null) {
            ToastUtil.INSTANCE.showShortToast(context, "登录失败，网络错误");
            return;
        }
        try {
            // The result must print as JSON holding openid, access_token and expires_in. A missing
            // key makes getString throw JSONException, which reaches the catch below and ends in
            // the retry toast.
            JSONObject jsonResponse = new JSONObject(result.toString());
            String openID = jsonResponse.getString("openid");
            globalOpenId = openID;
            String accessToken = jsonResponse.getString("access_token");
            String expires = jsonResponse.getString("expires_in");
            // Applies the session to a new Tencent instance built with the same app id string the
            // click listener uses; expires_in is passed on as the string that was read.
            Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
            tencent.setOpenId(openID);
            tencent.setAccessToken(accessToken, expires);

            // 获取用户信息
            ((BaseActivity) context).showProgressDialog("获取用户信息...", false);
            // The dialog shown above stays up until the profile request ends. Both the error
            // handler and the parse step dismiss it.
            getQQUserInfo(openID, accessToken);
        } catch (Exception e) {
            ((BaseActivity) context).dismissProgressDialog();
            ToastUtil.INSTANCE.showShortToast(context, "登录失败，请重试");
        }
    }

    /**
     * Fetches the profile through the app's account service, not the SDK. The request runs on the
     * IO scheduler and every Observer callback runs on the main thread, where the dialog and toast
     * calls are made.
     */
    private void getQQUserInfo(String openId, String accessToken) {
        ((App) applicationContext.getApplicationContext())
                .getClient()
                .getAccountService()
                .getQQUserInfo(openId,
                        accessToken,
                        "YOUR_QQ_APP_ID")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception while dismissing is only printed, so the retry toast below
                        // still appears.
                        try {
                            ((BaseActivity) context).dismissProgressDialog();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        ToastUtil.INSTANCE.showShortToast(context, "登录失败，请重试");
                    }

                    @Override
                    public void onNext(ResponseBody response) {
                        // The body is read on the main thread. Passing a String selects the String
                        // overload of doWithGetUserInfoCompleted at compile time.
                        try {
                            // 处理返回的用户信息
                            doWithGetUserInfoCompleted(response.string());
                        } catch (IOException e) {
                            Log.e(TAG, "qq获取应用信息失败", e);
                            ((BaseActivity) context).dismissProgressDialog();
                            ToastUtil.INSTANCE.showShortToast(context, "登录失败，请重试");
                        }
                    }
                });
    }

    /**
     * 处理腾讯返回的用户信息
     *
     * @param result 返回的数据
     */
    private void doWithGetUserInfoCompleted(Object result) {
        // Reached from onComplete with the raw SDK result. Gson parses its toString, so the object
        // must print as the profile JSON.
        try {
            QQUserInfo qqUserInfo = new Gson().fromJson(result.toString(), QQUserInfo.class);
            if (globalOpenId != null) {
                // The openid saved from the login step replaces whatever the profile JSON
                // supplied.
                qqUserInfo.setOpenId(globalOpenId);
            }

            ((BaseActivity) context).dismissProgressDialog();

            // The call sits inside the try, so an exception thrown while building the request,
            // such as a null gender, also ends in the retry toast.
            normalThirdLogin533(qqUserInfo);
        } catch (Exception e) {
            ((BaseActivity) context).dismissProgressDialog();
            ToastUtil.INSTANCE.showShortToast(context, "登录失败，请重试");
        }
    }

    /**
     * Takes the same steps as the Object overload; this one runs when getQQUserInfo passes the
     * response body text.
     */
    private void doWithGetUserInfoCompleted(String result) {
        try {
            QQUserInfo qqUserInfo = new Gson().fromJson(result.toString(), QQUserInfo.class);
            if (globalOpenId != null) {
                qqUserInfo.setOpenId(globalOpenId);
            }

            ((BaseActivity) context).dismissProgressDialog();

            normalThirdLogin533(qqUserInfo);
        } catch (Exception e) {
            ((BaseActivity) context).dismissProgressDialog();
            ToastUtil.INSTANCE.showShortToast(context, "登录失败，请重试");
        }
    }

    /**
     * Builds the same request map as normalThirdLogin533 but runs the whole chain itself:
     * third-party login, ticket storage, user fetch, push alias, then both vehicle lists. It ends
     * by finishing the current activity rather than launching the main screen.
     */
    @Deprecated
    public void normalThirdLogin(final QQUserInfo qqUserInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("openid", qqUserInfo.getOpenId());
        map.put("plat_form", "QQ");
        // Gender is 0 only when the QQ gender equals 男, ignoring case. Any other value gives 1,
        // and a null gender throws.
        map.put("gender", (qqUserInfo.getGender().equalsIgnoreCase("男") ? 0 : 1));
        map.put("nickname", qqUserInfo.getNickname());
        map.put("headphoto", qqUserInfo.getFigureurl_qq_2());
        map.put("is_new", true);
        // The App cast is needed for setLoginState and getClient, so the activity's application
        // must be App.
        final App app = ((App) ((BaseActivity) context).getApplication());
        app.getClient()
                .getAccountService()
                .thirdLogin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        // An error from the login request closes the dialog and opens
                        // BindPhoneActivity with the profile as the qq extra. doOnError does not
                        // consume the error, so it still reaches the subscriber's onError.
                        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                            loginProgressDialog.dismiss();
                        }
                        context.startActivity(new Intent("INTENT_FLAG_QQ_LOGIN").setClass(context, BindPhoneActivity.class).putExtra("qq", qqUserInfo));

                    }
                })
                .flatMap(new Func1<BaseResponse<NormalLoginResponse>, Observable<BaseResponse<User>>>() {
                    @Override
                    public Observable<BaseResponse<User>> call(BaseResponse<NormalLoginResponse> loginResponse) {
                        // showErrorMsg runs on every login response, before the code is checked.
                        loginResponse.showErrorMsg(context);

                        // 保存登录ticket
                        if (loginResponse.getCode() <= 100) {
                            // Codes up to 100 count as success. For example, 0 or 100 stores the
                            // ticket and fetches the user, while 101 opens phone binding.
                            String ticket = loginResponse.getData().getTicket();
                            // The ticket and the auto-login key are both saved before the user
                            // request is built, so they stay set even if getUserInfo later fails.
                            Preferences.INSTANCE.getTicket().set(ticket);

                            LoginDataManager.setAutoLoginKey(context, true);
                            return ((RetrofitApplication) context.getApplicationContext())
                                    .getClient()
                                    .getAccountService()
                                    .getUserInfo()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // A failed user fetch resets the state and shows a
                                            // toast. The error then goes on to the subscriber,
                                            // which resets the state again and closes the dialog.
                                            app.setLoginState(LoginState.NotLogin);
                                            ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                                        }
                                    });
                        }else {
                            context.startActivity(new Intent("INTENT_FLAG_QQ_LOGIN").setClass(context, BindPhoneActivity.class).putExtra("qq", qqUserInfo));
                            return null;
                        }
                    }
                })
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o != null;
                    }
                })
                .flatMap(new Func1<BaseResponse<User>, Observable<PageResponse[]>>() {
                    @Override
                    public Observable<PageResponse[]> call(BaseResponse<User> userResponse) {
                        // The user response follows the same rule: a code above 100 closes the
                        // dialog and opens phone binding with the profile.
                        if (userResponse.getCode() <= 100) {
                            final User user = userResponse.getData();
                            //登录成功持久化数据
                            LoginDataManager.saveLastLoginPlatform(context, 1);
                            LoginDataManager.saveQQOpenID(context, qqUserInfo.getOpenId());
                            app.setUser(user);
                            UserInforHelper.INSTANCE.saveUserInfo(user);
                            // A user id of 0 skips push alias registration.
                            if (user.getUser_id() != 0) {
                                TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                                tagAliasBean.action = 2;
                                // The alias is the user id followed directly by the device IMEI,
                                // so user 42 gets a string starting with 42 and ending with the
                                // IMEI.
                                tagAliasBean.alias = user.getUser_id() + UserAgentUtil.INSTANCE.getImei(app);
                                tagAliasBean.isAliasAction = true;
                                TagAliasOperatorHelper.getInstance().handleAction(app, TagAliasOperatorHelper.sequence, tagAliasBean);
                            }

                            // combineLatest emits only after both the normal and the VIP vehicle
                            // lists have emitted, pairing their latest values. If each request
                            // emits once, one array comes out.
                            return Observable.combineLatest(
                                    ((RetrofitApplication) context.getApplicationContext())
                                            .getClient()
                                            .getVehicleService()
                                            .getNormalVehicleList()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnError(new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    app.setLoginState(LoginState.NotLogin);
                                                    ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                                                }
                                            }),
                                    ((RetrofitApplication) context.getApplicationContext())
                                            .getClient()
                                            .getVehicleService()
                                            .getVipVehicleList()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .doOnError(new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    app.setLoginState(LoginState.NotLogin);
                                                    ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                                                }
                                            }),
                                    new Func2<BaseResponse<List<Vehicle>>, BaseResponse<List<Vehicle>>, PageResponse[]>() {
                                        @Override
                                        public PageResponse[] call(BaseResponse<List<Vehicle>> vehicleResNormal, BaseResponse<List<Vehicle>> vehicleResVip) {
                                            // Error messages from both responses are shown, but
                                            // each one's data is wrapped whatever its code.
                                            vehicleResNormal.showErrorMsg(context);
                                            vehicleResVip.showErrorMsg(context);

                                            PageResponse<Vehicle> normalResponse = new PageResponse<Vehicle>().setResults(vehicleResNormal.getData());
                                            PageResponse<Vehicle> vipResponse = new PageResponse<Vehicle>().setResults(vehicleResVip.getData());
                                            // Index 0 holds the normal vehicles and index 1 the
                                            // VIP vehicles, and handleVehicle receives the array
                                            // in that order.
                                            return new PageResponse[]{normalResponse, vipResponse};
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            app.setLoginState(LoginState.NotLogin);
                                            ToastUtil.INSTANCE.showLongToast(context, "登录失败");
                                        }
                                    });
                        } else {

                            if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                                loginProgressDialog.dismiss();
                            }
                            context.startActivity(new Intent("INTENT_FLAG_QQ_LOGIN").setClass(context, BindPhoneActivity.class).putExtra("qq", qqUserInfo));
                            return null;
                        }
                    }
                })
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return o != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PageResponse[]>() {
                    @Override
                    public void onStart() {
                        // onStart runs as soon as subscribe is called, before any request goes
                        // out, so the dialog appears at once on the calling thread.
                        if (loginProgressDialog == null)
                            loginProgressDialog = new ProgressDialog(context);
                        loginProgressDialog.setMessage("登录中...");
                        loginProgressDialog.show();
                    }

                    @Override
                    public void onCompleted() {
                        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                            loginProgressDialog.dismiss();
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Receives errors from every stage, including a failed login request that
                        // has already opened BindPhoneActivity.
                        app.setLoginState(LoginState.NotLogin);
                        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                            loginProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(PageResponse[] pageResponses) {
                        // Runs when the vehicle pair arrives. It persists the vehicles, user id
                        // and platform, sets the state to Logged, posts the completion Intent for
                        // EventBus subscribers and registers the user for push. Finally it asks
                        // other screens to finish and closes this activity.
                        LoginTools.getInstance().handleVehicle(context, pageResponses);
                        LoginDataManager.saveUserID(context, app.getAccountUser().getUser_id());
                        LoginDataManager.saveLastLoginPlatform(context, 1);
                        app.setLoginState(LoginState.Logged);
                        Intent intent = new Intent("INTENT_ACTION_MANUALLY_LOGIN_COMPLETED");
                        EventBus.getDefault().post(intent);
                        app.setLoginState(LoginState.Logged);
                        LoginUtil.sendUserIdForPush(app);
                        if (loginProgressDialog != null
                                && loginProgressDialog.isShowing()) {
                            loginProgressDialog.dismiss();
                        }
                        // 通知直接设置页面finish
                        EventBus.getDefault().post(new Intent("INTENT_ACTION_NOTIFY_ACTIVITY_FINISH"));
                        // 当前页finish
                        ((BaseActivity) context).finish();
                    }
                });
    }

    /**
     * QQ第三方登录，真正的网络处理操作
     */
    private void normalThirdLogin533(final QQUserInfo qqUserInfo) {
        // Sends the same fields as the deprecated method but leaves the whole network chain to
        // LoginHelper, acting only through its three callbacks.
        Map<String, Object> map = new HashMap<>();
        map.put("openid", qqUserInfo.getOpenId());
        map.put("plat_form", "QQ");
        map.put("gender", (qqUserInfo.getGender().equalsIgnoreCase("男") ? 0 : 1));
        map.put("nickname", qqUserInfo.getNickname());
        map.put("headphoto", qqUserInfo.getFigureurl_qq_2());
        // is_new is always sent as true, whether or not the account already exists.
        map.put("is_new", true);
        final App app = ((App) ((BaseActivity) context).getApplication());
        // The helper gets the application context, while dialogs and navigation in the callbacks
        // use the activity context held in the field.
        loginHelper.thirdLoginProcess(context.getApplicationContext(), map, new LoginHelper.Callback() {
            @Override
            public void onLoginStart() {
                // The state becomes Logging here, and the error and completed callbacks move it to
                // NotLogin or Logged.
                app.setLoginState(LoginState.Logging);
                if (loginProgressDialog == null)
                    loginProgressDialog = new ProgressDialog(context);
                loginProgressDialog.setMessage("登录中...");
                loginProgressDialog.show();
            }

            @Override
            public void onLoginError(String errorMessage) {
                app.setLoginState(LoginState.NotLogin);
                if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
                // Every login error, whatever its message, opens BindPhoneActivity with the QQ
                // profile; errorMessage itself is never shown.
                context.startActivity(new Intent("INTENT_FLAG_QQ_LOGIN").setClass(context, BindPhoneActivity.class).putExtra("qq", qqUserInfo));

            }

            @Override
            public void onLoginCompleted() {
                app.setLoginState(LoginState.Logged);
                if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
                    loginProgressDialog.dismiss();
                }
                // 通知直接设置页面finish
                EventBus.getDefault().post(new Intent("INTENT_ACTION_NOTIFY_ACTIVITY_FINISH"));
                // Every activity ActivityHelper tracks is finished first, then MainK7Activity is
                // launched from the captured activity context.
                ActivityHelper.getInstance().finishAllActivity();
                // 跳转
                MainK7Activity.Companion.launch(context);


            }
        });
    }
}
