/*
 * Describes one rule row with a city id and name, a name, a car number prefix and two int lengths,
 * and lets it cross Android components as a Parcel. toString renders the same fields as JSON
 * through Gson.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class QueryRule implements Parcelable {

    private int CityID;
    private String CityName;
    private String Name;
    private String CarNumberPrefix;
    private int CarCodeLen;
    private int CarEngineLen;

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int CityID) {
        this.CityID = CityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCarNumberPrefix() {
        return CarNumberPrefix;
    }

    public void setCarNumberPrefix(String CarNumberPrefix) {
        this.CarNumberPrefix = CarNumberPrefix;
    }

    public int getCarCodeLen() {
        return CarCodeLen;
    }

    public void setCarCodeLen(int CarCodeLen) {
        this.CarCodeLen = CarCodeLen;
    }

    public int getCarEngineLen() {
        return CarEngineLen;
    }

    public void setCarEngineLen(int CarEngineLen) {
        this.CarEngineLen = CarEngineLen;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The mixed order matters: one int, three strings, then two ints. The Parcel constructor
        // must read the same sequence, since a string read where an int was written misreads
        // everything after it.
        dest.writeInt(this.CityID);
        dest.writeString(this.CityName);
        dest.writeString(this.Name);
        dest.writeString(this.CarNumberPrefix);
        dest.writeInt(this.CarCodeLen);
        dest.writeInt(this.CarEngineLen);
    }

    public QueryRule() {
    }

    protected QueryRule(Parcel in) {
        this.CityID = in.readInt();
        this.CityName = in.readString();
        this.Name = in.readString();
        this.CarNumberPrefix = in.readString();
        this.CarCodeLen = in.readInt();
        this.CarEngineLen = in.readInt();
    }

    public static final Parcelable.Creator<QueryRule> CREATOR = new Parcelable.Creator<QueryRule>() {
        @Override
        public QueryRule createFromParcel(Parcel source) {
            return new QueryRule(source);
        }

        @Override
        public QueryRule[] newArray(int size) {
            return new QueryRule[size];
        }
    };

    /**
     * Gson serializes the instance fields under their Java names and skips static fields such as
     * CREATOR and, by default, null values. With CityID 10, CarCodeLen 6 and every string null,
     * the result is {"CityID":10,"CarCodeLen":6,"CarEngineLen":0}. A new Gson is built on each
     * call.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
