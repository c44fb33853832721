/*
 * Holds one vehicle record for a reservation and lets it travel between Android components as a
 * Parcel. writeToParcel emits the fields in a fixed sequence, and the protected Parcel constructor
 * reads them back in exactly that sequence, so the two together define the binary layout. CREATOR
 * is the hook the framework calls to rebuild an instance or allocate an array. The nested
 * VehicleTypeBeanX is flattened by its own write/read pair, which runs inside this one.
 */
package com.telmenex.klicenservice.rest.model.reservation;

import android.os.Parcel;
import android.os.Parcelable;

public class NormalVehicleBean implements Parcelable {

    private int id;
    /**
     * Written with writeParcelable, which stores the class name and then the object's own fields;
     * a null value is stored as a marker and read back as null.
     */
    private VehicleTypeBeanX vehicle_type;
    private String nick_name;
    private String plate_number;
    private String vin;
    private String engine_number;
    private int mileage;
    private String color;
    private String plate_color;
    private String purchase_date;
    /**
     * Kept as a String here, while VipVehicleBean stores its price as an int, so the two vehicle
     * kinds cannot share price handling without conversion.
     */
    private String price;
    private String FirstRegDate;
    private String insurance_due_date;
    private String insurance_company;
    /**
     * Stays a boolean in memory but crosses the parcel as one byte, because the writer uses
     * writeByte.
     */
    private boolean peccancy_subscribe;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public VehicleTypeBeanX getVehicle_type() {
        return vehicle_type;
    }

    public void setVehicle_type(VehicleTypeBeanX vehicle_type) {
        this.vehicle_type = vehicle_type;
    }

    /**
     * Declared to return Object although the field is a String, so callers must cast before using
     * String methods; the same holds for the other Object getters below.
     */
    public Object getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getEngine_number() {
        return engine_number;
    }

    public void setEngine_number(String engine_number) {
        this.engine_number = engine_number;
    }

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPlate_color() {
        return plate_color;
    }

    public void setPlate_color(String plate_color) {
        this.plate_color = plate_color;
    }

    public Object getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public Object getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public Object getFirstRegDate() {
        return FirstRegDate;
    }

    public void setFirstRegDate(String FirstRegDate) {
        this.FirstRegDate = FirstRegDate;
    }

    public Object getInsurance_due_date() {
        return insurance_due_date;
    }

    public void setInsurance_due_date(String insurance_due_date) {
        this.insurance_due_date = insurance_due_date;
    }

    public Object getInsurance_company() {
        return insurance_company;
    }

    public void setInsurance_company(String insurance_company) {
        this.insurance_company = insurance_company;
    }

    public boolean isPeccancy_subscribe() {
        return peccancy_subscribe;
    }

    public void setPeccancy_subscribe(boolean peccancy_subscribe) {
        this.peccancy_subscribe = peccancy_subscribe;
    }

    @Override
    public int describeContents() {
        // Zero tells the framework that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format; adding, removing or reordering a field
        // here without the same change in the Parcel constructor makes every later field read from
        // the wrong offset.
        dest.writeInt(this.id);
        dest.writeParcelable(this.vehicle_type, flags);
        dest.writeString(this.nick_name);
        dest.writeString(this.plate_number);
        dest.writeString(this.vin);
        dest.writeString(this.engine_number);
        dest.writeInt(this.mileage);
        dest.writeString(this.color);
        dest.writeString(this.plate_color);
        dest.writeString(this.purchase_date);
        dest.writeString(this.price);
        dest.writeString(this.FirstRegDate);
        dest.writeString(this.insurance_due_date);
        dest.writeString(this.insurance_company);
        // Encodes true as 1 and false as 0.
        dest.writeByte(this.peccancy_subscribe ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves int fields at 0, the flag false and every reference null until setters run.
     */
    public NormalVehicleBean() {
    }

    protected NormalVehicleBean(Parcel in) {
        this.id = in.readInt();
        // Passing VehicleTypeBeanX's class loader lets the framework load the class whose name
        // writeParcelable stored; the result is null when null was written.
        this.vehicle_type = in.readParcelable(VehicleTypeBeanX.class.getClassLoader());
        this.nick_name = in.readString();
        this.plate_number = in.readString();
        this.vin = in.readString();
        this.engine_number = in.readString();
        this.mileage = in.readInt();
        this.color = in.readString();
        this.plate_color = in.readString();
        this.purchase_date = in.readString();
        this.price = in.readString();
        this.FirstRegDate = in.readString();
        this.insurance_due_date = in.readString();
        this.insurance_company = in.readString();
        // Any nonzero byte reads as true, which matches the 1/0 encoding used when writing.
        this.peccancy_subscribe = in.readByte() != 0;
    }

    /**
     * The framework finds this field by reflection under the exact name CREATOR, so it must stay
     * public, static and named as is.
     */
    public static final Creator<NormalVehicleBean> CREATOR = new Creator<NormalVehicleBean>() {
        @Override
        public NormalVehicleBean createFromParcel(Parcel source) {
            return new NormalVehicleBean(source);
        }

        @Override
        public NormalVehicleBean[] newArray(int size) {
            // Returns an array whose slots all start as null; the framework fills them.
            return new NormalVehicleBean[size];
        }
    };
}
