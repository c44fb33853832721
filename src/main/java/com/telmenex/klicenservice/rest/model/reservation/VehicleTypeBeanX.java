/*
 * Carries vehicle type details: type, brand image path, serial, model, an id, the brand name and a
 * brand id. NormalVehicleBean embeds it through writeParcelable and readParcelable. writeToParcel
 * and the Parcel constructor handle the fields in one matching order, and CREATOR rebuilds
 * instances. Its layout matches VehicleTypeBean's, but it is a separate class with its own
 * CREATOR.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleTypeBeanX implements Parcelable {

    private String type;
    private String brand_imagepath;
    private String serial;
    private String model;
    private int id;
    private String brand;
    private int brand_id;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBrand_imagepath() {
        return brand_imagepath;
    }

    public void setBrand_imagepath(String brand_imagepath) {
        this.brand_imagepath = brand_imagepath;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is the layout. id is written after model and brand_id last, and the
        // Parcel constructor must read them back at those same positions.
        dest.writeString(this.type);
        dest.writeString(this.brand_imagepath);
        dest.writeString(this.serial);
        dest.writeString(this.model);
        dest.writeInt(this.id);
        dest.writeString(this.brand);
        dest.writeInt(this.brand_id);
    }

    public VehicleTypeBeanX() {
    }

    protected VehicleTypeBeanX(Parcel in) {
        // Mirrors writeToParcel field for field, so each readString or readInt consumes exactly
        // the value written at that position.
        this.type = in.readString();
        this.brand_imagepath = in.readString();
        this.serial = in.readString();
        this.model = in.readString();
        this.id = in.readInt();
        this.brand = in.readString();
        this.brand_id = in.readInt();
    }

    /**
     * The framework locates this factory by reflection under the name CREATOR.
     */
    public static final Creator<VehicleTypeBeanX> CREATOR = new Creator<VehicleTypeBeanX>() {
        @Override
        public VehicleTypeBeanX createFromParcel(Parcel source) {
            return new VehicleTypeBeanX(source);
        }

        @Override
        public VehicleTypeBeanX[] newArray(int size) {
            return new VehicleTypeBeanX[size];
        }
    };
}
