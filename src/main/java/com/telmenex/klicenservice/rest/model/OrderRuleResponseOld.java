/*
 * Carries a set of per-order integer settings plus an order id, and lets Android move them between
 * components as a Parcel. Values come in through the setters or the no-argument constructor. A
 * Parcel written by writeToParcel is turned back into an object by CREATOR, which calls the Parcel
 * constructor. That round trip works only because writeToParcel and the Parcel constructor touch
 * the same sixteen fields in the same order: the id string first, then fifteen ints. The class is
 * marked @Deprecated, so any use of it draws a compiler warning.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class OrderRuleResponseOld implements Parcelable {

    /**
     * The only string field; it stays null until set, and a null id still survives the Parcel
     * round trip because writeString and readString carry null.
     */
    private String OrderId;
    private int OwnerCardLen;    // 车主身份证号后几位
    /**
     * Like the other int fields here, this stays 0 until its setter runs, and that 0 is parcelled
     * like any other value.
     */
    private int JashiZhengHaoLen;
    private int CheliangZhengShuLen;
    private int FilePhoneLen;
    private int CarDriveLen;
    private int CarOwnerLen;
    private int CarOwnerPhoneLen;
    private int MajorViolation;
    private int DrivingLicense;
    private int MajorSecondViolation;
    private int DrivingSecondLicense;
    private int XingShiZhengHaoLen;
    private int CarCodeLen;      // 车架号后几位
    private int TiaoXingMaLen;
    private int DanganBianHaoLen;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in declaration order, and a Parcel keeps no field names. Inserting, removing or
        // reordering a write here without the same change in the Parcel constructor shifts every
        // later value into the wrong field.
        dest.writeString(OrderId);
        dest.writeInt(OwnerCardLen);
        dest.writeInt(JashiZhengHaoLen);
        dest.writeInt(CheliangZhengShuLen);
        dest.writeInt(FilePhoneLen);
        dest.writeInt(CarDriveLen);
        dest.writeInt(CarOwnerLen);
        dest.writeInt(CarOwnerPhoneLen);
        dest.writeInt(MajorViolation);
        dest.writeInt(DrivingLicense);
        dest.writeInt(MajorSecondViolation);
        dest.writeInt(DrivingSecondLicense);
        dest.writeInt(XingShiZhengHaoLen);
        dest.writeInt(CarCodeLen);
        dest.writeInt(TiaoXingMaLen);
        dest.writeInt(DanganBianHaoLen);
    }

    /**
     * Builds an empty instance, with OrderId null and every int 0, to be filled through the
     * setters.
     */
    public OrderRuleResponseOld() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; for example, the fourth
     * int read lands in FilePhoneLen because FilePhoneLen was the fourth int written.
     */
    protected OrderRuleResponseOld(Parcel in) {
        this.OrderId = in.readString();
        this.OwnerCardLen = in.readInt();
        this.JashiZhengHaoLen = in.readInt();
        this.CheliangZhengShuLen = in.readInt();
        this.FilePhoneLen = in.readInt();
        this.CarDriveLen = in.readInt();
        this.CarOwnerLen = in.readInt();
        this.CarOwnerPhoneLen = in.readInt();
        this.MajorViolation = in.readInt();
        this.DrivingLicense = in.readInt();
        this.MajorSecondViolation = in.readInt();
        this.DrivingSecondLicense = in.readInt();
        this.XingShiZhengHaoLen = in.readInt();
        this.CarCodeLen = in.readInt();
        this.TiaoXingMaLen = in.readInt();
        this.DanganBianHaoLen = in.readInt();
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public int getOwnerCardLen() {
        return OwnerCardLen;
    }

    public void setOwnerCardLen(int OwnerCardLen) {
        this.OwnerCardLen = OwnerCardLen;
    }

    public int getJashiZhengHaoLen() {
        return JashiZhengHaoLen;
    }

    public void setJashiZhengHaoLen(int JashiZhengHaoLen) {
        this.JashiZhengHaoLen = JashiZhengHaoLen;
    }

    public int getCheliangZhengShuLen() {
        return CheliangZhengShuLen;
    }

    public void setCheliangZhengShuLen(int CheliangZhengShuLen) {
        this.CheliangZhengShuLen = CheliangZhengShuLen;
    }

    public int getFilePhoneLen() {
        return FilePhoneLen;
    }

    public void setFilePhoneLen(int FilePhoneLen) {
        this.FilePhoneLen = FilePhoneLen;
    }

    public int getCarDriveLen() {
        return CarDriveLen;
    }

    public void setCarDriveLen(int CarDriveLen) {
        this.CarDriveLen = CarDriveLen;
    }

    public int getCarOwnerLen() {
        return CarOwnerLen;
    }

    public void setCarOwnerLen(int CarOwnerLen) {
        this.CarOwnerLen = CarOwnerLen;
    }

    public int getCarOwnerPhoneLen() {
        return CarOwnerPhoneLen;
    }

    public void setCarOwnerPhoneLen(int CarOwnerPhoneLen) {
        this.CarOwnerPhoneLen = CarOwnerPhoneLen;
    }

    public int getMajorViolation() {
        return MajorViolation;
    }

    public void setMajorViolation(int MajorViolation) {
        this.MajorViolation = MajorViolation;
    }

    public int getDrivingLicense() {
        return DrivingLicense;
    }

    public void setDrivingLicense(int DrivingLicense) {
        this.DrivingLicense = DrivingLicense;
    }

    public int getMajorSecondViolation() {
        return MajorSecondViolation;
    }

    public void setMajorSecondViolation(int MajorSecondViolation) {
        this.MajorSecondViolation = MajorSecondViolation;
    }

    public int getDrivingSecondLicense() {
        return DrivingSecondLicense;
    }

    public void setDrivingSecondLicense(int DrivingSecondLicense) {
        this.DrivingSecondLicense = DrivingSecondLicense;
    }

    public int getXingShiZhengHaoLen() {
        return XingShiZhengHaoLen;
    }

    public void setXingShiZhengHaoLen(int XingShiZhengHaoLen) {
        this.XingShiZhengHaoLen = XingShiZhengHaoLen;
    }

    public int getCarCodeLen() {
        return CarCodeLen;
    }

    public void setCarCodeLen(int CarCodeLen) {
        this.CarCodeLen = CarCodeLen;
    }

    public int getTiaoXingMaLen() {
        return TiaoXingMaLen;
    }

    public void setTiaoXingMaLen(int TiaoXingMaLen) {
        this.TiaoXingMaLen = TiaoXingMaLen;
    }

    public int getDanganBianHaoLen() {
        return DanganBianHaoLen;
    }

    public void setDanganBianHaoLen(int DanganBianHaoLen) {
        this.DanganBianHaoLen = DanganBianHaoLen;
    }


    /**
     * Returns 0 because no field is a file descriptor, so there are no special objects to flag in
     * the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name. createFromParcel delegates to the protected Parcel constructor, and newArray
     * only allocates a null-filled array of the requested size.
     */
    public static final Parcelable.Creator<OrderRuleResponseOld> CREATOR = new Parcelable.Creator<OrderRuleResponseOld>() {
        @Override
        public OrderRuleResponseOld createFromParcel(Parcel source) {
            return new OrderRuleResponseOld(source);
        }

        @Override
        public OrderRuleResponseOld[] newArray(int size) {
            return new OrderRuleResponseOld[size];
        }
    };
}
