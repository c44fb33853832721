/*
 * Carries one boolean flag, subscribe_button, and lets Android pass it between components as a
 * Parcel.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PeccancySubscribeResponse implements Parcelable {
    private boolean subscribe_button;

    public boolean isSubscribe_button() {
        return subscribe_button;
    }

    public void setSubscribe_button(boolean subscribe_button) {
        this.subscribe_button = subscribe_button;
    }

    public PeccancySubscribeResponse() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a single byte, 1 for true and 0 for false. The Parcel constructor
        // turns any nonzero byte back into true, so the two must stay paired.
        dest.writeByte(this.subscribe_button ? (byte) 1 : (byte) 0);
    }

    protected PeccancySubscribeResponse(Parcel in) {
        this.subscribe_button = in.readByte() != 0;
    }

    /**
     * Unparcels through the Parcel constructor; the field must stay named CREATOR for Android to
     * find it.
     */
    public static final Creator<PeccancySubscribeResponse> CREATOR = new Creator<PeccancySubscribeResponse>() {
        @Override
        public PeccancySubscribeResponse createFromParcel(Parcel source) {
            return new PeccancySubscribeResponse(source);
        }

        @Override
        public PeccancySubscribeResponse[] newArray(int size) {
            return new PeccancySubscribeResponse[size];
        }
    };
}
