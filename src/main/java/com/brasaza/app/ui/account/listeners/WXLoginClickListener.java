/*
 * Starts a WeChat login when the attached view is clicked. It installs a WXAuthListener as the
 * WxApi callback, registers the app with the WeChat SDK, then sends a SendAuth request with the
 * snsapi_userinfo scope. A non-cancelable progress dialog is shown and closed by a Handler post
 * after three seconds.
 */
package com.brasaza.app.ui.account.listeners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telmenex.constant.ToastUtil;
import com.telmenex.logex.Log;
import com.brasaza.app.wxapi.WxApi;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class WXLoginClickListener implements View.OnClickListener {

    private static final String TAG = WXLoginClickListener.class.getSimpleName();
    private Activity activity;
    private IWXAPI api;
    private Fragment fragment;
    private Handler handler;
    private ProgressDialog progressDialog;

    public WXLoginClickListener(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        handler = new Handler();
    }

    @Override
    public void onClick(View v) {
        // Order matters: api stays null until regToWx assigns it, and wxLogin dereferences it.
        regToWx();
        wxLogin();
    }

    private void regToWx() {
        showProgressDialog(activity, "跳转中...");
        // Dismissed after 3000 ms whether or not WeChat opened.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        },3000);
        // Replaces any earlier WxApi callback with one that forwards each BaseResp to a
        // WXAuthListener created with it on this click, returning null in place of Unit.
        WxApi.INSTANCE.setOnWXAuthListener(new Function1<BaseResp, Unit>() {

            WXAuthListener wxAuthListener = new WXAuthListener("YOUR_WECHAT_APP_ID", activity);

            @Override
            public Unit invoke(BaseResp baseResp) {
                wxAuthListener.onAuthResult(baseResp);
                return null;
            }
        });

        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void wxLogin() {
        // Without WeChat installed only a toast appears; the dialog remains until the delayed
        // dismissal.
        if (!api.isWXAppInstalled()) {
            ToastUtil.INSTANCE.showShortToast(activity, "请安装微信");
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    public void showProgressDialog(Context context, String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Any exception from dismiss is logged instead of thrown, so the delayed callback cannot crash
     * on it.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "dismissProgressDialog ", e);
            }
        }
    }
}
