/*
 * Describes a vehicle brand with an icon, a first name, a type, a name, a numeric brand id and an
 * electromobile value. The class is Parcelable: the four strings and then the two ints are written
 * in a fixed order, and the Parcel constructor reads them back in that same order. CREATOR is the
 * factory the framework uses to rebuild instances.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopVehicleBrandBean implements Parcelable {

    private String icon;
    private String firstName;
    private String type;
    private String name;
    private int brand_id;
    /**
     * Held as an int, not a boolean, so it is written with writeInt and any integer value survives
     * the round trip unchanged.
     */
    private int electromobile;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getElectromobile() {
        return electromobile;
    }

    public void setElectromobile(int electromobile) {
        this.electromobile = electromobile;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These write calls fix the layout, and the Parcel constructor must read the fields back
        // in exactly this order. Null strings are allowed and read back as null.
        dest.writeString(this.icon);
        dest.writeString(this.firstName);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeInt(this.brand_id);
        dest.writeInt(this.electromobile);
    }

    public ShopVehicleBrandBean() {
    }

    protected ShopVehicleBrandBean(Parcel in) {
        this.icon = in.readString();
        this.firstName = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.brand_id = in.readInt();
        this.electromobile = in.readInt();
    }

    /**
     * The framework looks this field up by reflection under the name CREATOR.
     */
    public static final Creator<ShopVehicleBrandBean> CREATOR = new Creator<ShopVehicleBrandBean>() {
        @Override
        public ShopVehicleBrandBean createFromParcel(Parcel source) {
            return new ShopVehicleBrandBean(source);
        }

        @Override
        public ShopVehicleBrandBean[] newArray(int size) {
            return new ShopVehicleBrandBean[size];
        }
    };
}
