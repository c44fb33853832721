/*
 * Handles one incoming push. It builds the typed message through MessageFactory, then either
 * requests the device location or stores, notifies and broadcasts the message. Storage comes
 * before the notification, and the notification before the EventBus post. An exception at any step
 * is printed, and the steps after it are skipped.
 */
package com.brasaza.app.message.managers;

import android.content.Context;
import android.content.Intent;

import com.telmenex.klicenservice.MessageService;
import com.telmenex.mapservice.MapService;
import com.brasaza.app.login.managers.LoginDataManager;
import com.brasaza.app.message.models.AlarmMessage;
import com.brasaza.app.message.models.BaseMessage;
import com.brasaza.app.message.models.UMengMsg;
import com.brasaza.app.message.models.UploadLocationMessage;

import de.greenrobot.event.EventBus;

public class MessageProcessor {
    private Context context;

    public MessageProcessor(Context context) {
        this.context = context;
    }

    public void processorWith(UMengMsg msg) {
        if (msg != null) {
            try {
                BaseMessage message = MessageFactory.create(context, msg);
                if (message != null) {
                    if (message instanceof UploadLocationMessage) {
                        // Location-upload pushes are never stored, shown or posted. They only
                        // request the current location under the saved user name.
                        MapService.requestMyLocation(context, true, LoginDataManager.getSavedUserName(context));
                    } else {
                        if (message instanceof AlarmMessage) {
                            // Alarms are also recorded with MessageService, using the value from
                            // getTelmenexID, before they are stored.
                            MessageService.recordMessage(this.context, ((AlarmMessage) message).getTelmenexID(), "", null);
                        }
                        UMengMsgManager.add(context, msg);
                        new NotificationProcessor(context).processorWith(message);
                        // EventBus subscribers receive an Intent with action "NEW_MESSAGE_COME"
                        // that carries the typed message under "message".
                        Intent postIntent = new Intent("NEW_MESSAGE_COME");
                        postIntent.putExtra("message", message);
                        EventBus.getDefault().post(postIntent);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
