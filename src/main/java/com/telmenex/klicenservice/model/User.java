/*
 * Holds an account profile. Gson fills it from JSON, with SerializedName annotations mapping JSON
 * keys that differ from field names. It also travels between Android components through a Parcel
 * that carries every field, including the nested ThirduserBean and the headIcon bitmap.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. That order is
 * not the declaration order, so any change has to follow the write sequence.
 */
package com.telmenex.klicenservice.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * User
 */
public class User implements Parcelable {
    /**
     * Intended values for gender. Nothing here checks that gender stays within 0 and 1.
     */
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    public static final int TYPE_VIP = 0;
    public static final int TYPE_COMMON = 1;

    private String username;
    private ThirduserBean thirduser;
    /**
     * Gson fills this from the JSON key "id"; the field name user_id itself is not matched.
     */
    @SerializedName("id")
    private int user_id;
    private String name;

    /**
     * Gson reads either "nickname" or "nick_name", and writes "nickname" when serializing.
     */
    @SerializedName(value = "nickname", alternate = { "nick_name" })
    private String nick_name;
    private int gender;
    private int first_login;
    private String phone;
    private String background_photo;
    private int vip_vehicle_id;
    private int normal_vehicle_id;
    @SerializedName(value = "is_vip")
    private boolean isVip;
    @SerializedName(value = "has_password")
    private boolean hasPassword;
    /**
     * Gson fills this only from the key exactly as written in the annotation.
     */
    @SerializedName(value = "weak_passwrod")
    private boolean weadPassword;
    private boolean can_edit_username;

    public int getNormal_vehicle_id() {
        return normal_vehicle_id;
    }

    public void setNormal_vehicle_id(int normal_vehicle_id) {
        this.normal_vehicle_id = normal_vehicle_id;
    }

    public int getVip_vehicle_id() {
        return vip_vehicle_id;
    }

    public void setVip_vehicle_id(int vip_vehicle_id) {
        this.vip_vehicle_id = vip_vehicle_id;
    }

    public boolean isWeadPassword() {
        return weadPassword;
    }

    public void setWeadPassword(boolean weadPassword) {
        this.weadPassword = weadPassword;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    /**
     * Declared after its accessors. Neither Gson nor the Parcel code depends on where a field is
     * declared.
     */
    @SerializedName(value="is_new_user")
    private boolean isNewUser;

    private String photo;
    private boolean pwd_needed_change;

    public boolean isPwd_needed_change() {
        return pwd_needed_change;
    }

    public void setPwd_needed_change(boolean pwd_needed_change) {
        this.pwd_needed_change = pwd_needed_change;
    }

    /**
     * Carried through the Parcel with writeParcelable, so a large bitmap adds directly to the
     * parcel's size.
     */
    private Bitmap headIcon;

    public Bitmap getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(Bitmap headIcon) {
        this.headIcon = headIcon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ThirduserBean getThirduser() {
        return thirduser;
    }

    public void setThirduser(ThirduserBean thirduser) {
        this.thirduser = thirduser;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFirst_login() {
        return first_login;
    }

    public void setFirst_login(int first_login) {
        this.first_login = first_login;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBackground_photo() {
        return background_photo;
    }

    public void setBackground_photo(String background_photo) {
        this.background_photo = background_photo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public boolean isCan_edit_username() {
        return can_edit_username;
    }

    public void setCan_edit_username(boolean can_edit_username) {
        this.can_edit_username = can_edit_username;
    }

    /**
     * Holds two ThirdUserModel slots, QQ and WEIXIN. Either may be null, since writeParcelable and
     * readParcelable pass null through.
     */
    public static class ThirduserBean implements Parcelable {
        private ThirdUserModel QQ;
        private ThirdUserModel WEIXIN;

        public ThirdUserModel getQQ() {
            return QQ;
        }

        public void setQQ(ThirdUserModel QQ) {
            this.QQ = QQ;
        }

        public ThirdUserModel getWEIXIN() {
            return WEIXIN;
        }

        public void setWEIXIN(ThirdUserModel WEIXIN) {
            this.WEIXIN = WEIXIN;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is QQ then WEIXIN, matching the Parcel constructor below.
            dest.writeParcelable(this.QQ, flags);
            dest.writeParcelable(this.WEIXIN, flags);
        }

        public ThirduserBean() {
        }

        protected ThirduserBean(Parcel in) {
            // ThirdUserModel's class loader is passed so the framework can find that class's
            // CREATOR when reading.
            this.QQ = in.readParcelable(ThirdUserModel.class.getClassLoader());
            this.WEIXIN = in.readParcelable(ThirdUserModel.class.getClassLoader());
        }

        public static final Creator<ThirduserBean> CREATOR = new Creator<ThirduserBean>() {
            @Override
            public ThirduserBean createFromParcel(Parcel source) {
                return new ThirduserBean(source);
            }

            @Override
            public ThirduserBean[] newArray(int size) {
                return new ThirduserBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is fixed: strings, the nested bean, then ints, with booleans as single bytes. The
     * Parcel constructor below reads in exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
        dest.writeParcelable(this.thirduser, flags);
        dest.writeInt(this.user_id);
        dest.writeString(this.name);
        dest.writeString(this.nick_name);
        dest.writeInt(this.gender);
        dest.writeInt(this.first_login);
        dest.writeString(this.phone);
        dest.writeString(this.background_photo);
        dest.writeInt(this.vip_vehicle_id);
        dest.writeInt(this.normal_vehicle_id);
        // Booleans go out as bytes in the order weadPassword, can_edit_username, hasPassword,
        // which differs from the order the fields are declared. The reader follows this write
        // order.
        dest.writeByte(this.weadPassword ? (byte) 1 : (byte) 0);
        dest.writeByte(this.can_edit_username ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
        dest.writeString(this.photo);
        // May be null; writeParcelable writes a null marker and readParcelable returns null for
        // it.
        dest.writeParcelable(this.headIcon, flags);
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNewUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pwd_needed_change ? (byte) 1 : (byte) 0);
    }

    public User() {
    }

    /**
     * Each read matches one write above, in sequence. Reading one int or byte out of place would
     * shift every later value.
     */
    protected User(Parcel in) {
        this.username = in.readString();
        this.thirduser = in.readParcelable(ThirduserBean.class.getClassLoader());
        this.user_id = in.readInt();
        this.name = in.readString();
        this.nick_name = in.readString();
        this.gender = in.readInt();
        this.first_login = in.readInt();
        this.phone = in.readString();
        this.background_photo = in.readString();
        this.vip_vehicle_id = in.readInt();
        this.normal_vehicle_id = in.readInt();
        this.weadPassword = in.readByte() != 0;
        this.can_edit_username = in.readByte() != 0;
        this.hasPassword = in.readByte() != 0;
        this.photo = in.readString();
        // Bitmap's class loader lets readParcelable find the Bitmap CREATOR.
        this.headIcon = in.readParcelable(Bitmap.class.getClassLoader());
        this.isVip = in.readByte() != 0;
        this.isNewUser = in.readByte() != 0;
        this.pwd_needed_change = in.readByte() != 0;
    }

    /**
     * Used by the framework to rebuild users; newArray only allocates a null-filled array.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
