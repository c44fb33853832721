/*
 * Holds one brand entry with a display icon and moves it between Android components as a
 * Parcelable. writeToParcel writes id, name, imagepath, firstLetter and the two flags, and the
 * Parcel constructor reads them back in that same order; icon is never written, so a parcelled
 * copy arrives with a null icon.
 */
package com.telmenex.klicenservice.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Vehicle brand chosen in the vehicle type chooser. The icon is loaded from imagepath
 * and kept in memory only.
 */
public class Brand implements Parcelable {

    private long id;
    private String name;
    private String imagepath;
    /**
     * transient keeps the bitmap out of Java serialization and out of Gson's default field
     * handling, besides it being left out of the parcel.
     */
    private transient Bitmap icon;
    private String firstLetter;
    private boolean istruck;
    private boolean is_motor;

    public Brand() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public boolean isIstruck() {
        return istruck;
    }

    public void setIstruck(boolean istruck) {
        this.istruck = istruck;
    }

    public boolean is_motor() {
        return is_motor;
    }

    public void setIs_motor(boolean is_motor) {
        this.is_motor = is_motor;
    }

    @Override
    public String toString() {
        // Leaves out icon and both flags, so two brands that differ only there print the same.
        return "Brand [id=" + id + ", name=" + name + ", imagepath=" + imagepath + ", firstLetter=" + firstLetter + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imagepath);
        dest.writeString(this.firstLetter);
        // Each boolean takes one byte, 1 for true and 0 for false.
        dest.writeByte(this.istruck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_motor ? (byte) 1 : (byte) 0);
    }

    protected Brand(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.imagepath = in.readString();
        this.firstLetter = in.readString();
        // Any non-zero byte reads back as true.
        this.istruck = in.readByte() != 0;
        this.is_motor = in.readByte() != 0;
    }

    /**
     * Android finds this public static CREATOR by name to rebuild Brand objects from a parcel.
     */
    public static final Creator<Brand> CREATOR = new Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };
}
