/*
 * Wraps a single integer shop reference so it can be parcelled. The one int is written and read
 * back directly, and CREATOR is the factory the framework calls.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleShopBean implements Parcelable {

    /**
     * Defaults to 0 when the no-arg constructor is used and no setter has run.
     */
    private int shop;

    public int getShop() {
        return shop;
    }

    public void setShop(int shop) {
        this.shop = shop;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.shop);
    }

    public VehicleShopBean() {
    }

    protected VehicleShopBean(Parcel in) {
        this.shop = in.readInt();
    }

    /**
     * The framework looks this field up by reflection under the name CREATOR.
     */
    public static final Creator<VehicleShopBean> CREATOR = new Creator<VehicleShopBean>() {
        @Override
        public VehicleShopBean createFromParcel(Parcel source) {
            return new VehicleShopBean(source);
        }

        @Override
        public VehicleShopBean[] newArray(int size) {
            return new VehicleShopBean[size];
        }
    };
}
