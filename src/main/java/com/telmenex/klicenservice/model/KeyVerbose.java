/*
 * Pairs a key string with a verbose string and moves the pair through an Android Parcel, writing
 * verbose first and key second.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyVerbose implements Parcelable {

    private String verbose;
    private String key;

    public String getVerbose() {
        return verbose;
    }

    public void setVerbose(String verbose) {
        this.verbose = verbose;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.verbose);
        dest.writeString(this.key);
    }

    public KeyVerbose() {
    }

    protected KeyVerbose(Parcel in) {
        this.verbose = in.readString();
        this.key = in.readString();
    }

    /**
     * The framework finds this field by the name CREATOR. newArray returns slots that are all
     * null.
     */
    public static final Parcelable.Creator<KeyVerbose> CREATOR = new Parcelable.Creator<KeyVerbose>() {
        @Override
        public KeyVerbose createFromParcel(Parcel source) {
            return new KeyVerbose(source);
        }

        @Override
        public KeyVerbose[] newArray(int size) {
            return new KeyVerbose[size];
        }
    };
}
