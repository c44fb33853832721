/*
 * Models one user vehicle as the server sends it in JSON and as it moves between Android
 * components as a Parcelable. Gson fills the fields, using @SerializedName where the JSON key
 * differs from the field name. Display text for the vehicle's model comes from the nested
 * VehicleType through getBrandAndSeriesName, getTypeName and getBrandAndSeriesAndTypeName, which
 * turn missing parts into empty strings. writeToParcel and the Parcel constructor must list every
 * field in the same order, so adding a field means changing both.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Vehicle, a normal one or a VIP one (with a terminal installed)
 */
public class Vehicle implements Parcelable {

    private int id;
    @SerializedName("plate_number")
    private String plateNumber;
    private String vin;
    @SerializedName("engine_number")
    private String engineNumber;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("brand_name")
    private String brandName;
    @SerializedName("serial_name")
    private String serialName;
    private String color;
    @SerializedName("plate_color")
    private String plateColor;
    /**
     * Kept as text and never parsed here, so any arithmetic on the price must parse it first.
     */
    private String price;
    /**
     * purchase_time and purchase_date are separate JSON keys kept as separate strings, and neither
     * is parsed into a date here.
     */
    @SerializedName("purchase_time")
    private String purchaseTime;
    @SerializedName("purchase_date")
    private String purchaseDate;
    /**
     * The mileage values are longs and default to 0 when the JSON lacks them.
     */
    private long mileage;
    @SerializedName("maintain_mileage")
    private long maintainMileage;
    /**
     * Unlike the other keys, this one is mixed case. Gson matches keys by exact name, so the
     * casing must stay as the server sends it.
     */
    @SerializedName("FirstRegDate")
    private String firstRegDate;
    @SerializedName("insurance_due_date")
    private String insuranceDueDate;
    @SerializedName("insurance_company")
    private String insuranceCompany;
    /**
     * annualSurveyDelta and insuranceDelta are ints that read as 0 when absent, the same value as
     * a real zero.
     */
    @SerializedName("annual_survey_delta")
    private int annualSurveyDelta;
    @SerializedName("insurance_delta")
    private int insuranceDelta;
    private String owner;
    @SerializedName("data_source")
    private int dataSource;
    @SerializedName("peccancy_subscribe")
    private boolean peccancySubscribe;
    @SerializedName("is_vip")
    private boolean vip;
    /**
     * A Boolean rather than a boolean, so it can hold null besides true and false. Callers of
     * getMotor must check for null before unboxing, and the parcel code keeps the null through
     * writeValue and readValue.
     */
    private Boolean motor;
    private boolean is_installed;
    private int vehicle_shop_id;
    /**
     * Holds the brand, series and model strings that the name getters below read.
     */
    @SerializedName("vehicle_type")
    private VehicleType vehicleType;
    private InsuranceService service;
    /** ids of the terminals installed in this vehicle */
    private List<Integer> terminals;

    // chosen in the vehicle type chooser
    private Brand brand;
    private Series series;
    private Type type;

    public Vehicle() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSerialName() {
        return serialName;
    }

