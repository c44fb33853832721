/*
 * Holds a verbose text and a key string, and carries both through a Parcel. The Parcel constructor
 * reads them in the order writeToParcel writes them.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusBean implements Parcelable {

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
        // The write order is verbose then key. Either may be null, since writeString and
        // readString pass null through.
        dest.writeString(this.verbose);
        dest.writeString(this.key);
    }

    public StatusBean() {
    }

    /**
     * Must read verbose first and key second. Reversed reads would swap the two strings.
     */
    protected StatusBean(Parcel in) {
        this.verbose = in.readString();
        this.key = in.readString();
    }

    /**
     * Used by the framework to rebuild instances; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<StatusBean> CREATOR = new Parcelable.Creator<StatusBean>() {
        @Override
        public StatusBean createFromParcel(Parcel source) {
            return new StatusBean(source);
        }

        @Override
        public StatusBean[] newArray(int size) {
            return new StatusBean[size];
        }
    };
}
