/*
 * Holds three strings from a help reply: a service phone, a help message and a time added. It can
 * be passed between Android components as a Parcel. Gson fills the fields from the snake_case JSON
 * keys named in the annotations. The Parcel constructor reads the strings back in the exact order
 * that writeToParcel writes them.
 */
package com.telmenex.klicenservice.Response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AskHelpResponse implements Parcelable {
    @SerializedName("service_phone")
    private String servicePhone;
    @SerializedName("help_msg")
    private String helpMsg;
    @SerializedName("add_time")
    private String addTime;

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }

    public String getHelpMsg() {
        return helpMsg;
    }

    public void setHelpMsg(String helpMsg) {
        this.helpMsg = helpMsg;
    }

    /**
     * Writes phone, message, then time. The Parcel constructor must read them in this same order,
     * or each value lands in the wrong field, since all three are strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.servicePhone);
        dest.writeString(this.helpMsg);
        dest.writeString(this.addTime);
    }

    public AskHelpResponse() {
    }

    protected AskHelpResponse(Parcel in) {
        this.servicePhone = in.readString();
        this.helpMsg = in.readString();
        this.addTime = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the object carries no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<AskHelpResponse> CREATOR = new Parcelable.Creator<AskHelpResponse>() {
        @Override
        public AskHelpResponse createFromParcel(Parcel source) {
            return new AskHelpResponse(source);
        }

        @Override
        public AskHelpResponse[] newArray(int size) {
            return new AskHelpResponse[size];
        }
    };
}
