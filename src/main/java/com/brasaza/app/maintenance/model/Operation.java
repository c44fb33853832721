/*
 * Parcelable pair of a display name and an operation key. writeToParcel writes name then key, and
 * the Parcel constructor reads them back in that same order; a Parcel carries no field names, so
 * reordering one side would swap the two strings.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 订单上可做的操作（名称与操作键） */
public class Operation implements Parcelable {

    private String name;
    private String key;

    public Operation() {}

    protected Operation(Parcel in) {
        name = in.readString();
        key = in.readString();
    }

    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override
        public Operation createFromParcel(Parcel in) {
            return new Operation(in);
        }

        @Override
        public Operation[] newArray(int size) {
            return new Operation[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int describeContents() {
        // Zero, since the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
    }
}
