/*
 * Carries one vehicle-sharing record: an id, a nested vehicle and user, three on/off switches, a
 * creation time string and a list of phone numbers. The record and both nested types implement
 * Parcelable. writeToParcel flattens each one into a Parcel, and each CREATOR rebuilds it through
 * the protected Parcel constructor. Every writer and its matching reader must handle the same
 * fields in the same order, because a Parcel stores no field names. toString prints the nested
 * vehicle and user by id only.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.constant.StringUtil;

import java.util.List;

public class SharingResponse implements Parcelable{
    private int id;
    private VehicleBean vehicle;
    private UserBean user;
    /**
     * The three switches each cross a Parcel as one byte, 1 for true and 0 for false.
     */
    private boolean position_switch;
    private boolean alarm_switch;
    private boolean sharing_switch;
    /**
     * Kept as the raw string it was given; nothing in this class parses it.
     */
    private String create_time;

    /**
     * May be null. Both toString and the Parcel round trip keep a null list null rather than
     * turning it into an empty one.
     */
    private List<String> sharing_phones;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public VehicleBean getVehicle() {
        return vehicle;
    }

    public void setVehicle(VehicleBean vehicle) {
        this.vehicle = vehicle;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public boolean isPosition_switch() {
        return position_switch;
    }

    public void setPosition_switch(boolean position_switch) {
        this.position_switch = position_switch;
    }

    public boolean isAlarm_switch() {
        return alarm_switch;
    }

    public void setAlarm_switch(boolean alarm_switch) {
        this.alarm_switch = alarm_switch;
    }

    public boolean isSharing_switch() {
        return sharing_switch;
    }

    public void setSharing_switch(boolean sharing_switch) {
        this.sharing_switch = sharing_switch;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<String> getSharing_phones() {
        return sharing_phones;
    }

    public void setSharing_phones(List<String> sharing_phones) {
        this.sharing_phones = sharing_phones;
    }

    @Override
    public String toString() {
        // Prints only the ids of vehicle and user, not their own toString output, and prints the
        // text null when either one is absent.
        return "SharingResponse{" +
                "id=" + id +
                ", vehicle=" + (vehicle != null ? vehicle.getId() : "null") +
                ", user=" + (user != null ? user.getId() : "null") +
                ", position_switch=" + position_switch +
                ", alarm_switch=" + alarm_switch +
                ", sharing_switch=" + sharing_switch +
                ", create_time='" + create_time + '\'' +
                ", sharing_phones=" + listToString(sharing_phones) +
                '}';
    }

    private String listToString(List<String> list) {
        // A null list prints as the bare text null, without brackets. Otherwise the elements are
        // copied into an array sized to the list, passed to StringUtil.merge, and the result is
        // wrapped in square brackets.
        if (list == null) return "null";
        return "[" + StringUtil.INSTANCE.merge(list.toArray(new String[list.size()])) + "]";
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() { return 0; }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, vehicle, user, the three switch bytes, create_time, then
        // sharing_phones. The Parcel constructor reads back in exactly this order, so adding or
        // moving a field means changing both places together.
        dest.writeInt(this.id);
        // writeParcelable records the object's class along with its data. A null vehicle or user
        // is written as a null marker that readParcelable turns back into null.
        dest.writeParcelable(this.vehicle, flags);
        dest.writeParcelable(this.user, flags);
        // For example, position_switch true writes byte 1, and the reader's != 0 test turns it
        // back into true; byte 0 gives false.
        dest.writeByte(this.position_switch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alarm_switch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sharing_switch ? (byte) 1 : (byte) 0);
        dest.writeString(this.create_time);
        dest.writeStringList(this.sharing_phones);
    }

    /**
     * Lets code build an empty record and fill it through the setters, alongside the Parcel
     * constructor.
     */
    public SharingResponse() {
    }

    protected SharingResponse(Parcel in) {
        this.id = in.readInt();
        // The nested type's class loader lets readParcelable resolve the class name that
        // writeParcelable stored.
        this.vehicle = (VehicleBean)in.readParcelable(VehicleBean.class.getClassLoader());
        this.user = (UserBean)in.readParcelable(UserBean.class.getClassLoader());
        this.position_switch = in.readByte() != 0;
        this.alarm_switch = in.readByte() != 0;
        this.sharing_switch = in.readByte() != 0;
        this.create_time = in.readString();
        // createStringArrayList returns null when writeStringList was given null, so a missing
        // phone list survives the round trip as null.
        this.sharing_phones = in.createStringArrayList();
    }

    /**
     * Android looks up this field by name to rebuild SharingResponse objects and arrays from a
     * Parcel, so it must stay public, static and named CREATOR.
     */
    public static final Creator<SharingResponse> CREATOR = new Creator<SharingResponse>() {
        @Override
        public SharingResponse createFromParcel(Parcel source) {
            return new SharingResponse(source);
        }

        @Override
        public SharingResponse[] newArray(int size) {
            return new SharingResponse[size];
        }
    };

    /**
     * Vehicle part of a sharing record. Writer and reader both use the order plate_number, id,
     * brand_img.
     */
    public static class VehicleBean implements Parcelable{
        private String plate_number;
        private int id;
        private String brand_img;

        public String getPlate_number() {
            return plate_number;
        }

        public void setPlate_number(String plate_number) {
            this.plate_number = plate_number;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Leaves both strings null and id at 0 until the setters fill them.
         */
        public VehicleBean() {
        }

        public String getBrand_img() {
            return brand_img;
        }

        public void setBrand_img(String brand_img) {
            this.brand_img = brand_img;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.plate_number);
            dest.writeInt(this.id);
            dest.writeString(this.brand_img);
        }

        /**
         * Reads the two strings around the int in the same sequence writeToParcel wrote them;
         * swapping any two reads would misplace every value after them.
         */
        protected VehicleBean(Parcel in) {
            this.plate_number = in.readString();
            this.id = in.readInt();
            this.brand_img = in.readString();
        }

        public static final Creator<VehicleBean> CREATOR = new Creator<VehicleBean>() {
            @Override
            public VehicleBean createFromParcel(Parcel source) {
                return new VehicleBean(source);
            }

            @Override
            public VehicleBean[] newArray(int size) {
                return new VehicleBean[size];
            }
        };

        @Override
        public String toString() {
            return "VehicleBean{" +
                    "plate_number='" + plate_number + '\'' +
                    ", id=" + id +
                    ", brand_img='" + brand_img + '\'' +
                    '}';
        }
    }

    /**
     * User part of a sharing record. The protected constructor reads id, username, phone in the
     * same order writeToParcel writes them.
     */
    public static class UserBean implements Parcelable{
        private int id;
        private String username;
        private String phone;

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

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.username);
            dest.writeString(this.phone);
        }

        public UserBean() {
        }

        protected UserBean(Parcel in) {
            this.id = in.readInt();
            this.username = in.readString();
            this.phone = in.readString();
        }

        public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel source) {
                return new UserBean(source);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };

        @Override
        public String toString() {
            return "UserBean{" +
                    "id=" + id +
                    ", username='" + username + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }
    }
}
