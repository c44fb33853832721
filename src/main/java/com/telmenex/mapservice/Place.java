/*
 * Holds a map location: title, address, coordinates, administrative parts down to street, a short
 * city name, a direction, an optional POI Bundle and a navigation coordinate type. It moves
 * between Android components as a Parcelable, with writeToParcel and the Parcel constructor
 * handling all twelve fields in one order. poiExtra goes through writeBundle and coordinateType
 * through Java serialization, since neither is a plain value. toString lists only the title,
 * address, coordinates and region parts.
 */
package com.telmenex.mapservice;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * A place on the map: a position with its name and address. simpleCity is the city without its
 * trailing 市; poiExtra holds the "uid" and "phone" of a POI.
 */
public class Place implements Parcelable {

    private String title;
    private String address;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * Set by the caller; nothing in this class derives it from city.
     */
    private String simpleCity;
    private int direction;
    /**
     * transient keeps this field out of Java serialization and Gson's default field mapping, but
     * writeToParcel still writes it.
     */
    private transient Bundle poiExtra;
    /**
     * This type is Serializable, which writeSerializable requires.
     */
    private BNRoutePlanNode.CoordinateType coordinateType;

    public Place() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getSimpleCity() {
        return simpleCity;
    }

    public void setSimpleCity(String simpleCity) {
        this.simpleCity = simpleCity;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public Bundle getPoiExtra() {
        return poiExtra;
    }

    public void setPoiExtra(Bundle poiExtra) {
        this.poiExtra = poiExtra;
    }

    /**
     * Sets only the position; all text fields stay null and direction stays 0.
     */
    public Place(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Leaves out simpleCity, direction, poiExtra and coordinateType.
     */
    @Override
    public String toString() {
        return "Place [title=" + title + ", address=" + address + ", latitude=" + latitude + ", longitude=" + longitude
                + ", province=" + province + ", city=" + city + ", district=" + district + ", street=" + street + "]";
    }

    public BNRoutePlanNode.CoordinateType getCoordinateType() {
        return coordinateType;
    }

    public void setCoordinateType(BNRoutePlanNode.CoordinateType coordinateType) {
        this.coordinateType = coordinateType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel values carry no names, so the Parcel constructor must read these twelve entries in
     * exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.street);
        dest.writeString(this.simpleCity);
        dest.writeInt(this.direction);
        // writeBundle accepts null, and readBundle then returns null, so a Place without POI data
        // still round-trips.
        dest.writeBundle(this.poiExtra);
        // Stored with Java serialization; a null value is written as null.
        dest.writeSerializable(this.coordinateType);
    }

    protected Place(Parcel in) {
        this.title = in.readString();
        this.address = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.province = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.street = in.readString();
        this.simpleCity = in.readString();
        this.direction = in.readInt();
        // Passing the class loader lets the Bundle rebuild any custom Parcelable values it holds.
        this.poiExtra = in.readBundle(getClass().getClassLoader());
        // Cast back from Serializable; a null written earlier is read back as null.
        this.coordinateType = (BNRoutePlanNode.CoordinateType) in.readSerializable();
    }

    public static final Creator<Place> CREATOR = new Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
