/*
 * Parcelable pair of an int id and a name. writeToParcel writes the id before the name, and the
 * Parcel constructor reads them in that order. CREATOR lets the framework rebuild a Project, or an
 * array of them, from a Bundle or Intent.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 保养服务项目 */
public class Project implements Parcelable {

    private int id;
    private String name;

    public Project() {}

    protected Project(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }
}
