/*
 * Parcelable bean for a package: id, name, content, the int type and vehicleType, three float
 * prices, and a list of Goods. Only the eight scalar fields travel through a Parcel. writeToParcel
 * writes them in declaration order, and the Parcel constructor reads them in that same order.
 * goodses is never written, so a Package rebuilt from a Parcel has goodses null until setGoodses
 * is called again.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** 门店的保养套餐 */
public class Package implements Parcelable {

    private int id;
    private String name;
    private String content;
    private int type;
    private int vehicleType;
    /**
     * Prices here are float, while Goods keeps its prices as double.
     */
    private float originalPrice;
    private float currentPrice;
    private float hourPrice;
    /** 套餐内商品，首次展开时才加载 */
    private ArrayList<Goods> goodses;

    public Package() {}

    /**
     * Reads must mirror writeToParcel one for one: int, string, string, int, int, float, float,
     * float. A new field has to be added at the same spot in both places.
     */
    protected Package(Parcel in) {
        id = in.readInt();
        name = in.readString();
        content = in.readString();
        type = in.readInt();
        vehicleType = in.readInt();
        originalPrice = in.readFloat();
        currentPrice = in.readFloat();
        hourPrice = in.readFloat();
    }

    public static final Creator<Package> CREATOR = new Creator<Package>() {
        @Override
        public Package createFromParcel(Parcel in) {
            return new Package(in);
        }

        @Override
        public Package[] newArray(int size) {
            return new Package[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public float getHourPrice() {
        return hourPrice;
    }

    public void setHourPrice(float hourPrice) {
        this.hourPrice = hourPrice;
    }

    /**
     * Returns the stored list itself, not a copy, or null when none has been set.
     */
    public ArrayList<Goods> getGoodses() {
        return goodses;
    }

    public void setGoodses(ArrayList<Goods> goodses) {
        this.goodses = goodses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeInt(vehicleType);
        dest.writeFloat(originalPrice);
        dest.writeFloat(currentPrice);
        dest.writeFloat(hourPrice);
    }
}
