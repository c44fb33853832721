/*
 * Holds one traffic violation as strings exactly as received: time, place, reason, code, fine,
 * points, status, fee, whether it can be handled here with a message about that, two codes and an
 * order id. It implements Parcelable so a record can be handed between Android components, with
 * all fourteen fields written and read in one fixed order.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One violation in a ViolationQueryResult. Count is the fine, Degree the points; Status "0" is
 * not handled yet, CanProcess "1" means it can be handled here.
 */
public class ViolationRecord implements Parcelable {

    /**
     * Every field is a string, so numbers such as Count or Degree must be parsed by the caller,
     * e.g. Count "200" to a fine of 200 and Degree "3" to 3 points.
     */
    private String Time;
    private String Location;
    private String LocationName;
    private String Reason;
    private String Code;
    private String Count;
    private String Degree;
    /**
     * Status and CanProcess stay text, so a check such as Status "0" compares strings and "0" and
     * "00" count as different.
     */
    private String Status;
    private String Poundage;
    private String CanProcess;
    private String CanprocessMsg;
    private String UniqueCode;
    private String SecondaryUniqueCode;
    private String order_id;

    /**
     * Empty constructor for code that builds the record field by field through setters; the Parcel
     * constructor is protected and reached through CREATOR.
     */
    public ViolationRecord() {
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String Location) {
        this.Location = Location;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String LocationName) {
        this.LocationName = LocationName;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String Count) {
        this.Count = Count;
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String Degree) {
        this.Degree = Degree;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getPoundage() {
        return Poundage;
    }

    public void setPoundage(String Poundage) {
        this.Poundage = Poundage;
    }

    public String getCanProcess() {
        return CanProcess;
    }

    public void setCanProcess(String CanProcess) {
        this.CanProcess = CanProcess;
    }

    public String getCanprocessMsg() {
        return CanprocessMsg;
    }

    public void setCanprocessMsg(String CanprocessMsg) {
        this.CanprocessMsg = CanprocessMsg;
    }

    public String getUniqueCode() {
        return UniqueCode;
    }

    public void setUniqueCode(String UniqueCode) {
        this.UniqueCode = UniqueCode;
    }

    public String getSecondaryUniqueCode() {
        return SecondaryUniqueCode;
    }

    public void setSecondaryUniqueCode(String SecondaryUniqueCode) {
        this.SecondaryUniqueCode = SecondaryUniqueCode;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fourteen strings in declaration order from Time to order_id; the Parcel
        // constructor reads them in the same order, so inserting, removing or reordering a field
        // on one side shifts every later value on the other.
        dest.writeString(this.Time);
        dest.writeString(this.Location);
        dest.writeString(this.LocationName);
        dest.writeString(this.Reason);
        dest.writeString(this.Code);
        dest.writeString(this.Count);
        dest.writeString(this.Degree);
        dest.writeString(this.Status);
        dest.writeString(this.Poundage);
        dest.writeString(this.CanProcess);
        dest.writeString(this.CanprocessMsg);
        dest.writeString(this.UniqueCode);
        dest.writeString(this.SecondaryUniqueCode);
        dest.writeString(this.order_id);
    }

    /**
     * Reads back what writeToParcel wrote, one readString per field in the same order; a field
     * written as null comes back as null.
     */
    protected ViolationRecord(Parcel in) {
        this.Time = in.readString();
        this.Location = in.readString();
        this.LocationName = in.readString();
        this.Reason = in.readString();
        this.Code = in.readString();
        this.Count = in.readString();
        this.Degree = in.readString();
        this.Status = in.readString();
        this.Poundage = in.readString();
        this.CanProcess = in.readString();
        this.CanprocessMsg = in.readString();
        this.UniqueCode = in.readString();
        this.SecondaryUniqueCode = in.readString();
        this.order_id = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild records and arrays of
     * records; newArray returns an array whose slots are all null.
     */
    public static final Creator<ViolationRecord> CREATOR = new Creator<ViolationRecord>() {
        @Override
        public ViolationRecord createFromParcel(Parcel source) {
            return new ViolationRecord(source);
        }

        @Override
        public ViolationRecord[] newArray(int size) {
            return new ViolationRecord[size];
        }
    };
}
