/*
 * A Parcelable model for one advertisement or banner entry, filled from JSON through plain fields
 * and moved between Android components through a Parcel. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order: id, position, title, cover_photo, url, rank,
 * start_time, end_time, shop, type, jump_to, child_jump_to, is_in_month. That order differs from
 * the declaration order because shop comes before type, so adding or moving a field means changing
 * both methods together. Otherwise every later field reads the wrong bytes.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telmenex.klicenservice.model.KeyVerbose;

public class AdInfo implements Parcelable {

    /**
     * Values expected in type, the field filled from the JSON key banner_type.
     */
    public static final int BANNER_TYPE_TELMENEX = 1;
    public static final int BANNER_TYPE_XINYUETU = 2;

    public static final String AD_4S_MAINTAIN = "4S_AD_MAINTAIN";
    public static final String AD_4S_REPAIR = "4S_AD_REPAIR";
    public static final String AD_4S_EXAMINE = "4S_AD_EXAMINE";
    public static final String AD_4S_RENEW = "4S_AD_RENEW";

    private int id;
    private KeyVerbose position;
    private String title;
    private String cover_photo;
    private String url;
    private int rank;
    private String start_time;
    private String end_time;
    /**
     * The JSON key banner_type fills this field, while the getter, setter and Parcel code all call
     * it type.
     */
    @SerializedName("banner_type")
    private int type;
    private int shop;
    private String jump_to;
    private int child_jump_to;
    private boolean is_in_month;

    public boolean getIs_in_month() {
        return is_in_month;
    }

    public void setIs_in_month(boolean is_in_month) {
        this.is_in_month = is_in_month;
    }

    public String getJump_to() {
        return jump_to;
    }

    public void setJump_to(String jump_to) {
        this.jump_to = jump_to;
    }

    public int getChild_jump_to() {
        return child_jump_to;
    }

    public void setChild_jump_to(int child_jump_to) {
        this.child_jump_to = child_jump_to;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public KeyVerbose getPosition() {
        return position;
    }

    public void setPosition(KeyVerbose position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getShop() {
        return shop;
    }

    public void setShop(int shop) {
        this.shop = shop;
    }

    /**
     * A no-argument constructor that leaves every field at its default of zero, null or false.
     * Gson can build instances through it before setting fields.
     */
    public AdInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // position must itself be Parcelable. A null value is written as a null marker, so it
        // reads back as null.
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.title);
        dest.writeString(this.cover_photo);
        dest.writeString(this.url);
        dest.writeInt(this.rank);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        // shop is written before type, and the constructor below reads them in the same order.
        dest.writeInt(this.shop);
        dest.writeInt(this.type);
        dest.writeString(this.jump_to);
        dest.writeInt(this.child_jump_to);
        // Parcel has no boolean writer here, so the flag travels as a byte, 1 for true and 0 for
        // false.
        dest.writeByte(this.is_in_month ? (byte) 1 : (byte) 0);
    }

    protected AdInfo(Parcel in) {
        this.id = in.readInt();
        // KeyVerbose's class loader is passed so the nested Parcelable can be instantiated when
        // the parcel crosses process or class-loader boundaries.
        this.position = in.readParcelable(KeyVerbose.class.getClassLoader());
        this.title = in.readString();
        this.cover_photo = in.readString();
        this.url = in.readString();
        this.rank = in.readInt();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.shop = in.readInt();
        this.type = in.readInt();
        this.jump_to = in.readString();
        this.child_jump_to = in.readInt();
        // Any non-zero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        this.is_in_month = in.readByte() != 0;
    }

    /**
     * The Parcelable framework looks up this static CREATOR by name to rebuild AdInfo objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<AdInfo> CREATOR = new Parcelable.Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel source) {
            return new AdInfo(source);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
