/*
 * Holds one history entry, made of a start place, optional via places and an end place, with a
 * history type and a key id, and moves it between Android components through Parcel. writeToParcel
 * and the Parcel constructor must handle the fields in the same order, and CREATOR rebuilds
 * instances from that stream. RouteModelUtil converts it to and from the string-based RouteModelDB
 * form.
 */
package com.telmenex.mapservice.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.mapservice.Place;

import java.util.List;

/**
 * 类描述：轨迹导航实体
 */
public class RouteModel implements Parcelable {
    /**
     * historyType value for an entry that needs only a start place; RouteModelUtil keeps such
     * entries even when the end place is null.
     */
    public static final int TYPE_LOCATION_HISTORY = 1;
    /**
     * historyType value for an entry that needs an end place; RouteModelUtil drops it in both
     * directions when the end is missing.
     */
    public static final int TYPE_ROUTE_HISTORY = 2;

    private static final long serialVersionUID = 8941365842L;

    private int id;
    /**
     * Set by RouteModelUtil.route2DB to the current time in milliseconds, so it doubles as a
     * creation timestamp.
     */
    private long keyId;
    /**
     * 0 means unset; RouteModelUtil rejects any entry with this value.
     */
    private int historyType;
    private Place startPlace;
    private List<Place> viaPlaces;
    private Place endPlace;

    /**
     * The field is an int; the return type widens it to long.
     */
    public long getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public Place getStartPlace() {
        return startPlace;
    }

    public void setStartPlace(Place startPlace) {
        this.startPlace = startPlace;
    }

    public List<Place> getViaPlaces() {
        return viaPlaces;
    }

    public void setViaPlaces(List<Place> viaPlaces) {
        this.viaPlaces = viaPlaces;
    }

    public Place getEndPlace() {
        return endPlace;
    }

    public void setEndPlace(Place endPlace) {
        this.endPlace = endPlace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names, so this order must match the Parcel constructor exactly,
        // or every later read is shifted.
        dest.writeInt(this.id);
        dest.writeLong(this.keyId);
        dest.writeInt(this.historyType);
        // writeParcelable also writes the class name, which is why the reader passes Place's class
        // loader.
        dest.writeParcelable(this.startPlace, flags);
        dest.writeTypedList(this.viaPlaces);
        dest.writeParcelable(this.endPlace, flags);
    }

    public RouteModel() {
    }

    protected RouteModel(Parcel in) {
        this.id = in.readInt();
        this.keyId = in.readLong();
        this.historyType = in.readInt();
        this.startPlace = in.readParcelable(Place.class.getClassLoader());
        // Pairs with writeTypedList and uses Place.CREATOR directly; a null list is written as a
        // marker and read back as null.
        this.viaPlaces = in.createTypedArrayList(Place.CREATOR);
        this.endPlace = in.readParcelable(Place.class.getClassLoader());
    }

    public static final Creator<RouteModel> CREATOR = new Creator<RouteModel>() {
        @Override
        public RouteModel createFromParcel(Parcel source) {
            return new RouteModel(source);
        }

        @Override
        public RouteModel[] newArray(int size) {
            return new RouteModel[size];
        }
    };

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
