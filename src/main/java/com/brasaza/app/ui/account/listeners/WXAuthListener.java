/*
 * Turns a WeChat authorization result into an app login. The code from a successful SendAuth
 * response is exchanged through the account service for an access token and openid, and those
 * fetch the WeChat user profile, which is handed to LoginHelper's third-party login. Both network
 * calls run on the io scheduler and deliver on the main thread, so the dialog and toast calls
 * inside the subscribers run on the UI thread. One lazily created ProgressDialog is shared by the
 * token exchange and the login callbacks. On login error the user is sent to phone binding with
 * the profile; on success the main screen is launched.
 */
package com.brasaza.app.ui.account.listeners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.telmenex.base.BaseActivity;
import com.telmenex.constant.ToastUtil;
import com.telmenex.klicenservice.model.LoginState;
import com.telmenex.klicenservice.rest.model.WeixinOauthResponse;
import com.telmenex.klicenservice.rest.model.WeixinUserinfoResponse;
import com.brasaza.app.App;
import com.brasaza.app.ui.account.BindPhoneActivity;
import com.brasaza.app.ui.account.helper.LoginHelper;
import com.brasaza.app.ui.maink7.MainK7Activity;
import com.brasaza.app.wx.OnWXAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WXAuthListener implements OnWXAuthListener {

    private static final String TAG = WXAuthListener.class.getSimpleName();
    private String appID;
    /**
     * Source of the Application cast to App, parent of the progress dialog and starter of the
     * follow-up screens.
     */
    private Activity activity;
    private final LoginHelper loginHelper;
    /**
     * Created on the first showDialog and reused afterwards, so every show and dismiss acts on the
     * same dialog window.
     */
    private ProgressDialog progressDialog;

    public WXAuthListener(String appID, Activity activity) {
        this.appID = appID;
        this.activity = activity;
        this.loginHelper = new LoginHelper();
    }

    /**
     * Only the message is reset before each show; an existing dialog is never recreated.
     */
    private void showDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }

        progressDialog.setMessage("获取用户信息...");
        progressDialog.show();
    }

    /**
     * Guarded so a call before any dialog exists, or while it is already hidden, does nothing.
     */
    private void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A response that is not a SendAuth.Resp is logged and ignored; a SendAuth.Resp whose errCode
     * is not ERR_OK falls through with no dialog or message.
     */
    @Override
    public void onAuthResult(BaseResp resp) {
        if (!(resp instanceof SendAuth.Resp)) {
            Log.e(TAG, "onAuthResult: 这里数据不对");
            return;
        }

        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        if (authResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Shown before the token exchange and dismissed by the outer onCompleted or onError.
            showDialog();
            ((App) activity.getApplication())
                    .getClient()
                    .getAccountService()
                    .weixinOauth(appID, "YOUR_WECHAT_APP_SECRET", authResp.code, "authorization_code")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WeixinOauthResponse>() {
                        @Override
                        public void onCompleted() {
                            dismissDialog();
                            com.telmenex.logex.Log.d(TAG, "微信登录 weixinOauth onCompleted.");
                        }

                        @Override
                        public void onError(Throwable e) {
                            com.telmenex.logex.Log.e(TAG, "微信登录 weixinOauth onError.", e);
                            dismissDialog();
                        }

                        @Override
                        public void onNext(WeixinOauthResponse weixinOauthResponse) {
                            com.telmenex.logex.Log.d(TAG, "微信登录 weixinOauth onNext.");
                            // A null token response skips the profile request and ends with a
                            // network-failure toast.
                            if (weixinOauthResponse != null) {
                                ((App) activity.getApplication()).getClient()
                                        .getAccountService()
                                        .weixinGetUserinfo(weixinOauthResponse.getAccess_token(), weixinOauthResponse.getOpenid())
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<WeixinUserinfoResponse>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                ToastUtil.INSTANCE.showShortToast(activity, "微信登录失败，网络错误");
                                            }

                                            @Override
                                            public void onNext(WeixinUserinfoResponse weixinUserinfoResponse) {
                                                if (weixinUserinfoResponse != null) {
                                                    // Only a non-null profile continues to the app
                                                    // login, which builds its payload from this object.
                                                    normalThirdLogin533(weixinUserinfoResponse);
                                                } else {
                                                    dismissDialog();
                                                    ToastUtil.INSTANCE.showShortToast(activity, "微信登录失败，网络错误");
                                                }
                                            }
                                        });
                            } else {
                                // This dismisses the BaseActivity's own progress dialog, not the
                                // one held by this listener.
                                if (activity instanceof BaseActivity) {
                                    ((BaseActivity) activity).dismissProgressDialog();
                                }
                                ToastUtil.INSTANCE.showShortToast(activity, "微信登录失败，网络错误");
                            }
                        }
                    });
        }
    }

    /**
     * Builds the login payload with plat_form fixed to WEIXIN and is_new always true, plus openid,
     * gender, nickname and headphoto from the profile; each LoginHelper callback sets the App's
     * LoginState before touching the UI.
     */
    private void normalThirdLogin533(final WeixinUserinfoResponse weixinUserinfoResponse) {
        Map<String, Object> info = new HashMap<>();
        info.put("openid", weixinUserinfoResponse.getOpenid());
        info.put("plat_form", "WEIXIN");
        info.put("gender", weixinUserinfoResponse.getSex());
        info.put("nickname", weixinUserinfoResponse.getNickname());
        info.put("headphoto", weixinUserinfoResponse.getHeadimgurl());
        info.put("is_new", true);
        // Final so the anonymous callback can update the login state on it.
        final App app = (App) activity.getApplication();
        loginHelper.thirdLoginProcess(activity.getApplicationContext(), info, new LoginHelper.Callback() {
            @Override
            public void onLoginStart() {
                app.setLoginState(LoginState.Logging);
                showDialog();
            }

            @Override
            public void onLoginError(String error) {
                app.setLoginState(LoginState.NotLogin);
                dismissDialog();
                // Any login error opens BindPhoneActivity with INTENT_FLAG_WX_LOGIN as the intent
                // action and the profile as the wx extra.
                activity.startActivity(new Intent("INTENT_FLAG_WX_LOGIN").setClass(activity, BindPhoneActivity.class).putExtra("wx", weixinUserinfoResponse));
            }

            @Override
            public void onLoginCompleted() {
                app.setLoginState(LoginState.Logged);
                dismissDialog();
                // Posted on the default EventBus as an Intent object before MainK7Activity is
                // launched.
                EventBus.getDefault().post(
                        new Intent("INTENT_ACTION_NOTIFY_ACTIVITY_FINISH"));
                MainK7Activity.Companion.launch(activity);
            }
        });


    }
}
