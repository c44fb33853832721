/*
 * Turns a stored UMengMsg into the matching BaseMessage subclass by reading the integer "type"
 * from its JSON content. It then copies the read flag and the raw message onto the result. Unknown
 * types and any failure while parsing give null.
 */
package com.brasaza.app.message.managers;

import android.content.Context;

import com.brasaza.app.message.models.AdMessage;
import com.brasaza.app.message.models.AlarmMessage;
import com.brasaza.app.message.models.BaseMessage;
import com.brasaza.app.message.models.TravelMessage;
import com.brasaza.app.message.models.UMengMsg;
import com.brasaza.app.message.models.UploadLocationMessage;

import org.json.JSONObject;

public class MessageFactory {
    public static BaseMessage create(Context context, UMengMsg msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg.getJsonContent());
            // A missing "type" becomes -1, which matches no case and leads to a null return.
            int notificationType = jsonObject.optInt("type", -1);
            BaseMessage message = null;
            switch (notificationType) {
                case 1001:
                    message = AlarmMessage.praseFrom(context, msg);
                    break;
                case 1002:
                    message = AdMessage.praseFrom(context, msg);
                    break;
                case 1003:
                    // Location-upload messages are created without parsing, so only their type
                    // carries meaning.
                    message = new UploadLocationMessage();
                    break;
                case 1004:
                    message = TravelMessage.praseFrom(context, msg);
                    break;
            }
            // Only a created message gets the read flag and raw JSON, which later drive read
            // tracking and dismissal tracking.
            if (message != null) {
                message.setHasRead(msg.isHasRead());
                message.setRawMessage(msg.getRawMessage());
            }
            return message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
