/*
 * Builds a trip-type push message from a UMengMsg and passes it between components as a
 * Parcelable. praseFrom parses the outer JSON for the type, then URL-decodes the nested "content"
 * JSON for title, detail and the trip ID. It returns null on missing input or any parse error. The
 * trip ID is written and read as a long after the superclass fields, so both sides must keep that
 * order.
 */
package com.brasaza.app.message.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brasaza.app.login.managers.LoginDataManager;

import java.net.URLDecoder;

import org.json.JSONObject;

public class TravelMessage extends BaseMessage {
    /**
     * 行程ID
     */
    private long travelID;

    public long getTravelID() {
        return travelID;
    }

    public void setTravelID(long travelID) {
        this.travelID = travelID;
    }


    public static TravelMessage praseFrom(Context context, UMengMsg umMsg) {
        TravelMessage group = null;
        if (context != null && umMsg != null) {
            try {
                JSONObject jsonObject = new JSONObject(umMsg.getJsonContent());
                group = new TravelMessage();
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
                    // The trip ID is read from the "id" key as a long and is -1 when the content
                    // has no such key.
                    group.setTravelID(jsonObject.optLong("id", -1));
                }

            } catch (Exception e) {
                e.printStackTrace();
                group = null;
            }
        }
        return group;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.travelID);
    }

    public TravelMessage() {
    }

    protected TravelMessage(Parcel in) {
        super(in);
        this.travelID = in.readLong();
    }

    public static final Parcelable.Creator<TravelMessage> CREATOR = new Parcelable.Creator<TravelMessage>() {
        @Override
        public TravelMessage createFromParcel(Parcel source) {
            return new TravelMessage(source);
        }

        @Override
        public TravelMessage[] newArray(int size) {
            return new TravelMessage[size];
        }
    };
}
