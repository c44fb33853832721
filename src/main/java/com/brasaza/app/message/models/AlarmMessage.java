/*
 * Builds an alarm-type push message from a UMengMsg and passes it between components as a
 * Parcelable. praseFrom parses the outer JSON for the type, then URL-decodes the nested "content"
 * string into JSON. That JSON holds title, detail, the need_deal flag, the backend record ID, the
 * adviser ID and the time. Missing input or any parse failure yields null. After the superclass
 * data, writeToParcel and the Parcel constructor must keep the same field order: needDeal,
 * alarmID, time, telmenexID.
 */
package com.brasaza.app.message.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brasaza.app.login.managers.LoginDataManager;

import java.net.URLDecoder;

import org.json.JSONObject;

public class AlarmMessage extends BaseMessage {

    private boolean needDeal;
    /**
     * 推送的后台记录ID
     */
    private int alarmID;
    /**
     * 推送的后台time
     */
    private int time;
    /**
     * 顾问后台ID ，有需要处理的时候会有
     */
    private int telmenexID;

    public boolean isNeedDeal() {
        return needDeal;
    }

    public void setNeedDeal(boolean needDeal) {
        this.needDeal = needDeal;
    }

    public int getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(int alarmID) {
        this.alarmID = alarmID;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTelmenexID() {
        return telmenexID;
    }

    public void setTelmenexID(int telmenexID) {
        this.telmenexID = telmenexID;
    }


    /**
     * Fields absent from the content JSON fall back to false or 0, and a missing "type" gives -1.
     * The user ID is taken from saved login data, not from the message.
     */
    public static AlarmMessage praseFrom(Context context, UMengMsg umMsg) {
        AlarmMessage group = null;
        if (context != null && umMsg != null) {
            try {
                JSONObject jsonObject = new JSONObject(umMsg.getJsonContent());
                group = new AlarmMessage();
                group.setUserID(LoginDataManager.getSavedUserID(context));
                group.setId(umMsg.getId());
                group.setOid(umMsg.getOid());
                group.setType(jsonObject.optInt("type", -1));
                //content
                jsonObject = new JSONObject(URLDecoder.decode(jsonObject.optString("content"), "utf-8"));
                if (jsonObject == null) {
                    group = null;
                } else {
                    group.setTitle(jsonObject.optString("title", ""));
                    group.setDetail(jsonObject.optString("detail", ""));
                    group.setNeedDeal(jsonObject.optBoolean("need_deal", false));
                    group.setAlarmID(jsonObject.optInt("message_id", 0));
                    group.setTelmenexID(jsonObject.optInt("id", 0));
                    group.setTime(jsonObject.optInt("time", 0));

                    // This has a side effect on the input: an alarm that needs no handling marks
                    // the source UMengMsg as read. When need_deal is true, the read state of umMsg
                    // is left untouched.
                    if(!group.isNeedDeal()){
                        umMsg.setHasRead(true);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                group = null;
            }
        }
        return group;
    }

    public AlarmMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag travels as a single byte, 1 for true and 0 for false. The reading constructor
        // treats any non-zero byte as true, so the two sides must stay in step.
        dest.writeByte(this.needDeal ? (byte) 1 : (byte) 0);
        dest.writeInt(this.alarmID);
        dest.writeInt(this.time);
        dest.writeInt(this.telmenexID);
    }

    protected AlarmMessage(Parcel in) {
        super(in);
        this.needDeal = in.readByte() != 0;
        this.alarmID = in.readInt();
        this.time = in.readInt();
        this.telmenexID = in.readInt();
    }

    public static final Parcelable.Creator<AlarmMessage> CREATOR = new Parcelable.Creator<AlarmMessage>() {
        @Override
        public AlarmMessage createFromParcel(Parcel source) {
            return new AlarmMessage(source);
        }

        @Override
        public AlarmMessage[] newArray(int size) {
            return new AlarmMessage[size];
        }
    };
}
