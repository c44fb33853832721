/*
 * Holds a driver-card certificate on top of the fields inherited from CertificateBase, adding six
 * string fields with plain accessors. Equality is decided field by field: first the inherited id
 * and type, then each string through Util.INSTANCE.isEqualString. The object moves between Android
 * components as a Parcel. writeToParcel lets the base class write first and then appends the six
 * strings. The protected Parcel constructor, reached through CREATOR, reads them back in exactly
 * that order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.constant.Util;

public class CertificateDriverCard extends CertificateBase implements Parcelable {
    private String licence_id;
    private String record_id;
    private String shape_code_id;
    private String phone;
    private String page_A;
    private String page_B;

    public String getLicence_id() {
        return licence_id;
    }

    public void setLicence_id(String licence_id) {
        this.licence_id = licence_id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getShape_code_id() {
        return shape_code_id;
    }

    public void setShape_code_id(String shape_code_id) {
        this.shape_code_id = shape_code_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    /**
     * Leaves every field null, so callers must fill it through the setters.
     */
    public CertificateDriverCard() {
    }

    /**
     * Returns true for the same reference. Otherwise the argument must be a CertificateDriverCard,
     * so null fails instanceof and yields false, and the first differing field ends the comparison
     * with false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof CertificateDriverCard) {
            CertificateDriverCard t = (CertificateDriverCard) o;

            if (getId() != t.getId())
                return false;

            if (getType() != t.getType())
                return false;

            if (!Util.INSTANCE.isEqualString(getPhone(), t.getPhone()))
                return false;

            if (!Util.INSTANCE.isEqualString(getShape_code_id(), t.getShape_code_id()))
                return false;

            if (!Util.INSTANCE.isEqualString(getRecord_id(), t.getRecord_id()))
                return false;

            if (!Util.INSTANCE.isEqualString(getLicence_id(), t.getLicence_id()))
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
        // The base must write before the subclass strings because the Parcel constructor calls
        // super(in) before reading them. The six writes here and the six reads there must stay in
        // the same order, so a new field has to go into both at the same position.
        super.writeToParcel(dest, flags);
        dest.writeString(this.licence_id);
        dest.writeString(this.record_id);
        dest.writeString(this.shape_code_id);
        dest.writeString(this.phone);
        dest.writeString(this.page_A);
        dest.writeString(this.page_B);
    }

    protected CertificateDriverCard(Parcel in) {
        super(in);
        this.licence_id = in.readString();
        this.record_id = in.readString();
        this.shape_code_id = in.readString();
        this.phone = in.readString();
        this.page_A = in.readString();
        this.page_B = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances and typed arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CertificateDriverCard> CREATOR = new Parcelable.Creator<CertificateDriverCard>() {
        @Override
        public CertificateDriverCard createFromParcel(Parcel source) {
            return new CertificateDriverCard(source);
        }

        @Override
        public CertificateDriverCard[] newArray(int size) {
            return new CertificateDriverCard[size];
        }
    };
}
