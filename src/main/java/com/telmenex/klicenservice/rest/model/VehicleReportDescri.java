/*
 * Pairs a description string with a float percent and implements Parcelable so the pair can cross
 * a Parcel. writeToParcel writes the string and then the float, and the protected constructor
 * reads them back in that same order. CREATOR is how Android rebuilds instances from a Parcel.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleReportDescri implements Parcelable{


    private String visualization_des;
    /**
     * percent travels through writeFloat and readFloat, so it keeps only float precision.
     */
    private float percent;

    public String getVisualization_des() {
        return visualization_des;
    }

    public void setVisualization_des(String visualization_des) {
        this.visualization_des = visualization_des;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.visualization_des);
        dest.writeFloat(this.percent);
    }

    public VehicleReportDescri() {
    }

    protected VehicleReportDescri(Parcel in) {
        this.visualization_des = in.readString();
        this.percent = in.readFloat();
    }

    public static final Parcelable.Creator<VehicleReportDescri> CREATOR = new Parcelable.Creator<VehicleReportDescri>() {
        @Override
        public VehicleReportDescri createFromParcel(Parcel source) {
            return new VehicleReportDescri(source);
        }

        @Override
        public VehicleReportDescri[] newArray(int size) {
            return new VehicleReportDescri[size];
        }
    };
}