    public void setSerialName(String serialName) {
        this.serialName = serialName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPlateColor() {
        return plateColor;
    }

    public void setPlateColor(String plateColor) {
        this.plateColor = plateColor;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public long getMaintainMileage() {
        return maintainMileage;
    }

    public void setMaintainMileage(long maintainMileage) {
        this.maintainMileage = maintainMileage;
    }

    public String getFirstRegDate() {
        return firstRegDate;
    }

    public void setFirstRegDate(String firstRegDate) {
        this.firstRegDate = firstRegDate;
    }

    public String getInsuranceDueDate() {
        return insuranceDueDate;
    }

    public void setInsuranceDueDate(String insuranceDueDate) {
        this.insuranceDueDate = insuranceDueDate;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public void setInsuranceCompany(String insuranceCompany) {
        this.insuranceCompany = insuranceCompany;
    }

    public int getAnnualSurveyDelta() {
        return annualSurveyDelta;
    }

    public void setAnnualSurveyDelta(int annualSurveyDelta) {
        this.annualSurveyDelta = annualSurveyDelta;
    }

    public int getInsuranceDelta() {
        return insuranceDelta;
    }

    public void setInsuranceDelta(int insuranceDelta) {
        this.insuranceDelta = insuranceDelta;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getDataSource() {
        return dataSource;
    }

    public void setDataSource(int dataSource) {
        this.dataSource = dataSource;
    }

    public boolean isPeccancySubscribe() {
        return peccancySubscribe;
    }

    public void setPeccancySubscribe(boolean peccancySubscribe) {
        this.peccancySubscribe = peccancySubscribe;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public Boolean getMotor() {
        return motor;
    }

    public void setMotor(Boolean motor) {
        this.motor = motor;
    }

    public boolean is_installed() {
        return is_installed;
    }

    public void setIs_installed(boolean is_installed) {
        this.is_installed = is_installed;
    }

    public int getVehicle_shop_id() {
        return vehicle_shop_id;
    }

    public void setVehicle_shop_id(int vehicle_shop_id) {
        this.vehicle_shop_id = vehicle_shop_id;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    public InsuranceService getService() {
        return service;
    }

    public void setService(InsuranceService service) {
        this.service = service;
    }

    public List<Integer> getTerminals() {
        return terminals;
    }

    public void setTerminals(List<Integer> terminals) {
        this.terminals = terminals;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Brand and series of the vehicle type, "" when unknown.
     */
    public String getBrandAndSeriesName() {
        if (vehicleType == null) {
            return "";
        }
        // Brand and series are joined with no separator, each null turned into "". For example,
        // brand "X" and serial "Y" give "XY", and brand "X" with a null serial gives "X".
        return nullToEmpty(vehicleType.getBrand()) + nullToEmpty(vehicleType.getSerial());
    }

    /**
     * Model of the vehicle type, "" when unknown.
     */
    public String getTypeName() {
        if (vehicleType == null) {
            return "";
        }
        // Only the model string is used; VehicleType's type and manufacturer play no part in this
        // name.
        return nullToEmpty(vehicleType.getModel());
    }

    /**
     * Appends the model after a single space only when getTypeName is non-empty, so no trailing
     * space appears. For example, brand "X", serial "Y" and model "Z" give "XY Z"; a null model
     * gives "XY"; and no vehicleType at all gives "".
     */
    public String getBrandAndSeriesAndTypeName() {
        String typeName = getTypeName();
        return typeName.isEmpty() ? getBrandAndSeriesName() : getBrandAndSeriesName() + " " + typeName;
    }

    /**
     * Lets the name getters concatenate without printing "null", which Java string concatenation
     * produces for a null reference.
     */
    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in declaration order, and the Parcel constructor reads them back in
        // exactly this sequence. A Parcel has no field names, so a mismatch shifts every later
        // value.
        dest.writeInt(this.id);
        dest.writeString(this.plateNumber);
        dest.writeString(this.vin);
        dest.writeString(this.engineNumber);
        dest.writeString(this.nickName);
        dest.writeString(this.brandName);
        dest.writeString(this.serialName);
        dest.writeString(this.color);
        dest.writeString(this.plateColor);
        dest.writeString(this.price);
        dest.writeString(this.purchaseTime);
        dest.writeString(this.purchaseDate);
        dest.writeLong(this.mileage);
        dest.writeLong(this.maintainMileage);
        dest.writeString(this.firstRegDate);
        dest.writeString(this.insuranceDueDate);
        dest.writeString(this.insuranceCompany);
        dest.writeInt(this.annualSurveyDelta);
        dest.writeInt(this.insuranceDelta);
        dest.writeString(this.owner);
        dest.writeInt(this.dataSource);
        // Primitive booleans are written as one byte, 1 for true and 0 for false. The constructor
        // turns any non-zero byte back into true.
        dest.writeByte(this.peccancySubscribe ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vip ? (byte) 1 : (byte) 0);
        // writeValue tags the value with its type, so a null motor survives the round trip, which
        // writeByte could not do.
        dest.writeValue(this.motor);
        dest.writeByte(this.is_installed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.vehicle_shop_id);
        // Nested objects go through writeParcelable, which records each one's class so
        // readParcelable can find its CREATOR. VehicleType, InsuranceService, Brand, Series and
        // Type must therefore stay Parcelable.
        dest.writeParcelable(this.vehicleType, flags);
        dest.writeParcelable(this.service, flags);
        // The terminal ids go out as a generic list, and the constructor reads them back as
        // Integer values.
        dest.writeList(this.terminals);
        dest.writeParcelable(this.brand, flags);
        dest.writeParcelable(this.series, flags);
        dest.writeParcelable(this.type, flags);
    }

    /**
     * Mirrors writeToParcel field by field. Adding, removing or reordering a field in one method
     * without the other corrupts every value read after it.
     */
    protected Vehicle(Parcel in) {
        this.id = in.readInt();
        this.plateNumber = in.readString();
        this.vin = in.readString();
        this.engineNumber = in.readString();
        this.nickName = in.readString();
        this.brandName = in.readString();
        this.serialName = in.readString();
        this.color = in.readString();
        this.plateColor = in.readString();
        this.price = in.readString();
        this.purchaseTime = in.readString();
        this.purchaseDate = in.readString();
        this.mileage = in.readLong();
        this.maintainMileage = in.readLong();
        this.firstRegDate = in.readString();
        this.insuranceDueDate = in.readString();
        this.insuranceCompany = in.readString();
        this.annualSurveyDelta = in.readInt();
        this.insuranceDelta = in.readInt();
        this.owner = in.readString();
        this.dataSource = in.readInt();
        this.peccancySubscribe = in.readByte() != 0;
        this.vip = in.readByte() != 0;
        // The cast matches the writeValue call and gives back null when null was written.
        this.motor = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.is_installed = in.readByte() != 0;
        this.vehicle_shop_id = in.readInt();
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        this.vehicleType = in.readParcelable(VehicleType.class.getClassLoader());
        this.service = in.readParcelable(InsuranceService.class.getClassLoader());
        // A fresh list is made for readList to fill, so after unparcelling, terminals holds a
        // non-null ArrayList.
        this.terminals = new ArrayList<>();
        in.readList(this.terminals, Integer.class.getClassLoader());
        this.brand = in.readParcelable(Brand.class.getClassLoader());
        this.series = in.readParcelable(Series.class.getClassLoader());
        this.type = in.readParcelable(Type.class.getClassLoader());
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR; createFromParcel hands
     * the Parcel to the protected constructor.
     */
    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            // Only allocates a null-filled array of the given size.
            return new Vehicle[size];
        }
    };
}
