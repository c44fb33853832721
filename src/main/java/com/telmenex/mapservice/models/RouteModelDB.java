/*
 * Flat storage form of a history entry: places are kept as JSON strings instead of Place objects,
 * next to the id, key id and history type. RouteModelUtil fills it from a RouteModel and turns it
 * back. It is Parcelable, with writeToParcel and the Parcel constructor handling the same six
 * fields in the same order.
 */
package com.telmenex.mapservice.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteModelDB implements Parcelable {

    /**
     * An instance field, not static, with a getter and setter; the Parcel does not carry it, so a
     * copy rebuilt from a Parcel gets the initializer value.
     */
    private long serialVersionUID = 15814124541L;

    private int id;
    /**
     * Holds the creation time in milliseconds that RouteModelUtil.route2DB assigns.
     */
    private long keyId;
    private int historyType;
    /**
     * JSON of the start Place as produced by GsonUtil.json; db2Route rejects the row when this is
     * empty.
     */
    private String startPlaceString;
    private String viaPlaceString;
    /**
     * Empty string, not null, when route2DB had no end place for a location-history entry.
     */
    private String endPlaceString;

    public long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setSerialVersionUID(long serialVersionUID) {
        this.serialVersionUID = serialVersionUID;
    }

    public long getKeyId() {
        return keyId;
    }

    public void setKeyId(long keyId) {
        this.keyId = keyId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public String getStartPlaceString() {
        return startPlaceString;
    }

    public void setStartPlaceString(String startPlaceString) {
        this.startPlaceString = startPlaceString;
    }

    public String getViaPlaceString() {
        return viaPlaceString;
    }

    public void setViaPlaceString(String viaPlaceString) {
        this.viaPlaceString = viaPlaceString;
    }

    public String getEndPlaceString() {
        return endPlaceString;
    }

    public void setEndPlaceString(String endPlaceString) {
        this.endPlaceString = endPlaceString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor's read order field by field.
        dest.writeInt(this.id);
        dest.writeLong(this.keyId);
        dest.writeInt(this.historyType);
        // writeString accepts null and readString returns it, so unset strings survive the round
        // trip.
        dest.writeString(this.startPlaceString);
        dest.writeString(this.viaPlaceString);
        dest.writeString(this.endPlaceString);
    }

    public RouteModelDB() {
    }

    protected RouteModelDB(Parcel in) {
        this.id = in.readInt();
        this.keyId = in.readLong();
        this.historyType = in.readInt();
        this.startPlaceString = in.readString();
        this.viaPlaceString = in.readString();
        this.endPlaceString = in.readString();
    }

    public static final Creator<RouteModelDB> CREATOR = new Creator<RouteModelDB>() {
        @Override
        public RouteModelDB createFromParcel(Parcel source) {
            return new RouteModelDB(source);
        }

        @Override
        public RouteModelDB[] newArray(int size) {
            return new RouteModelDB[size];
        }
    };
}
