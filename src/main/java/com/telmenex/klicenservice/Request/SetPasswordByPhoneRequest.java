/*
 * Holds the phone, verify code, password, new-user flag and machine code for setting a password,
 * and copies them through an Android Parcel. writeToParcel writes the five fields in a fixed
 * order: phone, code, password, flag, machine code. The protected Parcel constructor reads them
 * back in that same order and is called by CREATOR. That order differs from the order the fields
 * are declared in, so a new field must go at the same position in both methods.
 */
package com.telmenex.klicenservice.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class SetPasswordByPhoneRequest implements Parcelable {
    private String phone;
    private int verify_code;
    private boolean is_new_user;

    /**
     * The accessors are named isNewUser and setNewUser while the field is is_new_user; only the
     * field holds the value.
     */
    public boolean isNewUser() {
        return is_new_user;
    }

    public void setNewUser(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getVerify_code() {
        return verify_code;
    }

    public void setVerify_code(int verify_code) {
        this.verify_code = verify_code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMachine_code() {
        return machine_code;
    }

    public void setMachine_code(String machine_code) {
        this.machine_code = machine_code;
    }

    /**
     * These two fields are declared below their accessors; where a field is declared has no effect
     * on the parcel layout, which follows writeToParcel.
     */
    private String password;
    private String machine_code;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phone);
        dest.writeInt(this.verify_code);
        dest.writeString(this.password);
        // The boolean travels as byte 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.is_new_user ? (byte) 1 : (byte) 0);
        dest.writeString(this.machine_code);
    }

    public SetPasswordByPhoneRequest() {
    }

    protected SetPasswordByPhoneRequest(Parcel in) {
        this.phone = in.readString();
        this.verify_code = in.readInt();
        this.password = in.readString();
        this.is_new_user = in.readByte() != 0;
        this.machine_code = in.readString();
    }

    public static final Parcelable.Creator<SetPasswordByPhoneRequest> CREATOR = new Parcelable.Creator<SetPasswordByPhoneRequest>() {
        @Override
        public SetPasswordByPhoneRequest createFromParcel(Parcel source) {
            return new SetPasswordByPhoneRequest(source);
        }

        @Override
        public SetPasswordByPhoneRequest[] newArray(int size) {
            return new SetPasswordByPhoneRequest[size];
        }
    };
}
