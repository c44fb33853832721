/*
 * Holds a status key and its display text and passes them between Android components as a
 * Parcelable. writeToParcel writes key then verbose, and the Parcel constructor reads them in that
 * order, so swapping either side would exchange the two strings. Either string may be null, since
 * writeString and readString carry null through.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a lottery (key UNDERWAY, PAST_DUE ...) and its text
 */
public class LotteryStatus implements Parcelable {

    private String key;
    private String verbose;

    public LotteryStatus() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVerbose() {
        return verbose;
    }

    public void setVerbose(String verbose) {
        this.verbose = verbose;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.verbose);
    }

    protected LotteryStatus(Parcel in) {
        this.key = in.readString();
        this.verbose = in.readString();
    }

    public static final Creator<LotteryStatus> CREATOR = new Creator<LotteryStatus>() {
        @Override
        public LotteryStatus createFromParcel(Parcel source) {
            return new LotteryStatus(source);
        }

        @Override
        public LotteryStatus[] newArray(int size) {
            return new LotteryStatus[size];
        }
    };
}
