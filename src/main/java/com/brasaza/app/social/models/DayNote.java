/*
 * Records one day's note: a date string and its time in milliseconds, the shared text, an address
 * and a map Place, a list of photo paths, and an upload flag. It can be sent between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor encode the same seven
 * fields in the same order, and CREATOR relies on that. toString prints most fields for logging
 * but leaves out the place and the millisecond date.
 */
package com.brasaza.app.social.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.mapservice.Place;

import java.util.ArrayList;

/**
 * 每日笔记
 */
public class DayNote implements Parcelable {

    //日期信息
    private String date;

    /**
     * Written through setDateInMills and read through getDateInMillis; the two names are spelled
     * differently.
     */
    private long dateInMills;

    //分享的信息
    private String shareContent;

    //地址
    private String address;

    private Place place;

    //照片的path列表
    private ArrayList<String> photosPath = new ArrayList<>();

    /**
     * Goes into the parcel as one byte, 1 for true and 0 for false. Any nonzero byte reads back as
     * true.
     */
    private boolean isUpload = false;

    public DayNote(){

    };

    @Override
    public String toString() {
        return "DayNote{" +
                "date='" + date + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", address='" + address + '\'' +
                ", photosPath=" + photosPath +
                ", isUpload=" + isUpload +
                '}';
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setIsUpload(boolean isUpload) {
        this.isUpload = isUpload;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDateInMillis() {
        return dateInMills;
    }

    public void setDateInMills(long dateInMills) {
        this.dateInMills = dateInMills;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public ArrayList<String> getPhotosPath() {
        return photosPath;
    }

    public void setPhotosPath(ArrayList<String> photosPath) {
        // Stores the given reference as it is. Passing null makes getPhotosPath return null.
        this.photosPath = photosPath;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.date);
        dest.writeString(this.shareContent);
        dest.writeString(this.address);
        dest.writeParcelable(this.place, 0);
        // Pairs with createStringArrayList in the Parcel constructor, which builds a new ArrayList
        // when reading.
        dest.writeStringList(this.photosPath);
        dest.writeLong(this.dateInMills);
        dest.writeByte(this.isUpload ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the exact order writeToParcel uses: date, shareContent, address, place, photosPath,
     * dateInMills, isUpload.
     */
    protected DayNote(Parcel in) {
        this.date = in.readString();
        this.shareContent = in.readString();
        this.address = in.readString();
        this.place = in.readParcelable(Place.class.getClassLoader());
        this.photosPath = in.createStringArrayList();
        this.dateInMills = in.readLong();
        this.isUpload = in.readByte() != 0;
    }

    public static final Creator<DayNote> CREATOR = new Creator<DayNote>() {
        @Override
        public DayNote createFromParcel(Parcel source) {
            return new DayNote(source);
        }

        @Override
        public DayNote[] newArray(int size) {
            return new DayNote[size];
        }
    };
}
