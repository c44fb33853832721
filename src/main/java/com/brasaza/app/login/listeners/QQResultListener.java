/*
 * Receives both QQ SDK callbacks of a two-step login and routes each by intentType. The login
 * result stores the openid and token on the shared Tencent instance, then re-arms this same
 * listener for the user-info request. The user-info result is mapped to a User and passed to
 * ThirdPartyLoginManager as platform 1. Cancel and error dismiss the fragment's progress dialog,
 * and error also shows a retry toast.
 */
package com.brasaza.app.login.listeners;

import com.telmenex.base.BaseFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.loginservice.User;
import com.brasaza.app.login.managers.ThirdPartyLoginManager;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQResultListener implements IUiListener {

    public static final String INTENT_TYPE_QQ_LOGIN_COMPLETED = "INTENT_TYPE_QQ_LOGIN_COMPLETED";
    public static final String INTENT_TYPE_GET_USER_INFO_COMPLETED = "INTENT_TYPE_GET_USER_INFO_COMPLETED";

    private Tencent mTencent;
    private BaseFragment currentFragment;
    private String intentType;

    public QQResultListener(Tencent mTencent,BaseFragment currentFragment) {
        this.mTencent = mTencent;
        this.currentFragment = currentFragment;
    }

    public void setIntentType(String intentType) {
        this.intentType = intentType;
    }

    @Override
    public void onComplete(Object response) {
        switch (intentType) {
            case INTENT_TYPE_QQ_LOGIN_COMPLETED:
                doWithQQLoginCompleted(response);
                break;
            case INTENT_TYPE_GET_USER_INFO_COMPLETED:
                doWithGetUserInfoCompleted(response);
                break;
        }
    }

    @Override
    public void onCancel() {
        currentFragment.dismissProgressDialog();
    }

    @Override
    public void onError(UiError uiError) {
        currentFragment.dismissProgressDialog();
        ToastUtil.showShortToast(currentFragment.getActivity(), "登录失败，请重试");
    }

    private void doWithQQLoginCompleted(Object response) {
        if (response == null) {
            ToastUtil.showShortToast(currentFragment.getActivity(), "登录失败，网络错误");
        } else {
            currentFragment.showProgressDialog("获取用户信息...");
            try {
                JSONObject jsonObjectLogin = new JSONObject(response.toString());
                String openID = jsonObjectLogin.getString("openid");
                String accessToken = jsonObjectLogin.getString("access_token");
                String expires = jsonObjectLogin.getString("expires_in");
                // The openid and token must be set on mTencent before getQQToken is read below,
                // because UserInfo is built from that token.
                mTencent.setOpenId(openID);
                mTencent.setAccessToken(accessToken, expires);
                UserInfo userInfo = new UserInfo(currentFragment.getActivity().getApplicationContext(), mTencent.getQQToken());
                // Switch the type before handing this listener on, so the next onComplete goes to
                // the user-info branch instead of repeating login.
                setIntentType(INTENT_TYPE_GET_USER_INFO_COMPLETED);
                userInfo.getUserInfo(this);
            } catch (Exception e) {
                // Reached when getString finds a key missing from the login JSON, so the progress
                // dialog opened above is closed here.
                currentFragment.dismissProgressDialog();
                ToastUtil.showShortToast(currentFragment.getActivity(), "登录失败，请重试");
            }
        }
    }

    private void doWithGetUserInfoCompleted(Object response) {
        try {
            JSONObject jsonQqUser = new JSONObject(response.toString());
            User user = new User();
            user.setNickName(jsonQqUser.optString("nickname", ""));
            user.setHeadPicUrl(jsonQqUser.optString("figureurl_qq_2", ""));
            // A missing gender defaults to 男, and any value other than 男 maps to 女.
            user.setGender(jsonQqUser.optString("gender", "男").equals("男") ? User.GENDER.男 : User.GENDER.女);
            // Platform 1 marks QQ, matching the platform codes read back for automatic login in
            // HttpManager.
            new ThirdPartyLoginManager(currentFragment).loginThirdParty(user, mTencent.getOpenId(), 1);
        } catch (Exception e) {
            currentFragment.dismissProgressDialog();
            ToastUtil.showShortToast(currentFragment.getActivity(), "登录失败，请重试");
        }
    }
}
