/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields a fresh empty instance. Any field added later must be written
 * and read in both methods, in the same order.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service booked in a reservation
 */
public class ProjectsBean implements Parcelable {


    public ProjectsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ProjectsBean(Parcel in) {
    }

    public static final Creator<ProjectsBean> CREATOR = new Creator<ProjectsBean>() {
        @Override
        public ProjectsBean createFromParcel(Parcel source) {
            return new ProjectsBean(source);
        }

        @Override
        public ProjectsBean[] newArray(int size) {
            return new ProjectsBean[size];
        }
    };
}
