/*
 * Holds one VIP vehicle record: dates, VIN, plate and engine data, an integer price and colours,
 * with two nested Parcelables for the shop and the vehicle type. writeToParcel writes the fields
 * in a fixed order, and the protected Parcel constructor reads them back in that same order. Each
 * nested object is flattened by its own writeToParcel and rebuilt by its own constructor, and
 * ResultsBean embeds this class the same way. CREATOR is the factory the framework uses.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

public class VipVehicleBean implements Parcelable {

    private String purchase_date;
    private String vin;
    private String plate_number;
    /**
     * An int here, while NormalVehicleBean keeps its price as a String, so the two vehicle kinds
     * are parcelled with different calls for this value.
     */
    private int price;
    /**
     * Written with writeParcelable, which stores the class name before the fields, so a null shop
     * is allowed and reads back as null.
     */
    private VehicleShopBean vehicle_shop;
    private VehicleTypeBean vehicle_type;
    private String color;
    private int id;
    private String plate_color;
    private String engine_number;
    private String FirstRegDate;

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public VehicleShopBean getVehicle_shop() {
        return vehicle_shop;
    }

    public void setVehicle_shop(VehicleShopBean vehicle_shop) {
        this.vehicle_shop = vehicle_shop;
    }

    public VehicleTypeBean getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(VehicleTypeBean vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlate_color() {
        return plate_color;
    }

    public void setPlate_color(String plate_color) {
        this.plate_color = plate_color;
    }

    public String getEngine_number() {
        return engine_number;
    }

    public void setEngine_number(String engine_number) {
        this.engine_number = engine_number;
    }

    public String getFirstRegDate() {
        return FirstRegDate;
    }

    public void setFirstRegDate(String FirstRegDate) {
        this.FirstRegDate = FirstRegDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence, with its two nested objects in the middle, fixes the layout. The Parcel
        // constructor must read every field at the same position, or all the fields after the
        // first mismatch are misread.
        dest.writeString(this.purchase_date);
        dest.writeString(this.vin);
        dest.writeString(this.plate_number);
        dest.writeInt(this.price);
        dest.writeParcelable(this.vehicle_shop, flags);
        dest.writeParcelable(this.vehicle_type, flags);
        dest.writeString(this.color);
        dest.writeInt(this.id);
        dest.writeString(this.plate_color);
        dest.writeString(this.engine_number);
        dest.writeString(this.FirstRegDate);
    }

    public VipVehicleBean() {
    }

    protected VipVehicleBean(Parcel in) {
        this.purchase_date = in.readString();
        this.vin = in.readString();
        this.plate_number = in.readString();
        this.price = in.readInt();
        // Each nested read passes its own class's loader so the stored class name can be resolved;
        // vehicle_shop must be read before vehicle_type because it was written first.
        this.vehicle_shop = in.readParcelable(VehicleShopBean.class.getClassLoader());
        this.vehicle_type = in.readParcelable(VehicleTypeBean.class.getClassLoader());
        this.color = in.readString();
        this.id = in.readInt();
        this.plate_color = in.readString();
        this.engine_number = in.readString();
        this.FirstRegDate = in.readString();
    }

    /**
     * The framework finds this field by reflection under the name CREATOR, so it must stay public,
     * static and final.
     */
    public static final Creator<VipVehicleBean> CREATOR = new Creator<VipVehicleBean>() {
        @Override
        public VipVehicleBean createFromParcel(Parcel source) {
            return new VipVehicleBean(source);
        }

        @Override
        public VipVehicleBean[] newArray(int size) {
            return new VipVehicleBean[size];
        }
    };
}
