/*
 * Static helpers that keep UMengMsg records in a FinalDb database named
 * "com.brasaza.app.messages", opened on every call. Storage errors are swallowed without logging,
 * so failed writes change nothing and failed reads return null. getAllAsync runs getAll on a new
 * thread. setMessageIgnored reports an unread message's dismissal to UMeng tracking.
 */
package com.brasaza.app.message.managers;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.brasaza.app.message.models.BaseMessage;
import com.brasaza.app.message.models.UMengMsg;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class UMengMsgManager {
    public static void add(Context context, UMengMsg item) {
        if (item != null) {
            try {
                getDB(context).save(item);
            } catch (Exception ex) {
            }
        }
    }

    public static void delete(Context context, final String id) {
        try {
            getDB(context).deleteById(UMengMsg.class, id);
        } catch (Exception ex) {}
    }

    /**
     * If no record has the ID, getByID returns null and setHasRead throws. The catch turns that
     * into a no-op.
     */
    public static void update(Context context, final String msgId, boolean hasRead) {
        try {
            UMengMsg msg = getByID(context, msgId);
            msg.setHasRead(hasRead);
            getDB(context).update(msg);
        } catch (Exception ex) {}
    }

    public static List<UMengMsg> getAll(Context context, int userId) {
        List<UMengMsg> result = null;
        try {
            // Returns only the records whose userID column equals userId.
            result = getDB(context).findAllByWhere(UMengMsg.class, String.format("userID=%d", userId));
        } catch (Exception ex) {}
        return result;
    }

    public static void getAllAsync(final Context context,
                                    final int userID,
                                    final OnRequestCompletedListener listener) {
        // The listener runs on this background thread, not the main thread, and receives the list
        // or null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<UMengMsg> result = getAll(context, userID);
                    listener.completed(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    listener.completed(null);
                }
            }
        }).start();
    }

    public static UMengMsg getByID(Context context, final String id) {
        UMengMsg msg = null;
        try {
            msg = getDB(context).findById(id, UMengMsg.class);
        } catch (Exception ex) {}
        return msg;
    }

    private static FinalDb getDB(Context context) {
        // The application context is passed instead of the caller's own context.
        return FinalDb.create(context.getApplicationContext(), "com.brasaza.app.messages");
    }

    public static void setMessageIgnored(Context context, BaseMessage message) {
        // Only unread messages are reported as dismissed; read ones already reported a click in
        // the adapter's setMessageRead.
        if (!message.isHasRead()) {
            try {
                UTrack.getInstance(context).trackMsgDismissed(new UMessage(new JSONObject(message.getRawMessage())));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
