/*
 * A deprecated Parcelable record of a province id and name, four int lengths, two boolean flags
 * and an int IDNumberLen. writeToParcel and the protected Parcel constructor move all ten fields
 * in one shared order, and CREATOR exposes that constructor to Android. toString gives a JSON text
 * built by Gson, not a hand-written format.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

@Deprecated
public class OrderRule implements Parcelable{

    private int id;
    /**
     * Gson takes JSON key names from the field names as written, so toString emits keys such as
     * ProvinceID and CarNumberLen with their capital letters. Renaming a field changes that
     * output.
     */
    private int ProvinceID;
    private String ProvinceName;
    private int CarNumberLen;
    private int CarCodeLen;
    private int CarEngineLen;
    private int CarOwnerLen;
    /**
     * Two separate flags with similar names, each sent as its own byte in the parcel.
     */
    private boolean DrivingLicense;
    private boolean DriverLicense;
    private int IDNumberLen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int ProvinceID) {
        this.ProvinceID = ProvinceID;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String ProvinceName) {
        this.ProvinceName = ProvinceName;
    }

    public int getCarNumberLen() {
        return CarNumberLen;
    }

    public void setCarNumberLen(int CarNumberLen) {
        this.CarNumberLen = CarNumberLen;
    }

    public int getCarCodeLen() {
        return CarCodeLen;
    }

    public void setCarCodeLen(int CarCodeLen) {
        this.CarCodeLen = CarCodeLen;
    }

    public int getCarEngineLen() {
        return CarEngineLen;
    }

    public void setCarEngineLen(int CarEngineLen) {
        this.CarEngineLen = CarEngineLen;
    }

    public int getCarOwnerLen() {
        return CarOwnerLen;
    }

    public void setCarOwnerLen(int CarOwnerLen) {
        this.CarOwnerLen = CarOwnerLen;
    }

    public boolean isDrivingLicense() {
        return DrivingLicense;
    }

    public void setDrivingLicense(boolean DrivingLicense) {
        this.DrivingLicense = DrivingLicense;
    }

    public boolean isDriverLicense() {
        return DriverLicense;
    }

    public void setDriverLicense(boolean DriverLicense) {
        this.DriverLicense = DriverLicense;
    }

    public int getIDNumberLen() {
        return IDNumberLen;
    }

    public void setIDNumberLen(int IDNumberLen) {
        this.IDNumberLen = IDNumberLen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.ProvinceID);
        dest.writeString(this.ProvinceName);
        dest.writeInt(this.CarNumberLen);
        dest.writeInt(this.CarCodeLen);
        dest.writeInt(this.CarEngineLen);
        dest.writeInt(this.CarOwnerLen);
        // Each flag goes out as a byte, 1 for true and 0 for false.
        dest.writeByte(DrivingLicense ? (byte) 1 : (byte) 0);
        dest.writeByte(DriverLicense ? (byte) 1 : (byte) 0);
        dest.writeInt(this.IDNumberLen);
    }

    public OrderRule() {
    }

    /**
     * Reads the ten fields in the order writeToParcel wrote them. Reordering either side, or
     * adding a field to only one side, shifts every later read.
     */
    protected OrderRule(Parcel in) {
        this.id = in.readInt();
        this.ProvinceID = in.readInt();
        this.ProvinceName = in.readString();
        this.CarNumberLen = in.readInt();
        this.CarCodeLen = in.readInt();
        this.CarEngineLen = in.readInt();
        this.CarOwnerLen = in.readInt();
        // Any non-zero byte becomes true, so the 1 written for true reads back as true.
        this.DrivingLicense = in.readByte() != 0;
        this.DriverLicense = in.readByte() != 0;
        this.IDNumberLen = in.readInt();
    }

    public static final Creator<OrderRule> CREATOR = new Creator<OrderRule>() {
        @Override
        public OrderRule createFromParcel(Parcel source) {
            return new OrderRule(source);
        }

        @Override
        public OrderRule[] newArray(int size) {
            return new OrderRule[size];
        }
    };

    @Override
    public String toString() {
        // Builds a new Gson for each call and serializes the instance fields by reflection. Gson
        // skips static fields, so CREATOR does not appear. By default Gson also leaves out null
        // fields, so a rule with a null ProvinceName gives JSON with no ProvinceName key, while
        // the ints and booleans always appear, for example "id":0 or "DriverLicense":false.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
