/*
 * Holds a phone number and an ICCID string. It sends both through a Parcel as one two-element
 * string array rather than as separate strings. There is no Parcel constructor; the CREATOR builds
 * an empty Sim and sets its fields directly.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Sim implements Parcelable{

    private String phoneNumber;
    private String iccid;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    /**
     * Unset fields print as "null", e.g. Sim [phoneNumber=null, iccid=null].
     */
    @Override
    public String toString() {
        return "Sim [phoneNumber=" + phoneNumber + ", iccid=" + iccid + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Index 0 holds the phone number and index 1 the ICCID. createFromParcel depends on this
        // order.
        dest.writeStringArray(new String[]{phoneNumber, iccid});
    }

    public static final Parcelable.Creator<Sim> CREATOR
            = new Parcelable.Creator<Sim>() {
        public Sim[] newArray(int size) {
            return new Sim[size];
        }

        // Reads the array back and assigns index 0 to phoneNumber and index 1 to iccid, mirroring
        // writeToParcel.
        public Sim createFromParcel(Parcel source) {
            Sim command = new Sim();
            String[] strs = source.createStringArray();
            command.phoneNumber = strs[0];
            command.iccid = strs[1];
            return command;
        }
    };
}
