/*
 * Handles the WeChat authorization result by chaining two Volley GET requests: the authorization
 * code is exchanged for an access token and openid, and those are used to fetch the user's
 * profile. The profile is turned into a User and handed to ThirdPartyLoginManager as platform 2.
 * The fragment's progress dialog is shown when the chain starts and dismissed on each failure in
 * the chain.
 */
package com.brasaza.app.login.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.VolleyManager;
import com.telmenex.base.BaseFragment;
import com.telmenex.constant.ToastUtil;
import com.telmenex.loginservice.User;
import com.brasaza.app.login.managers.ThirdPartyLoginManager;
import com.brasaza.app.wx.OnWXAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

public class WXAuthListener implements OnWXAuthListener {
    private String appID;
    private BaseFragment currentFragment;

    public WXAuthListener(String appID, BaseFragment currentFragment) {
        this.appID = appID;
        this.currentFragment = currentFragment;
    }

    @Override
    public void onAuthResult(BaseResp baseResp) {
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        // Only errCode 0 continues; any other code returns without a dialog or toast.
        if (resp.errCode == 0) {
            currentFragment.showProgressDialog("获取用户信息...");
            // The one-time code from the response is exchanged for an access token using the
            // authorization_code grant.
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appID + "&secret=YOUR_WX_APP_SECRET&code=" + resp.code + "&grant_type=authorization_code";
            VolleyManager.executeRequest(currentFragment.getActivity(), VolleyManager.RequestFactory.createGetRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // optInt returns 0 when errcode is absent, so a reply without errcode counts
                    // as success.
                    if (response == null || response.optInt("errcode") != 0) {
                        currentFragment.dismissProgressDialog();
                        ToastUtil.showShortToast(currentFragment.getActivity(), "微信登录失败，网络错误");
                    } else {
                        // The second request runs only after the first succeeds, because it needs
                        // the access_token and openid from that reply.
                        String urlStr = "https://api.weixin.qq.com/sns/userinfo?access_token=" + response.optString("access_token") + "&openid=" + response.optString("openid");
                        VolleyManager.executeRequest(currentFragment.getActivity(), VolleyManager.RequestFactory.createGetRequest(urlStr, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject responseUserInfo) {
                                if (responseUserInfo == null || responseUserInfo.optInt("errcode") != 0) {
                                    currentFragment.dismissProgressDialog();
                                    ToastUtil.showShortToast(currentFragment.getActivity(), "微信登录失败，网络错误");
                                } else {
                                    User user = new User();
                                    user.setNickName(responseUserInfo.optString("nickname"));
                                    // sex 1 maps to 男; any other value, including a missing field
                                    // read as 0, maps to 女.
                                    user.setGender(responseUserInfo.optInt("sex") == 1 ? User.GENDER.男 : User.GENDER.女);
                                    user.setHeadPicUrl(responseUserInfo.optString("headimgurl"));
                                    // The openid is taken from the profile reply rather than the
                                    // token reply; platform 2 marks WeChat.
                                    new ThirdPartyLoginManager(currentFragment).loginThirdParty(user, responseUserInfo.optString("openid"), 2);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                currentFragment.dismissProgressDialog();
                                ToastUtil.showShortToast(currentFragment.getActivity(), "微信登录失败，网络错误");
                            }
                        }, ""));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    currentFragment.dismissProgressDialog();
                }
            }, ""));
        }
    }
}
