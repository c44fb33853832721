/*
 * A Parcelable holder for an int id, three strings (icon, title, obtain) and a float obtain_rate.
 * writeToParcel and the protected Parcel constructor move these five fields in the same order, and
 * the static CREATOR lets Android rebuild a Medal or a Medal array.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Medal implements Parcelable {
    private int id;
    private String icon;
    private String title;
    private String obtain;
    /**
     * The only float field. It is written with writeFloat, so it must be read back with readFloat
     * at the same position.
     */
    private float obtain_rate;

    public float getObtain_rate() {
        return obtain_rate;
    }

    public void setObtain_rate(float obtain_rate) {
        this.obtain_rate = obtain_rate;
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

    public Medal() {
    }

    /**
     * Reads the five fields in the order writeToParcel wrote them. Adding a field means adding it
     * at the same place in both methods.
     */
    protected Medal(Parcel in) {
        this.id = in.readInt();
        this.icon = in.readString();
        this.title = in.readString();
        this.obtain = in.readString();
        this.obtain_rate = in.readFloat();
    }

    /**
     * Android finds this field by name when unparceling; newArray only allocates an array of nulls
     * of the requested size.
     */
    public static final Creator<Medal> CREATOR = new Creator<Medal>() {
        @Override
        public Medal createFromParcel(Parcel source) {
            return new Medal(source);
        }

        @Override
        public Medal[] newArray(int size) {
            return new Medal[size];
        }
    };
}
