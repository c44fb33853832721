/*
 * Holds a flat set of vehicle and driver record fields, nearly all strings, plus two integer ids
 * and a type string, each with a getter and setter. It implements Parcelable, so a record can be
 * written into a Parcel and rebuilt through CREATOR and the protected Parcel constructor.
 * writeToParcel and that constructor walk all nineteen fields in one fixed order: sixteen strings,
 * then id and userID as ints, then type. Any field that is added or reordered must be changed in
 * both lists together.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubInfo implements Parcelable{
    /**
     * Every String field may be null; Parcel.writeString and readString carry null through
     * unchanged.
     */
    private String carnumber;
    private String carowner;
    private String carowner_phone;
    private String driver_number;
    /**
     * Kept as a String, unlike id and userID, so it is written and read with writeString rather
     * than writeInt.
     */
    private String carowner_id;

    private String carcode;
    private String carengine;
    private String driver_file_number;
    private String driver_file_phone;

    private String certificate_number;
    private String driver_barcode;
    private String driving_file_number;
    /**
     * The url fields are stored as plain strings; nothing in this class checks their form.
     */
    private String driving_url;
    private String driving_second_url;

    private String driver_url;
    private String driver_second_url;
    /**
     * id and userID are primitives, so a record built with the no-arg constructor has both at 0
     * until they are set.
     */
    private int id;
    private int userID;
    /**
     * type is a free string; this class places no limit on its values.
     */
    private String type;

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getCarowner() {
        return carowner;
    }

    public void setCarowner(String carowner) {
        this.carowner = carowner;
    }

    public String getCarowner_phone() {
        return carowner_phone;
    }

    public void setCarowner_phone(String carowner_phone) {
        this.carowner_phone = carowner_phone;
    }

    public String getDriver_number() {
        return driver_number;
    }

    public void setDriver_number(String driver_number) {
        this.driver_number = driver_number;
    }

    public String getCarowner_id() {
        return carowner_id;
    }

    public void setCarowner_id(String carowner_id) {
        this.carowner_id = carowner_id;
    }

    public String getCarcode() {
        return carcode;
    }

    public void setCarcode(String carcode) {
        this.carcode = carcode;
    }

    public String getCarengine() {
        return carengine;
    }

    public void setCarengine(String carengine) {
        this.carengine = carengine;
    }

    public String getDriver_file_number() {
        return driver_file_number;
    }

    public void setDriver_file_number(String driver_file_number) {
        this.driver_file_number = driver_file_number;
    }

    public String getDriver_file_phone() {
        return driver_file_phone;
    }

    public void setDriver_file_phone(String driver_file_phone) {
        this.driver_file_phone = driver_file_phone;
    }

    public String getCertificate_number() {
        return certificate_number;
    }

    public void setCertificate_number(String certificate_number) {
        this.certificate_number = certificate_number;
    }

    public String getDriver_barcode() {
        return driver_barcode;
    }

    public void setDriver_barcode(String driver_barcode) {
        this.driver_barcode = driver_barcode;
    }

    public String getDriving_file_number() {
        return driving_file_number;
    }

    public void setDriving_file_number(String driving_file_number) {
        this.driving_file_number = driving_file_number;
    }

    public String getDriving_url() {
        return driving_url;
    }

    public void setDriving_url(String driving_url) {
        this.driving_url = driving_url;
    }

    public String getDriving_second_url() {
        return driving_second_url;
    }

    public void setDriving_second_url(String driving_second_url) {
        this.driving_second_url = driving_second_url;
    }

    public String getDriver_url() {
        return driver_url;
    }

    public void setDriver_url(String driver_url) {
        this.driver_url = driver_url;
    }

    public String getDriver_second_url() {
        return driver_second_url;
    }

    public void setDriver_second_url(String driver_second_url) {
        this.driver_second_url = driver_second_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    /**
     * Leaves every string null and both ints at 0, to be filled through the setters.
     */
    public SubInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sixteen strings go first, in declaration order. The reader must consume them in the
        // same sequence: a Parcel keeps no names, and a single shift would put every later value
        // into the wrong field.
        dest.writeString(this.carnumber);
        dest.writeString(this.carowner);
        dest.writeString(this.carowner_phone);
        dest.writeString(this.driver_number);
        dest.writeString(this.carowner_id);
        dest.writeString(this.carcode);
        dest.writeString(this.carengine);
        dest.writeString(this.driver_file_number);
        dest.writeString(this.driver_file_phone);
        dest.writeString(this.certificate_number);
        dest.writeString(this.driver_barcode);
        dest.writeString(this.driving_file_number);
        dest.writeString(this.driving_url);
        dest.writeString(this.driving_second_url);
        dest.writeString(this.driver_url);
        dest.writeString(this.driver_second_url);
        // The two ints sit between the strings and type. Reading them as strings, or moving type
        // ahead of them, would misalign the rest of the read.
        dest.writeInt(this.id);
        dest.writeInt(this.userID);
        dest.writeString(this.type);
    }

    protected SubInfo(Parcel in) {
        // Mirrors writeToParcel field for field. For example, the fourteenth string read is
        // driving_second_url because it is the fourteenth string written.
        this.carnumber = in.readString();
        this.carowner = in.readString();
        this.carowner_phone = in.readString();
        this.driver_number = in.readString();
        this.carowner_id = in.readString();
        this.carcode = in.readString();
        this.carengine = in.readString();
        this.driver_file_number = in.readString();
        this.driver_file_phone = in.readString();
        this.certificate_number = in.readString();
        this.driver_barcode = in.readString();
        this.driving_file_number = in.readString();
        this.driving_url = in.readString();
        this.driving_second_url = in.readString();
        this.driver_url = in.readString();
        this.driver_second_url = in.readString();
        this.id = in.readInt();
        this.userID = in.readInt();
        this.type = in.readString();
    }

    /**
     * This public static CREATOR is the entry point Android uses to rebuild SubInfo objects and
     * arrays from a Parcel.
     */
    public static final Creator<SubInfo> CREATOR = new Creator<SubInfo>() {
        @Override
        public SubInfo createFromParcel(Parcel source) {
            return new SubInfo(source);
        }

        @Override
        public SubInfo[] newArray(int size) {
            return new SubInfo[size];
        }
    };
}
