/*
 * Holds the values for adding a vehicle as a plain mutable bean. Each private field has one getter
 * and one setter that read or overwrite it with no checks. A field that is never set keeps the
 * Java default: null for the strings and 0 for the numbers. Field names such as insurance_due_date
 * and FirstRegDate keep their exact spellings, so anything that maps fields by name sees them as
 * written.
 */
package com.telmenex.klicenservice.Request;

public class AddVehicleRequest {

    /*
    "vin": 车辆识别代码,
    "mileage": 里程,
    "FirstRegDate": 初次登记日期,
    "insurance_due_date": 保险到期日,
    "insurance_company": 保险公司,
    "brand": 品牌,
    "purchase_date": 购买日期,
    "engine_number": 发动机号,
    "plate_number": 车牌号,
    "vehicletype": 车型
    */


    private String vin;
    /**
     * mileage is a primitive long, so a request whose mileage was never set reports 0 rather than
     * an absent value.
     */
    private long mileage;
    private String FirstRegDate;
    private String insurance_due_date;
    private String insurance_company;
    /**
     * brand and purchase_date are held as numbers, while the other dates, such as FirstRegDate and
     * insurance_due_date, are held as text.
     */
    private long brand;
    private long purchase_date;
    private String engine_number;
    private String plate_number;
    private int vehicletype;

    public void setBrand(long brand) {
        this.brand = brand;
    }

    public void setPurchase_date(long purchase_date) {
        this.purchase_date = purchase_date;
    }

    public void setEngine_number(String engine_number) {
        this.engine_number = engine_number;
    }

    public void setPlate_number(String plate_number) {
        this.plate_number = plate_number;
    }

    public void setVehicletype(int vehicletype) {
        this.vehicletype = vehicletype;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getBrand() {
        return brand;
    }

    public long getPurchase_date() {
        return purchase_date;
    }

    public String getEngine_number() {
        return engine_number;
    }

    public String getPlate_number() {
        return plate_number;
    }

    public int getVehicletype() {
        return vehicletype;
    }

    public String getVin() {
        return vin;
    }

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }

    public String getFirstRegDate() {
        return FirstRegDate;
    }

    /**
     * The parameter is firstRegDate and the field is FirstRegDate, so the names differ and the
     * assignment reaches the field without a this. prefix.
     */
    public void setFirstRegDate(String firstRegDate) {
        FirstRegDate = firstRegDate;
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
}
