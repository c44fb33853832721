/*
 * Receives WeChat payment results through the SDK's callback intents, passes each response to the
 * static OnWXPayListener and closes. The listener is static, so one set before the payment started
 * reaches this separately started activity.
 */
package com.brasaza.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat opens this screen with the result of a payment; it hands the result to the registered
 * listener and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface OnWXPayListener {
        void onPayResult(BaseResp baseResp);
    }

    private static OnWXPayListener onWXPayListener;
    private IWXAPI api;

    public static void setOnWXPayListener(OnWXPayListener listener) {
        onWXPayListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // When the intent cannot be handled, no onResp follows, so the screen closes here instead.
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
        if (onWXPayListener != null) {
            onWXPayListener.onPayResult(resp);
        }
        // Closes after every response, with or without a listener.
        finish();
    }
}
