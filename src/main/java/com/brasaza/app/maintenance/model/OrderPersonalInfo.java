/*
 * Holds the contact and reservation details of an order: contact name, phone, reservation time and
 * address, plus a check code. All setters except setCheckCode return this so they can be chained.
 * The object travels as a Parcelable whose constructor reads the five fields in the order
 * writeToParcel writes them. Two helpers format the reservation time through Util.formatDate, with
 * and without the clock time.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.klicenservice.Util;

public class OrderPersonalInfo implements Parcelable {
    private String linkman;
    private String phone;
    private long reservation_time;
    private String reservation_address;

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    private String checkCode;

    public String getLinkman() {
        return linkman;
    }

    public OrderPersonalInfo setLinkman(String linkman) {
        this.linkman = linkman;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public OrderPersonalInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public long getReservation_time() {
        return reservation_time;
    }

    public OrderPersonalInfo setReservation_time(long reservation_time) {
        this.reservation_time = reservation_time;
        return this;
    }

    public String getReservation_address() {
        return reservation_address;
    }

    public OrderPersonalInfo setReservation_address(String reservation_address) {
        this.reservation_address = reservation_address;
        return this;
    }


    public String getReservationTimeString(){
        // A time of 0 means no reservation and yields an empty string instead of a formatted date.
        if(getReservation_time()!=0){
            return Util.formatDate(getReservation_time(),"yyyy-MM-dd HH:mm");
        }else{
            return "";
        }
    }

    public String getReservationDateString(){
        // Same zero check as above, but the pattern keeps only year, month and day.
        if(getReservation_time()!=0){
            return Util.formatDate(getReservation_time(),"yyyy-MM-dd");
        }else{
            return "";
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reads in the Parcel constructor must follow this order of linkman, phone, time, address
        // and check code.
        dest.writeString(linkman);
        dest.writeString(phone);
        dest.writeLong(reservation_time);
        dest.writeString(reservation_address);
        dest.writeString(checkCode);
    }

    public OrderPersonalInfo() {}

    /**
     * Mirrors writeToParcel field for field, so both must change together.
     */
    protected OrderPersonalInfo(Parcel in) {
        linkman = in.readString();
        phone = in.readString();
        reservation_time = in.readLong();
        reservation_address = in.readString();
        checkCode = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when it unparcels the object, for example
     * inside Order's constructor.
     */
    public static final Creator<OrderPersonalInfo> CREATOR = new Creator<OrderPersonalInfo>() {
        @Override
        public OrderPersonalInfo createFromParcel(Parcel source) {
            return new OrderPersonalInfo(source);
        }

        @Override
        public OrderPersonalInfo[] newArray(int size) {
            return new OrderPersonalInfo[size];
        }
    };

}
