/*
 * Models one reservation entry: time slot and date, shop, contact phones, mileage, an optional VIP
 * or normal vehicle, a list of projects and a status string with its description. The class is
 * Parcelable, and writeToParcel and the protected Parcel constructor must handle the fields in the
 * same order. The nested ShopBean, VipVehicleBean and NormalVehicleBean objects, and each
 * ProjectsBean in the list, are flattened by their own Parcelable code inside this object's
 * layout. The STATUS_ constants give the status values other code can compare getStatus() against.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultsBean implements Parcelable {

    /**
     * Compare these with equals against getStatus(); status is a plain String, so nothing here
     * forces it to hold one of these four values.
     */
    public static final String STATUS_NEW = "NEW";
    public static final String STATUS_FINISHED = "FINISHED";
    public static final String STATUS_CANCEL = "CANCEL";
    public static final String STATUS_NEW_EXPIRED = "NEW_EXPIRED";


    private int id;
    private String timebucket;
    private String reservation_datetime;
    private ShopBean shop;
    private String phone;
    private String handle_phone;
    private int mileage;
    private String after_service_phone;
    /**
     * The VIP and normal vehicle fields are written independently, and either one may be null,
     * because writeParcelable stores a null marker for a null reference.
     */
    private VipVehicleBean vip_vehicle;
    private NormalVehicleBean normal_vehicle;
    private List<ProjectsBean> projects;
    private String product;
    private String status;
    /**
     * Gson reads and writes this field under the JSON key "status_desc" rather than the Java field
     * name.
     */
    @SerializedName("status_desc")
    private String statusDesc;

    public String getAfter_service_phone() {
        return after_service_phone;
    }

    public void setAfter_service_phone(String after_service_phone) {
        this.after_service_phone = after_service_phone;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimebucket() {
        return timebucket;
    }

    public void setTimebucket(String timebucket) {
        this.timebucket = timebucket;
    }

    public String getReservation_datetime() {
        return reservation_datetime;
    }

    public void setReservation_datetime(String reservation_datetime) {
        this.reservation_datetime = reservation_datetime;
    }

    public ShopBean getShop() {
        return shop;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getHandle_phone() {
        return handle_phone;
    }

    public void setHandle_phone(String handle_phone) {
        this.handle_phone = handle_phone;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }


    public VipVehicleBean getVip_vehicle() {
        return vip_vehicle;
    }

    public void setVip_vehicle(VipVehicleBean vip_vehicle) {
        this.vip_vehicle = vip_vehicle;
    }


    public NormalVehicleBean getNormal_vehicle() {
        return normal_vehicle;
    }

    public void setNormal_vehicle(NormalVehicleBean normal_vehicle) {
        this.normal_vehicle = normal_vehicle;
    }

    public List<ProjectsBean> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectsBean> projects) {
        this.projects = projects;
    }

    public ResultsBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout, and the Parcel constructor reads it back field for
        // field. A change made here without the matching change there misaligns every field that
        // follows.
        dest.writeInt(this.id);
        dest.writeString(this.timebucket);
        dest.writeString(this.reservation_datetime);
        dest.writeParcelable(this.shop, flags);
        dest.writeString(this.phone);
        dest.writeString(this.handle_phone);
        dest.writeInt(this.mileage);
        dest.writeString(this.after_service_phone);
        dest.writeParcelable(this.vip_vehicle, flags);
        dest.writeParcelable(this.normal_vehicle, flags);
        // writeTypedList stores a count and then each element through its own writeToParcel,
        // without a class name per element. A null list is stored as -1 and comes back as null,
        // and an empty list comes back empty.
        dest.writeTypedList(this.projects);
        dest.writeString(this.product);
        dest.writeString(this.status);
        dest.writeString(this.statusDesc);
    }

    protected ResultsBean(Parcel in) {
        this.id = in.readInt();
        this.timebucket = in.readString();
        this.reservation_datetime = in.readString();
        // The class loader lets readParcelable resolve the class name stored by writeParcelable;
        // the same applies to the two vehicle reads below.
        this.shop = in.readParcelable(ShopBean.class.getClassLoader());
        this.phone = in.readString();
        this.handle_phone = in.readString();
        this.mileage = in.readInt();
        this.after_service_phone = in.readString();
        this.vip_vehicle = in.readParcelable(VipVehicleBean.class.getClassLoader());
        this.normal_vehicle = in.readParcelable(NormalVehicleBean.class.getClassLoader());
        // Because no per-element class name was written, ProjectsBean.CREATOR is used to rebuild
        // every element, so the list must contain only ProjectsBean instances.
        this.projects = in.createTypedArrayList(ProjectsBean.CREATOR);
        this.product = in.readString();
        this.status = in.readString();
        this.statusDesc = in.readString();
    }

    /**
     * The framework finds this instance by reflection under the exact name CREATOR, so its name
     * and its public static final modifiers must stay as they are.
     */
    public static final Creator<ResultsBean> CREATOR = new Creator<ResultsBean>() {
        @Override
        public ResultsBean createFromParcel(Parcel source) {
            return new ResultsBean(source);
        }

        @Override
        public ResultsBean[] newArray(int size) {
            return new ResultsBean[size];
        }
    };
}
