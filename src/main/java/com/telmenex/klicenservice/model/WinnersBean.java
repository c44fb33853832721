/*
 * Carries one winner record of phone, vehicle brand name, brand icon and number, all Strings, and
 * can travel between Android components as a Parcelable. writeToParcel flattens the four fields in
 * a fixed order, and CREATOR rebuilds an instance through the Parcel constructor, which reads them
 * back in the same order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WinnersBean implements Parcelable {

    /**
     * vehicle_brand_name : motor
     * number : 2
     */

    private String phone;
    private String vehicle_brand_name;
    private String vehicle_brand_icon;
    private String number;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVehicle_brand_name() {
        return vehicle_brand_name;
    }

    public void setVehicle_brand_name(String vehicle_brand_name) {
        this.vehicle_brand_name = vehicle_brand_name;
    }

    public String getVehicle_brand_icon() {
        return vehicle_brand_icon;
    }

    public void setVehicle_brand_icon(String vehicle_brand_icon) {
        this.vehicle_brand_icon = vehicle_brand_icon;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order phone, brand name, brand icon, number; the reads at 137–140 must
        // keep this order or values land in the wrong fields.
        dest.writeString(this.phone);
        dest.writeString(this.vehicle_brand_name);
        dest.writeString(this.vehicle_brand_icon);
        dest.writeString(this.number);
    }

    public WinnersBean() {
    }

    protected WinnersBean(Parcel in) {
        this.phone = in.readString();
        this.vehicle_brand_name = in.readString();
        this.vehicle_brand_icon = in.readString();
        this.number = in.readString();
    }

    /**
     * Android's Parcel machinery looks up this static field by the exact name CREATOR to rebuild
     * instances.
     */
    public static final Parcelable.Creator<WinnersBean> CREATOR = new Parcelable.Creator<WinnersBean>() {
        @Override
        public WinnersBean createFromParcel(Parcel source) {
            return new WinnersBean(source);
        }

        @Override
        public WinnersBean[] newArray(int size) {
            // Elements of the returned array are null.
            return new WinnersBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }
}
