/*
 * Receives the WeChat SDK's callback intents. onCreate and onNewIntent pass each intent to the
 * SDK, which calls onResp with the result. A sign-in response goes to the static auth listener and
 * any other response to the share listener, then the screen closes. The listeners are static, so
 * one registered before leaving for WeChat reaches this new activity, and it stays set until
 * replaced.
 */
package com.brasaza.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brasaza.app.wx.OnWXAuthListener;
import com.brasaza.app.wx.OnWXShareListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a sign-in or a share; it hands the result to the
 * listener registered for it and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static OnWXAuthListener onWXAuthListener;
    private static OnWXShareListener onWXShareListener;
    private IWXAPI api;

    public static void setOnWXAuthListener(OnWXAuthListener listener) {
        onWXAuthListener = listener;
    }

    public static void setOnWXShareListener(OnWXShareListener listener) {
        onWXShareListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false for an intent the SDK cannot handle. Then no onResp follows,
        // so the screen closes here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (onWXAuthListener != null) {
                onWXAuthListener.onAuthResult(resp);
            }
        } else if (onWXShareListener != null) {
            onWXShareListener.onShareResult(resp);
        }
        // Closes whether or not a listener was set.
        finish();
    }
}
