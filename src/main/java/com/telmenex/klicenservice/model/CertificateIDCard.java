/*
 * Holds an identity-card certificate: the CertificateBase fields plus a name, a phone and a card
 * number. Equality checks the inherited id and type first, then the card number, name and phone.
 * Parceling writes the base data and then name, phone and card number, and the Parcel constructor
 * behind CREATOR reads them back in that order.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.constant.Util;

public class CertificateIDCard extends CertificateBase implements Parcelable {
    private String name;
    private String phone;
    private String identity_card_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdentity_card_id() {
        return identity_card_id;
    }

    public void setIdentity_card_id(String identity_card_id) {
        this.identity_card_id = identity_card_id;
    }

    public CertificateIDCard() {
    }

    /**
     * The comparison order differs from the parcel order, which is fine because only the set of
     * fields matters. The result is false at the first difference or for any argument that is not
     * a CertificateIDCard.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof CertificateIDCard) {
            CertificateIDCard t = (CertificateIDCard) o;

            if (getId() != t.getId())
                return false;

            if (getType() != t.getType())
                return false;

            if (!Util.INSTANCE.isEqualString(getIdentity_card_id(), t.getIdentity_card_id()))
                return false;

            if (!Util.INSTANCE.isEqualString(getName(), t.getName()))
                return false;

            if (!Util.INSTANCE.isEqualString(getPhone(), t.getPhone()))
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
        // Reordering these writes without reordering the reads below would put each value into the
        // wrong field when the object is rebuilt.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.identity_card_id);
    }

    protected CertificateIDCard(Parcel in) {
        super(in);
        this.name = in.readString();
        this.phone = in.readString();
        this.identity_card_id = in.readString();
    }

    public static final Parcelable.Creator<CertificateIDCard> CREATOR = new Parcelable.Creator<CertificateIDCard>() {
        @Override
        public CertificateIDCard createFromParcel(Parcel source) {
            return new CertificateIDCard(source);
        }

        @Override
        public CertificateIDCard[] newArray(int size) {
            return new CertificateIDCard[size];
        }
    };
}
