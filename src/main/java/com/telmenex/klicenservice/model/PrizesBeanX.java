/*
 * Holds one prize (id, level, title, name and photo) and passes it between Android components as a
 * Parcelable. writeToParcel writes two ints then three strings, and the protected Parcel
 * constructor reads them back in that order. Since id and level are both ints and the three
 * strings share a type, a reorder on one side alone would swap values silently instead of failing.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A prize of a lottery; level 1 is the first prize.
 */
public class PrizesBeanX implements Parcelable {

    private int id;
    /**
     * No range check is made here, so whatever level is set, including 0 or a negative number, is
     * stored and parcelled as is.
     */
    private int level;
    private String title;
    private String name;
    private String photo;

    public PrizesBeanX() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.level);
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.photo);
    }

    protected PrizesBeanX(Parcel in) {
        this.id = in.readInt();
        this.level = in.readInt();
        this.title = in.readString();
        this.name = in.readString();
        this.photo = in.readString();
    }

    public static final Creator<PrizesBeanX> CREATOR = new Creator<PrizesBeanX>() {
        @Override
        public PrizesBeanX createFromParcel(Parcel source) {
            return new PrizesBeanX(source);
        }

        @Override
        public PrizesBeanX[] newArray(int size) {
            return new PrizesBeanX[size];
        }
    };
}
