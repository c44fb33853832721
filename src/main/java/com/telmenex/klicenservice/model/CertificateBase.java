package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields every certificate (ID card, driver licence, driving licence, vehicle card) has. checked
 * marks the one chosen in a list. Subclasses write their own fields after these and read them back
 * after super(in).
 */
public class CertificateBase implements Parcelable {
    private int id;
    private int type;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CertificateBase() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected CertificateBase(Parcel in) {
        this.id = in.readInt();
        this.type = in.readInt();
        this.checked = in.readByte() != 0;
    }

    public static final Creator<CertificateBase> CREATOR = new Creator<CertificateBase>() {
        @Override
        public CertificateBase createFromParcel(Parcel source) {
            return new CertificateBase(source);
        }

        @Override
        public CertificateBase[] newArray(int size) {
            return new CertificateBase[size];
        }
    };
}
