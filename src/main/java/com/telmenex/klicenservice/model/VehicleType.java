/*
 * Carries the server's description of a vehicle's brand, serial and model, which Vehicle nests
 * under "vehicle_type" and reads for its display names. No field has @SerializedName, so with
 * Gson's default naming the JSON keys are the snake_case field names themselves. It round-trips
 * through a Parcel via writeToParcel and the protected constructor, which must keep the same field
 * order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Brand, series and model of a vehicle, as the server describes it
 */
public class VehicleType implements Parcelable {

    /**
     * The int ids stay 0 when the JSON lacks them, so 0 also means "missing".
     */
    private int id;
    private String brand;
    private int brand_id;
    private String brand_imagepath;
    private String serial;
    private int serial_id;
    /**
     * Vehicle.getTypeName shows this string, and Vehicle.getBrandAndSeriesName joins brand and
     * serial. Neither getter uses type or manufacturer.
     */
    private String model;
    private String type;
    private String manufacturer;

    public VehicleType() {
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

    public int getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(int serial_id) {
        this.serial_id = serial_id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, brand, brand_id, brand_imagepath, serial, serial_id, model, type,
        // manufacturer. Ints and strings are interleaved, so reordering one side alone reads
        // strings where ints were written and the reverse.
        dest.writeInt(this.id);
        dest.writeString(this.brand);
        dest.writeInt(this.brand_id);
        dest.writeString(this.brand_imagepath);
        dest.writeString(this.serial);
        dest.writeInt(this.serial_id);
        dest.writeString(this.model);
        dest.writeString(this.type);
        dest.writeString(this.manufacturer);
    }

    /**
     * Reads in the exact order writeToParcel writes; Vehicle's constructor reaches this through
     * CREATOR when it calls readParcelable.
     */
    protected VehicleType(Parcel in) {
        this.id = in.readInt();
        this.brand = in.readString();
        this.brand_id = in.readInt();
        this.brand_imagepath = in.readString();
        this.serial = in.readString();
        this.serial_id = in.readInt();
        this.model = in.readString();
        this.type = in.readString();
        this.manufacturer = in.readString();
    }

    public static final Creator<VehicleType> CREATOR = new Creator<VehicleType>() {
        @Override
        public VehicleType createFromParcel(Parcel source) {
            return new VehicleType(source);
        }

        @Override
        public VehicleType[] newArray(int size) {
            return new VehicleType[size];
        }
    };
}
