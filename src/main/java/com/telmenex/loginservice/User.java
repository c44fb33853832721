/*
 * Holds the signed-in user's profile (id, login name, password, names, picture URL, phones,
 * company, gender, type) and passes it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same eleven values in the same order. Gender travels as
 * its enum ordinal, with -1 for null. The head bitmap is transient and not parcelled, so any round
 * trip loses it.
 */
package com.telmenex.loginservice;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user of the legacy login (LoginService, LoginServiceV1, HttpManager). Kept as JSON
 * by LoginDataManager and passed between screens as a Parcelable.
 */
public class User implements Parcelable {

    /**
     * Parcelling stores the ordinal, 0 for 男 and 1 for 女. Reordering or inserting constants would
     * change what a parcelled value means.
     */
    public enum GENDER {
        男,
        女
    }

    private int id;
    private String username;
    private String password;
    private String name;
    private String nickName;
    private String headPicUrl;
    private String phone;
    private String bindingPhone;
    private String company;
    private GENDER gender;
    private int type;
    /**
     * Not stored or parcelled; stays null until a screen sets a picture.
     */
    private transient Bitmap headIcon;

    public User() {
    }

    protected User(Parcel in) {
        id = in.readInt();
        username = in.readString();
        password = in.readString();
        name = in.readString();
        nickName = in.readString();
        headPicUrl = in.readString();
        phone = in.readString();
        bindingPhone = in.readString();
        company = in.readString();
        int genderOrdinal = in.readInt();
        // A negative value means gender was null when written. A value at or above the number of
        // constants throws ArrayIndexOutOfBoundsException. For example, 1 gives GENDER.女 and -1
        // gives null.
        gender = genderOrdinal < 0 ? null : GENDER.values()[genderOrdinal];
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(name);
        dest.writeString(nickName);
        dest.writeString(headPicUrl);
        dest.writeString(phone);
        dest.writeString(bindingPhone);
        dest.writeString(company);
        // -1 marks a null gender, because ordinal() cannot be called on null.
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Framework entry point; createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Has no getter, but the value is still written to and read from the Parcel.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadPicUrl() {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl) {
        this.headPicUrl = headPicUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBindingPhone() {
        return bindingPhone;
    }

    public void setBindingPhone(String bindingPhone) {
        this.bindingPhone = bindingPhone;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public GENDER getGender() {
        return gender;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }

    /**
     * 0: VIP user, 1: common user.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null after unparcelling, because headIcon is not part of the Parcel.
     */
    public Bitmap getHeadIcon() {
        return headIcon;
    }
}
