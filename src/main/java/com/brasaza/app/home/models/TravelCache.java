/*
 * Holds a travel entry together with the path of its cover image, and lets the pair be passed
 * through an Android Parcel. writeToParcel writes the travel first and the cover path second, and
 * the protected Parcel constructor reads them back in that same order. The static CREATOR is what
 * the platform calls to rebuild single instances and arrays from a Parcel.
 */
package com.brasaza.app.home.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brasaza.app.social.models.TravelList;

public class TravelCache implements Parcelable {

    private TravelList.Travel travel;
    private String travelCoverPath;
    public TravelList.Travel getTravel() {
        return travel;
    }

    public void setTravel(TravelList.Travel travel) {
        this.travel = travel;
    }

    public String getTravelCoverPath() {
        return travelCoverPath;
    }

    public void setTravelCoverPath(String travelCoverPath) {
        this.travelCoverPath = travelCoverPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these two writes must match the reads in the Parcel constructor; swapping
        // either side would hand the string data to readParcelable.
        dest.writeParcelable(this.travel, 0);
        dest.writeString(this.travelCoverPath);
    }

    public TravelCache() {
    }

    protected TravelCache(Parcel in) {
        // The class loader of TravelList.Travel is passed so readParcelable can resolve that type
        // when the data is read back.
        this.travel = in.readParcelable(TravelList.Travel.class.getClassLoader());
        this.travelCoverPath = in.readString();
    }

    public static final Parcelable.Creator<TravelCache> CREATOR = new Parcelable.Creator<TravelCache>() {
        @Override
        public TravelCache createFromParcel(Parcel source) {
            return new TravelCache(source);
        }

        @Override
        public TravelCache[] newArray(int size) {
            return new TravelCache[size];
        }
    };
}
