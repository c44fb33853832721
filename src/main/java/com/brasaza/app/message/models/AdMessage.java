/*
 * Builds an ad-type push message from a UMengMsg and passes it between Android components as a
 * Parcelable. praseFrom reads the outer JSON for the type, then URL-decodes its "content" string
 * into a second JSON object that supplies title, detail and url. It returns null when input is
 * missing or parsing fails. The Parcel constructor must read url after the superclass fields, in
 * the same order writeToParcel wrote them.
 */
package com.brasaza.app.message.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brasaza.app.login.managers.LoginDataManager;

import java.net.URLDecoder;

import org.json.JSONObject;

public class AdMessage extends BaseMessage{

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null when context or umMsg is null. The user ID comes from saved login data rather
     * than from the message, id and oid are copied from umMsg, and a missing "type" gives -1.
     */
    public static AdMessage praseFrom(Context context, UMengMsg umMsg) {
        AdMessage group = null;
        if (context != null && umMsg != null) {
            try {
                JSONObject jsonObject = new JSONObject(umMsg.getJsonContent());
                group = new AdMessage();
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
                    group.setUrl(jsonObject.optString("url", ""));
                }

            } catch (Exception e) {
                e.printStackTrace();
                group = null;
            }
        }
        return group;
    }

    public AdMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.url);
    }

    protected AdMessage(Parcel in) {
        super(in);
        this.url = in.readString();
    }

    public static final Parcelable.Creator<AdMessage> CREATOR = new Parcelable.Creator<AdMessage>() {
        @Override
        public AdMessage createFromParcel(Parcel source) {
            return new AdMessage(source);
        }

        @Override
        public AdMessage[] newArray(int size) {
            return new AdMessage[size];
        }
    };
}
