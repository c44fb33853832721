/*
 * Holds a vehicle-card certificate that adds a single record_id string to the CertificateBase
 * fields. Two instances are equal when id, type and record_id all match. Parceling appends
 * record_id after the base data, and the CREATOR path reads it back after super(in).
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.constant.Util;

public class CertificateVehicleCard extends CertificateBase implements Parcelable {
    private String record_id;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public CertificateVehicleCard() {
    }

    /**
     * An argument of another certificate subclass is unequal even with identical id and type,
     * because the instanceof check fails first.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof CertificateVehicleCard) {
            CertificateVehicleCard t = (CertificateVehicleCard) o;

            if (getId() != t.getId())
                return false;

            if (getType() != t.getType())
                return false;

            if (!Util.INSTANCE.isEqualString(getRecord_id(), t.getRecord_id()))
                return false;

            return true;
        } else
            return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.record_id);
    }

    /**
     * Calls super(in) first so the base consumes its own values and record_id is the next string
     * in the Parcel.
     */
    protected CertificateVehicleCard(Parcel in) {
        super(in);
        this.record_id = in.readString();
    }

    public static final Parcelable.Creator<CertificateVehicleCard> CREATOR = new Parcelable.Creator<CertificateVehicleCard>() {
        @Override
        public CertificateVehicleCard createFromParcel(Parcel source) {
            return new CertificateVehicleCard(source);
        }

        @Override
        public CertificateVehicleCard[] newArray(int size) {
            return new CertificateVehicleCard[size];
        }
    };
}
