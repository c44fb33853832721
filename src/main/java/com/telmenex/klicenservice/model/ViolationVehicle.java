/*
 * Extends Vehicle with violation data: three int totals, a query platform name, an error message
 * and a last-search time string. parseData copies the base Vehicle values across, one setter per
 * value, from an existing Vehicle. The Parcel layout is the superclass's data first, then the six
 * added fields, and the Parcel constructor reads them in that same order after super(in).
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

// 带有违章信息的vehicle
public class ViolationVehicle extends Vehicle {


    /**
     * The three totals are ints that default to 0 until set.
     */
    private int violation;
    private int fine;
    private int deduction;
    private String queryPlatform;
    /*
    * 查询不到违章信息的时候的提示字符串
    * */
    private String errorMsg;

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ViolationVehicle() {
    }

    public int getViolation() {
        return violation;
    }

    public void setViolation(int violation) {
        this.violation = violation;
    }

    public int getFine() {
        return fine;
    }

    public void setFine(int fine) {
        this.fine = fine;
    }

    public int getDeduction() {
        return deduction;
    }

    public void setDeduction(int deduction) {
        this.deduction = deduction;
    }

    public String getQueryPlatform() {
        return queryPlatform;
    }

    public void setQueryPlatform(String queryPlatform) {
        this.queryPlatform = queryPlatform;
    }

    /*
    * 将vehicle所有数据复制过来
    * */
    public void parseData(Vehicle vehicle) {
        // Copies base values only: violation, fine, deduction, queryPlatform, errorMsg and
        // lastSearchTime keep whatever they held before. A Vehicle value with no line here is not
        // copied. A null vehicle throws NullPointerException at this first getter.
        this.setId(vehicle.getId());
        this.setPlateNumber(vehicle.getPlateNumber());
        this.setVin(vehicle.getVin());
        this.setEngineNumber(vehicle.getEngineNumber());
        this.setColor(vehicle.getColor());
        this.setPlateColor(vehicle.getPlateColor());
        this.setPrice(vehicle.getPrice());
        this.setPurchaseTime(vehicle.getPurchaseTime());
        this.setPurchaseDate(vehicle.getPurchaseDate());
        this.setMileage(vehicle.getMileage());
        this.setMaintainMileage(vehicle.getMaintainMileage());
        this.setFirstRegDate(vehicle.getFirstRegDate());
        this.setInsuranceDueDate(vehicle.getInsuranceDueDate());
        this.setAnnualSurveyDelta(vehicle.getAnnualSurveyDelta());
        this.setInsuranceDelta(vehicle.getInsuranceDelta());
        this.setInsuranceCompany(vehicle.getInsuranceCompany());
        this.setOwner(vehicle.getOwner());
        this.setBrand(vehicle.getBrand());
        this.setSeries(vehicle.getSeries());
        this.setType(vehicle.getType());
        this.setDataSource(vehicle.getDataSource());
        this.setPeccancySubscribe(vehicle.isPeccancySubscribe());

        this.setVip(vehicle.isVip());
        this.setVehicleType(vehicle.getVehicleType());
        this.setMotor(vehicle.getMotor());
    }

    /* 记录获取违章信息的时间*/
    private String lastSearchTime;

    public void setLastSearchTime(String lastSearchTime) {
        this.lastSearchTime = lastSearchTime;
    }

    public String getLastSearchTime() {
        return lastSearchTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first because the Parcel constructor calls super(in) before
        // reading its own fields. Both sides must consume the stream in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.violation);
        dest.writeInt(this.fine);
        dest.writeInt(this.deduction);
        // These three strings are written in a different order from their declarations, but in the
        // same order as the reads in the Parcel constructor. Only that pairing matters.
        dest.writeString(this.errorMsg);
        dest.writeString(this.lastSearchTime);
        dest.writeString(this.queryPlatform);
    }

    /**
     * super(in) must run first and consume exactly what super.writeToParcel wrote, so the next int
     * read is violation.
     */
    protected ViolationVehicle(Parcel in) {
        super(in);
        this.violation = in.readInt();
        this.fine = in.readInt();
        this.deduction = in.readInt();
        this.errorMsg = in.readString();
        this.lastSearchTime = in.readString();
        this.queryPlatform = in.readString();
    }

    /**
     * Rebuilds a ViolationVehicle, not a plain Vehicle, from a Parcel, so the six added fields
     * survive the round trip.
     */
    public static final Parcelable.Creator<ViolationVehicle> CREATOR = new Parcelable.Creator<ViolationVehicle>() {
        @Override
        public ViolationVehicle createFromParcel(Parcel source) {
            return new ViolationVehicle(source);
        }

        @Override
        public ViolationVehicle[] newArray(int size) {
            return new ViolationVehicle[size];
        }
    };

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
