/*
 * Carries update details (two nullable Boolean flags, url, description, cache id and frequency)
 * and lets Android pass them between components as a Parcelable. writeToParcel flattens the fields
 * and the Parcel constructor, reached through CREATOR, rebuilds them, so both must handle the same
 * fields in the same order.
 */
package com.zenmenia.wl.versionupdate.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Version implements Parcelable {
    public static final String ALWAYS = "ALWAYS";
    public static final String ONCE = "ONCE";

    /**
     * SOURCE retention means this annotation is dropped at compile time and is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface pushFrequency {}

    private Boolean force;
    private Boolean need_update;
    private String url;
    private String description;
    private int cache_id;
    private String frequency;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * assign bytes and strings to the wrong fields.
     */
    protected Version(Parcel in) {
        byte tmpForce = in.readByte();
        // Byte 0 decodes to null, 1 to true, and anything else to false, so the 2 written for
        // false reads back as false.
        force = tmpForce == 0 ? null : tmpForce == 1;
        byte tmpNeed_update = in.readByte();
        need_update = tmpNeed_update == 0 ? null : tmpNeed_update == 1;
        url = in.readString();
        description = in.readString();
        cache_id = in.readInt();
        frequency = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Packs the three-state Boolean into one byte: null becomes 0, true 1, false 2.
        dest.writeByte((byte) (force == null ? 0 : force ? 1 : 2));
        dest.writeByte((byte) (need_update == null ? 0 : need_update ? 1 : 2));
        dest.writeString(url);
        dest.writeString(description);
        dest.writeInt(cache_id);
        dest.writeString(frequency);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform calls CREATOR to rebuild instances; newArray returns an array of the given size
     * whose slots are all null.
     */
    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    public Boolean getForce() {
        return force;
    }

    public void setForce(Boolean force) {
        this.force = force;
    }

    public Boolean getNeed_update() {
        return need_update;
    }

    public void setNeed_update(Boolean need_update) {
        this.need_update = need_update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCache_id() {
        return cache_id;
    }

    public void setCache_id(int cache_id) {
        this.cache_id = cache_id;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}
