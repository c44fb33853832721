/*
 * Wraps one time-slot string so it can be passed as a Parcelable; the only field is written and
 * read with a single String call, and CREATOR rebuilds instances.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

public class TimebucketBean implements Parcelable {

    private String bucket;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null bucket is written as a null string and comes back as null.
        dest.writeString(this.bucket);
    }

    public TimebucketBean() {
    }

    protected TimebucketBean(Parcel in) {
        this.bucket = in.readString();
    }

    /**
     * The framework finds this field by the exact name CREATOR.
     */
    public static final Creator<TimebucketBean> CREATOR = new Creator<TimebucketBean>() {
        @Override
        public TimebucketBean createFromParcel(Parcel source) {
            return new TimebucketBean(source);
        }

        @Override
        public TimebucketBean[] newArray(int size) {
            return new TimebucketBean[size];
        }
    };
}
