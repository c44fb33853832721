/*
 * Holds one uploaded licence photo with its id and number, and lets it pass between Android
 * components as a Parcel.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A licence photo the user uploaded (ID card, driver or driving licence) with its number
 */
public class LicenseImage implements Parcelable {

    private int id;
    private String number;
    private String photo;

    /**
     * Empty constructor for building an instance and filling it through the setters, since the
     * Parcel constructor is protected.
     */
    public LicenseImage() {
    }

    public LicenseImage(int id, String number, String photo) {
        this.id = id;
        this.number = number;
        this.photo = photo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the fixed order id, number, photo; the Parcel constructor reads
        // them back in that same order, so adding a field means changing both in step.
        dest.writeInt(this.id);
        dest.writeString(this.number);
        dest.writeString(this.photo);
    }

    protected LicenseImage(Parcel in) {
        this.id = in.readInt();
        this.number = in.readString();
        this.photo = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances and arrays from
     * a Parcel, so it must stay public, static and so named.
     */
    public static final Creator<LicenseImage> CREATOR = new Creator<LicenseImage>() {
        @Override
        public LicenseImage createFromParcel(Parcel source) {
            return new LicenseImage(source);
        }

        @Override
        public LicenseImage[] newArray(int size) {
            return new LicenseImage[size];
        }
    };
}
