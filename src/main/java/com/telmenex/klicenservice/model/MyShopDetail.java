/*
 * Holds the details of one shop (phones, address, photo, texts, an optional province, optional
 * coordinates and a list of manufacturers) and passes them between Android components as a
 * Parcelable. writeToParcel and the protected Parcel constructor walk the fields in the same
 * order. The two nested Parcelable classes, ProvinceBean and AutoManufacturesBean, are written
 * inside the shop's Parcel by their own writeToParcel and rebuilt by their own CREATOR. Because
 * the coordinates are boxed Doubles they can be absent, and the parcel code keeps that absence
 * rather than turning it into 0.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The 4S shop the user's vehicle belongs to (GPS coordinates).
 */
public class MyShopDetail implements Parcelable {

    private int id;
    private String name;
    private String photo;
    private String address;
    private ProvinceBean province;
    /**
     * Boxed so that a missing coordinate can stay null. Callers must check for null before
     * unboxing, or they get a NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    private String store_phone;
    private String after_service_phone;
    private String emergency_phone;
    private String characteristics;
    private String appointment_notice;
    /**
     * Null until set. getAuto_manufactures returns the stored list itself, so changes a caller
     * makes to it change this shop.
     */
    private List<AutoManufacturesBean> auto_manufactures;

    public MyShopDetail() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ProvinceBean getProvince() {
        return province;
    }

    public void setProvince(ProvinceBean province) {
        this.province = province;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getStore_phone() {
        return store_phone;
    }

    public void setStore_phone(String store_phone) {
        this.store_phone = store_phone;
    }

    public String getAfter_service_phone() {
        return after_service_phone;
    }

    public void setAfter_service_phone(String after_service_phone) {
        this.after_service_phone = after_service_phone;
    }

    public String getEmergency_phone() {
        return emergency_phone;
    }

    public void setEmergency_phone(String emergency_phone) {
        this.emergency_phone = emergency_phone;
    }

    public String getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(String characteristics) {
        this.characteristics = characteristics;
    }

    public String getAppointment_notice() {
        return appointment_notice;
    }

    public void setAppointment_notice(String appointment_notice) {
        this.appointment_notice = appointment_notice;
    }

    public List<AutoManufacturesBean> getAuto_manufactures() {
        return auto_manufactures;
    }

    public void setAuto_manufactures(List<AutoManufacturesBean> auto_manufactures) {
        this.auto_manufactures = auto_manufactures;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.photo);
        dest.writeString(this.address);
        // writeParcelable records the province's class name before its fields, which is why the
        // reader passes ProvinceBean's class loader. A null province is written as a null marker
        // and reads back as null.
        dest.writeParcelable(this.province, flags);
        // writeValue tags each Double with its type, so both null and a real value round-trip;
        // writeDouble could not carry null.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeString(this.store_phone);
        dest.writeString(this.after_service_phone);
        dest.writeString(this.emergency_phone);
        dest.writeString(this.characteristics);
        dest.writeString(this.appointment_notice);
        // writeTypedList writes the size and then each element with no class name, so the reader
        // must name AutoManufacturesBean.CREATOR. A null list is written as size -1 and comes back
        // null.
        dest.writeTypedList(this.auto_manufactures);
    }

    /**
     * Reads in exactly the order written above. The Double casts rely on readValue returning what
     * writeValue recorded, either a Double or null.
     */
    protected MyShopDetail(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.photo = in.readString();
        this.address = in.readString();
        this.province = in.readParcelable(ProvinceBean.class.getClassLoader());
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.store_phone = in.readString();
        this.after_service_phone = in.readString();
        this.emergency_phone = in.readString();
        this.characteristics = in.readString();
        this.appointment_notice = in.readString();
        this.auto_manufactures = in.createTypedArrayList(AutoManufacturesBean.CREATOR);
    }

    public static final Creator<MyShopDetail> CREATOR = new Creator<MyShopDetail>() {
        @Override
        public MyShopDetail createFromParcel(Parcel source) {
            return new MyShopDetail(source);
        }

        @Override
        public MyShopDetail[] newArray(int size) {
            return new MyShopDetail[size];
        }
    };

    /**
     * The shop's province, reduced to its name and parcelled as a single string, so a null name
     * survives the round trip.
     */
    public static class ProvinceBean implements Parcelable {

        private String name;

        public ProvinceBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
        }

        protected ProvinceBean(Parcel in) {
            this.name = in.readString();
        }

        /**
         * readParcelable finds this CREATOR through the class name it reads from the parcel, and
         * uses it to rebuild the province.
         */
        public static final Creator<ProvinceBean> CREATOR = new Creator<ProvinceBean>() {
            @Override
            public ProvinceBean createFromParcel(Parcel source) {
                return new ProvinceBean(source);
            }

            @Override
            public ProvinceBean[] newArray(int size) {
                return new ProvinceBean[size];
            }
        };
    }

    /**
     * A manufacturer the shop sells
     */
    public static class AutoManufacturesBean implements Parcelable {

        /**
         * Only the manufacturer name is kept; it is the single value the methods below write and
         * read.
         */
        private String name;

        public AutoManufacturesBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
        }

        protected AutoManufacturesBean(Parcel in) {
            this.name = in.readString();
        }

        /**
         * Passed to createTypedArrayList by the shop's Parcel constructor, which calls
         * createFromParcel once per list element.
         */
        public static final Creator<AutoManufacturesBean> CREATOR = new Creator<AutoManufacturesBean>() {
            @Override
            public AutoManufacturesBean createFromParcel(Parcel source) {
                return new AutoManufacturesBean(source);
            }

            @Override
            public AutoManufacturesBean[] newArray(int size) {
                return new AutoManufacturesBean[size];
            }
        };
    }
}
