/*
 * Parcelable holder of a stage text and its numeric stage_id. The parcel layout is a string
 * followed by an int. writeToParcel and the Parcel constructor must keep that order, because
 * reading the int first would misread the string's bytes.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

/** 订单所处的阶段 */
public class OrderStage implements Parcelable {

    private String stage;
    private int stage_id;

    public OrderStage() {}

    protected OrderStage(Parcel in) {
        stage = in.readString();
        stage_id = in.readInt();
    }

    public static final Creator<OrderStage> CREATOR = new Creator<OrderStage>() {
        @Override
        public OrderStage createFromParcel(Parcel in) {
            return new OrderStage(in);
        }

        @Override
        public OrderStage[] newArray(int size) {
            return new OrderStage[size];
        }
    };

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public int getStage_id() {
        return stage_id;
    }

    public void setStage_id(int stage_id) {
        this.stage_id = stage_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stage);
        dest.writeInt(stage_id);
    }
}
