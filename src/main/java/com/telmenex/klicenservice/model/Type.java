/*
 * Holds one vehicle model as a mutable bean that Gson fills and that Android can pass between
 * components as a Parcelable. Vehicle carries one in its type field and rebuilds it through
 * CREATOR.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/**
 * Vehicle type (model) of a series. batch is the model year, e.g. "2016款", set on the client.
 */
public class Type implements Parcelable {

    /**
     * Gson reads the JSON key "id" into this field, so the server's key and the Java name differ.
     */
    @SerializedName("id")
    private int serverId;
    private String name;
    private String batch;

    public Type() {
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.serverId);
        dest.writeString(this.name);
        dest.writeString(this.batch);
    }

    /**
     * Reads the fields in the order writeToParcel writes them: serverId, name, batch. Changing one
     * side alone shifts every later value.
     */
    protected Type(Parcel in) {
        this.serverId = in.readInt();
        this.name = in.readString();
        this.batch = in.readString();
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel source) {
            return new Type(source);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };
}
