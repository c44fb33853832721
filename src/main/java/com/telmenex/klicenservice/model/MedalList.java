/*
 * Holds one medal entry (id, icon, title, obtain text and obtain rate) and passes it between
 * Android components as a Parcelable. writeToParcel writes the int id, three strings and a float
 * in that order, and the Parcel constructor reads them back in the same order. The three strings
 * share one type, so a reorder on one side would silently swap their values rather than fail.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A medal in the medal list; obtain is when the user got it (empty if not yet),
 * obtain_rate the share of users who have it.
 */
public class MedalList implements Parcelable {

    private int id;
    private String icon;
    private String title;
    private String obtain;
    /**
     * Parcelled with writeFloat and readFloat, so it keeps float precision through the round trip;
     * no scaling is applied here.
     */
    private float obtain_rate;

    public MedalList() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getObtain() {
        return obtain;
    }

    public void setObtain(String obtain) {
        this.obtain = obtain;
    }

    public float getObtain_rate() {
        return obtain_rate;
    }

    public void setObtain_rate(float obtain_rate) {
        this.obtain_rate = obtain_rate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.obtain);
        dest.writeFloat(this.obtain_rate);
    }

    /**
     * Null strings round-trip as null and empty ones as empty, so an empty obtain stays
     * distinguishable from a missing one.
     */
    protected MedalList(Parcel in) {
        this.id = in.readInt();
        this.icon = in.readString();
        this.title = in.readString();
        this.obtain = in.readString();
        this.obtain_rate = in.readFloat();
    }

    public static final Creator<MedalList> CREATOR = new Creator<MedalList>() {
        @Override
        public MedalList createFromParcel(Parcel source) {
            return new MedalList(source);
        }

        @Override
        public MedalList[] newArray(int size) {
            return new MedalList[size];
        }
    };
}
