/*
 * Receives push messages from the Umeng SDK and keeps only those whose display type is
 * notification. For each one it copies the id, the extra jsonContent and the raw text into a
 * UMengMsg tagged with the saved user id. It then hands that message to MessageProcessor.
 */
package com.brasaza.app;

import android.content.Context;
import android.content.Intent;

import com.telmenex.logex.Log;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.message.managers.MessageProcessor;
import com.brasaza.app.message.models.UMengMsg;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengNotificationService extends UmengBaseIntentService {
    public static final String TAG = UmengNotificationService.class.getName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");
            // The body extra is parsed as JSON. A malformed body throws, the catch below logs it,
            // and the message is dropped.
            UMessage msg = new UMessage(new JSONObject(message));
            if ("notification".equals(msg.display_type)) {
                Log.i(TAG, "get a notification message");

                UMengMsg uMengMsg = new UMengMsg();
                // The message id fills both id and oid.
                uMengMsg.setId(msg.msg_id);
                uMengMsg.setOid(msg.msg_id);
                uMengMsg.setJsonContent(msg.extra.get("jsonContent"));
                uMengMsg.setUserID(LoginDataManager.getSavedUserID(context));
                uMengMsg.setRawMessage(msg.getRaw().toString());

                new MessageProcessor(this).processorWith(uMengMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
