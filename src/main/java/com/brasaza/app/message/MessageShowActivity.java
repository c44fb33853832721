package com.brasaza.app.message;

import android.os.Bundle;

import com.telmenex.constant.Util;
import com.telmenex.webview.WebViewActivity;
import com.brasaza.app.message.managers.UMengMsgManager;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

/**
 * The page of an ad message, opened from its notification (extras url, title, headers as the web
 * screen reads them); raw_message is the pushed message, whose click is reported and which is
 * marked as read.
 */
public class MessageShowActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rawMessage = getIntent().getStringExtra("raw_message");
        if (!Util.isNullOrEmpty(rawMessage)) {
            try {
                UMessage msg = new UMessage(new JSONObject(rawMessage));
                UTrack.getInstance(this).trackMsgClick(msg);
                UMengMsgManager.update(this, msg.msg_id, true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
