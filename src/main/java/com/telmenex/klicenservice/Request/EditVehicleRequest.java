/*
 * Gathers the fields of one vehicle edit in a plain bean, where each field has one getter and one
 * setter that copy the value with no checks or conversion. Text fields left unset stay null,
 * number fields stay 0 and is_vip stays false.
 */
package com.telmenex.klicenservice.Request;

/**
 * Changes of a vehicle; is_vip tells which list (VIP or normal) it belongs to.
 */
public class EditVehicleRequest {

    /**
     * The id of the vehicle that the other fields apply to.
     */
    private int id;
    private String plate_number;
    private String vin;
    private String engine_number;
    /**
     * brand and vehicletype are held as numbers, not names; brand and mileage are long, and the
     * other number fields are int.
     */
    private long brand;
    private int vehicletype;
    private long mileage;
    /**
     * The three dates are kept as text, so no format is enforced here.
     */
    private String purchase_date;
    /**
     * FirstRegDate keeps its capitalised name in the field, the getter and the setter alike.
     */
    private String FirstRegDate;
    private String insurance_due_date;
    private String insurance_company;
    /**
     * Left unset, this stays false, which puts the vehicle in the normal list.
     */
    private boolean is_vip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getBrand() {
        return brand;
    }

    public void setBrand(long brand) {
        this.brand = brand;
    }

    public int getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(int vehicletype) {
        this.vehicletype = vehicletype;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public String getFirstRegDate() {
        return FirstRegDate;
    }

    public void setFirstRegDate(String FirstRegDate) {
        this.FirstRegDate = FirstRegDate;
    }

    public String getInsurance_due_date() {
        return insurance_due_date;
    }

    public void setInsurance_due_date(String insurance_due_date) {
        this.insurance_due_date = insurance_due_date;
    }

    public String getInsurance_company() {
        return insurance_company;
    }

    public void setInsurance_company(String insurance_company) {
        this.insurance_company = insurance_company;
    }

    public boolean is_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }
}
