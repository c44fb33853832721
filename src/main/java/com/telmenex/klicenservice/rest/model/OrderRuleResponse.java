/*
 * A Parcelable record of sixteen int fields about a car, its owner and a driver, each with a plain
 * getter and setter. writeToParcel and the protected Parcel constructor move all sixteen in one
 * fixed order, and CREATOR exposes that constructor so Android can rebuild the object.
 * OrderRuleNew carries one of these as its data field and parcels it by delegating to these
 * methods.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderRuleResponse implements Parcelable {

    /**
     * All sixteen fields are primitive ints, so none can be null and each defaults to 0 until set.
     * That includes fields whose names end in _url or _phone, which still hold ints and not text.
     */
    private int carnumber;
    private int carowner;
    private int carowner_phone;
    private int driver_number;
    private int carowner_id;
    private int carcode;
    private int carengine;
    private int driver_file_number;
    private int driver_file_phone;
    private int certificate_number;
    private int driver_barcode;
    private int driving_file_number;
    private int driving_url;
    private int driving_second_url;
    private int driver_url;
    private int driver_second_url;

    public int getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(int carnumber) {
        this.carnumber = carnumber;
    }

    public int getCarowner() {
        return carowner;
    }

    public void setCarowner(int carowner) {
        this.carowner = carowner;
    }

    public int getCarowner_phone() {
        return carowner_phone;
    }

    public void setCarowner_phone(int carowner_phone) {
        this.carowner_phone = carowner_phone;
    }

    public int getDriver_number() {
        return driver_number;
    }

    public void setDriver_number(int driver_number) {
        this.driver_number = driver_number;
    }

    public int getCarowner_id() {
        return carowner_id;
    }

    public void setCarowner_id(int carowner_id) {
        this.carowner_id = carowner_id;
    }

    public int getCarcode() {
        return carcode;
    }

    public void setCarcode(int carcode) {
        this.carcode = carcode;
    }

    public int getCarengine() {
        return carengine;
    }

    public void setCarengine(int carengine) {
        this.carengine = carengine;
    }

    public int getDriver_file_number() {
        return driver_file_number;
    }

    public void setDriver_file_number(int driver_file_number) {
        this.driver_file_number = driver_file_number;
    }

    public int getDriver_file_phone() {
        return driver_file_phone;
    }

    public void setDriver_file_phone(int driver_file_phone) {
        this.driver_file_phone = driver_file_phone;
    }

    public int getCertificate_number() {
        return certificate_number;
    }

    public void setCertificate_number(int certificate_number) {
        this.certificate_number = certificate_number;
    }

    public int getDriver_barcode() {
        return driver_barcode;
    }

    public void setDriver_barcode(int driver_barcode) {
        this.driver_barcode = driver_barcode;
    }

    public int getDriving_file_number() {
        return driving_file_number;
    }

    public void setDriving_file_number(int driving_file_number) {
        this.driving_file_number = driving_file_number;
    }

    public int getDriving_url() {
        return driving_url;
    }

    public void setDriving_url(int driving_url) {
        this.driving_url = driving_url;
    }

    public int getDriving_second_url() {
        return driving_second_url;
    }

    public void setDriving_second_url(int driving_second_url) {
        this.driving_second_url = driving_second_url;
    }

    public int getDriver_url() {
        return driver_url;
    }

    public void setDriver_url(int driver_url) {
        this.driver_url = driver_url;
    }

    public int getDriver_second_url() {
        return driver_second_url;
    }

    public void setDriver_second_url(int driver_second_url) {
        this.driver_second_url = driver_second_url;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.carnumber);
        dest.writeInt(this.carowner);
        dest.writeInt(this.carowner_phone);
        dest.writeInt(this.driver_number);
        dest.writeInt(this.carowner_id);
        dest.writeInt(this.carcode);
        dest.writeInt(this.carengine);
        dest.writeInt(this.driver_file_number);
        dest.writeInt(this.driver_file_phone);
        dest.writeInt(this.certificate_number);
        dest.writeInt(this.driver_barcode);
        dest.writeInt(this.driving_file_number);
        dest.writeInt(this.driving_url);
        dest.writeInt(this.driving_second_url);
        dest.writeInt(this.driver_url);
        dest.writeInt(this.driver_second_url);
    }

    /**
     * Leaves all sixteen fields at 0; the JSON or parcel path must fill them.
     */
    public OrderRuleResponse() {
    }

    /**
     * Reads the sixteen ints in the same order writeToParcel wrote them. Because every field is an
     * int, a mismatched order raises no error and silently assigns one field's value to another.
     */
    protected OrderRuleResponse(Parcel in) {
        this.carnumber = in.readInt();
        this.carowner = in.readInt();
        this.carowner_phone = in.readInt();
        this.driver_number = in.readInt();
        this.carowner_id = in.readInt();
        this.carcode = in.readInt();
        this.carengine = in.readInt();
        this.driver_file_number = in.readInt();
        this.driver_file_phone = in.readInt();
        this.certificate_number = in.readInt();
        this.driver_barcode = in.readInt();
        this.driving_file_number = in.readInt();
        // These url-named fields are ints, read like every other field here.
        this.driving_url = in.readInt();
        this.driving_second_url = in.readInt();
        this.driver_url = in.readInt();
        this.driver_second_url = in.readInt();
    }

    /**
     * Android reads this static field by name when unparceling, including the nested call from
     * OrderRuleNew's readParcelable; newArray returns an array of nulls.
     */
    public static final Creator<OrderRuleResponse> CREATOR = new Creator<OrderRuleResponse>() {
        @Override
        public OrderRuleResponse createFromParcel(Parcel source) {
            return new OrderRuleResponse(source);
        }

        @Override
        public OrderRuleResponse[] newArray(int size) {
            return new OrderRuleResponse[size];
        }
    };
}
