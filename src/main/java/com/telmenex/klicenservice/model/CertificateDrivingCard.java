/*
 * Holds a driving-card certificate: the CertificateBase fields plus one number string and two page
 * strings. equals compares the inherited id and type and then the three strings through
 * Util.INSTANCE.isEqualString. writeToParcel and the Parcel constructor used by CREATOR move the
 * same three strings after the base data, in the same order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.constant.Util;

public class CertificateDrivingCard extends CertificateBase implements Parcelable {
    private String xs_licence_id;

    private String page_A;
    private String page_B;

    public String getXs_licence_id() {
        return xs_licence_id;
    }

    public void setXs_licence_id(String xs_licence_id) {
        this.xs_licence_id = xs_licence_id;
    }

    public String getPage_A() {
        return page_A;
    }

    public void setPage_A(String page_A) {
        this.page_A = page_A;
    }

    public String getPage_B() {
        return page_B;
    }

    public void setPage_B(String page_B) {
        this.page_B = page_B;
    }

    public CertificateDrivingCard() {
    }

    /**
     * Stops at the first mismatch. Any object that is not a CertificateDrivingCard, null included,
     * is unequal even when its fields hold the same values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof CertificateDrivingCard) {
            CertificateDrivingCard t = (CertificateDrivingCard) o;

            if (getId() != t.getId())
                return false;

            if (getType() != t.getType())
                return false;

            if (!Util.INSTANCE.isEqualString(getXs_licence_id(), t.getXs_licence_id()))
                return false;

            if (!Util.INSTANCE.isEqualString(getPage_A(), t.getPage_A()))
                return false;

            if (!Util.INSTANCE.isEqualString(getPage_B(), t.getPage_B()))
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
        // The write order here must match the read order in the Parcel constructor: base data,
        // then xs_licence_id, page_A and page_B.
        super.writeToParcel(dest, flags);
        dest.writeString(this.xs_licence_id);
        dest.writeString(this.page_A);
        dest.writeString(this.page_B);
    }

    protected CertificateDrivingCard(Parcel in) {
        super(in);
        this.xs_licence_id = in.readString();
        this.page_A = in.readString();
        this.page_B = in.readString();
    }

    /**
     * Required static field through which Android recreates instances and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CertificateDrivingCard> CREATOR = new Parcelable.Creator<CertificateDrivingCard>() {
        @Override
        public CertificateDrivingCard createFromParcel(Parcel source) {
            return new CertificateDrivingCard(source);
        }

        @Override
        public CertificateDrivingCard[] newArray(int size) {
            return new CertificateDrivingCard[size];
        }
    };
}
