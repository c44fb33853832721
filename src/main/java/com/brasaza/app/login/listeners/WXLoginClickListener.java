/*
 * Starts WeChat login on click: it first installs a WXAuthListener as the static callback
 * WXEntryActivity will use, registers the app with the WeChat API, then sends an authorization
 * request for the user-info scope if WeChat is installed.
 */
package com.brasaza.app.login.listeners;

import android.view.View;

import com.telmenex.base.BaseFragment;
import com.telmenex.constant.ToastUtil;
import com.brasaza.app.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXLoginClickListener implements View.OnClickListener{
    private IWXAPI api;
    private BaseFragment currentFragment;

    public WXLoginClickListener(BaseFragment baseFragment) {
        this.currentFragment = baseFragment;
    }

    @Override
    public void onClick(View v) {
        // regToWx must run first because wxLogin reads the api field it creates.
        regToWx();
        wxLogin();
    }

    private void regToWx() {
        //将回调函数注册, 获取token
        WXEntryActivity.setOnWXAuthListener(new WXAuthListener("YOUR_WX_APP_ID", currentFragment));
        api = WXAPIFactory.createWXAPI(currentFragment.getActivity(), "YOUR_WX_APP_ID", false);
        api.registerApp("YOUR_WX_APP_ID");
    }

    private void wxLogin() {
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShortToast(currentFragment.getActivity(), "请安装微信");
            // Returning here leaves the auth listener registered but sends no request.
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }
}
