/*
 * Models an order record as Gson-mapped fields: identifiers, car fields, amounts, a status code
 * and a list of nested detail entries. Apart from plain accessors, it derives display text from
 * two fields. createTime feeds a year prefix and two weekday date strings built through DateUtil,
 * and status is turned into a Chinese label. The order and its nested PeccancyDetailBean are both
 * Parcelable, each pairing writeToParcel with a Parcel constructor that reads the same values in
 * the same order. The detail list travels through writeList and readList, using the nested class's
 * CREATOR.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.telmenex.constant.DateUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ViolationOrder implements Parcelable {
    /**
     * Each status code below is paired with the Chinese label getStatusCn returns for it. The
     * match uses String.equals, so it is exact and case-sensitive, and the code strings must be
     * spelled exactly as status holds them.
     */
    private static final String STATUS_NEED_PAY = "NeedPay";
    private static final String STATUS_NEED_PAY_STR = "待付款";

    private static final String STATUS_DELETED = "Deleted";
    private static final String STATUS_DELETED_STR = "已删除";

    private static final String STATUS_PAYED = "Payed";
    private static final String STATUS_PAYED_STR = "已付款";

    /**
     * The code is matched as spelled here, so a status of "Processing" would not match and would
     * give null.
     */
    private static final String STATUS_PROCECCING = "Proceccing";
    private static final String STATUS_PROCECCING_STR = "正在办理";

    private static final String STATUS_DRAWBACKED = "Drawbacked";
    private static final String STATUS_DRAWBACKED_STR = "已退单";

    private static final String STATUS_FINISHED = "Finished";
    private static final String STATUS_FINISHED_STR = "已完成";

    private static final String STATUS_REFUND = "Refund";
    private static final String STATUS_REFUND_STR = "已退款";

    private static final String STATUS_FAILED = "Failed";
    private static final String STATUS_FAILED_STR = "处理失败";

    /**
     * No SerializedName on most fields, so Gson uses each field's own name as its JSON key.
     * Renaming such a field changes the key it reads.
     */
    private int id;
    /**
     * Maps the JSON key create_time onto createTime. The three date helpers below all parse this
     * one string.
     */
    @SerializedName("create_time")
    private String createTime;
    private String number;
    private String carnumber;
    private String carengine;
    private String carcode;
    /**
     * Maps the JSON key peccancy_item_number onto this camel-case field.
     */
    @SerializedName("peccancy_item_number")
    private String peccancyItemNumber;
    private String id_number;
    /**
     * The two flags are parceled as single bytes, 1 for true and 0 for false.
     */
    private boolean is_use_activeprice;
    private boolean is_order_detail;
    /**
     * Both amounts are plain ints with no unit conversion in this class. They are parceled as ints
     * in declaration order.
     */
    private int amount;
    private int actual_amount;
    private String sequence;
    private String status;
    private int user;
    private String driving_license_pic;
    private String driver_license_pic;
    /**
     * Stays null unless set or deserialized. The Parcel constructor always assigns a new list, so
     * after a Parcel round trip it is never null and may be empty.
     */
    private List<PeccancyDetailBean> peccancy_detail;


    /**
     * Takes the first four characters of createTime, which are the year for a string shaped like
     * yyyy-MM-dd. Returns null when createTime is null or shorter than four characters. It does
     * not check that those characters are digits.
     */
    public String getYear(){
        if(createTime != null && createTime.length() >= 4){
            return createTime.substring(0, 4);
        }
        return null;
    }

    /**
     * Reads createTime as a UTC time (trailing Z) and renders month.day followed by the weekday
     * name, with no zero padding. Any other createTime gives null.
     */
    public String getMDWOfCreateTime() {
        // The endsWith("Z") test gates the call to utc2LocalDate. Without the Z suffix, date2str
        // receives a null date instead.
        Date date = createTime != null && createTime.endsWith("Z") ? DateUtil.INSTANCE.utc2LocalDate(createTime) : null;
        return DateUtil.INSTANCE.date2str(date, "M.d EEEE");
    }

    /**
     * Accepts two createTime shapes: one containing a 'T' separator with a trailing Z (UTC), or
     * DateUtil's long format. createTime must be non-null, since contains is called on it
     * directly. Returns null when the 'T' form fails to parse.
     */
    public String getYMDWOfCreateTime() {
        Date date = null;
        // Only checks for a 'T' anywhere in the string. A string that has a T but not the exact
        // pattern below fails to parse, and the method returns null.
        if(createTime.contains("T")){
            // A new SimpleDateFormat is built on every call, so no formatter instance is shared
            // between threads. The 'Z' in quotes is matched as literal text, not read as a zone.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            // Since the quoted Z carries no zone information, this line is what makes the parsed
            // fields count as UTC. Without it the same text would be read in the device's default
            // zone.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                // The pattern ends at seconds followed by a literal Z, so a value with fractional
                // seconds fails. Such a value has a '.' where the Z is expected, parse throws, and
                // date stays null.
                date = format.parse(createTime);
            } catch (ParseException e) {
                // The failure is only printed; date stays null and the check below returns null.
                e.printStackTrace();
            }
        }else{
            // Strings without a 'T' go to DateUtil with its long format. A null result is caught
            // by the check that follows.
            date =  DateUtil.INSTANCE.str2date(createTime, DateUtil.INSTANCE.getFORMAT_LONG());
        }

        // Both parse branches can leave date null, and this check returns before any formatting.
        if(date == null){
            return null;
        }

        // Renders a four-digit year, an unpadded month and day, then the weekday name. A date on
        // the ninth day of the third month comes out as the year, then "-3-9", then the weekday.
        return DateUtil.INSTANCE.date2str(date, "yyyy-M-d EEEE");
    }

    /**
     * Tests status against each of the eight codes in turn and returns the first matching label.
     * Because equals is called on the constants, a null status causes no exception and simply
     * returns null, as does any unknown code. Callers must be ready for null.
     */
    public String getStatusCn(){

        if(STATUS_NEED_PAY.equals(status)){
            return STATUS_NEED_PAY_STR;
        }

        if(STATUS_DELETED.equals(status)){
            return STATUS_DELETED_STR;
        }

        if(STATUS_PAYED.equals(status)){
            return STATUS_PAYED_STR;
        }

        if(STATUS_PROCECCING.equals(status)){
            return STATUS_PROCECCING_STR;
        }

        if(STATUS_DRAWBACKED.equals(status)){
            return STATUS_DRAWBACKED_STR;
        }

        if(STATUS_FINISHED.equals(status)){
            return STATUS_FINISHED_STR;
        }

        if(STATUS_REFUND.equals(status)){
            return STATUS_REFUND_STR;
        }

        if(STATUS_FAILED.equals(status)){
            return STATUS_FAILED_STR;
        }

        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getCarengine() {
        return carengine;
    }

    public void setCarengine(String carengine) {
        this.carengine = carengine;
    }

    public String getCarcode() {
        return carcode;
    }

    public void setCarcode(String carcode) {
        this.carcode = carcode;
    }

    public String getPeccancyItemNumber() {
        return peccancyItemNumber;
    }

    public void setPeccancyItemNumber(String peccancyItemNumber) {
        this.peccancyItemNumber = peccancyItemNumber;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public boolean isIs_use_activeprice() {
        return is_use_activeprice;
    }

    public void setIs_use_activeprice(boolean is_use_activeprice) {
        this.is_use_activeprice = is_use_activeprice;
    }

    public boolean isIs_order_detail() {
        return is_order_detail;
    }

    public void setIs_order_detail(boolean is_order_detail) {
        this.is_order_detail = is_order_detail;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getActual_amount() {
        return actual_amount;
    }

    public void setActual_amount(int actual_amount) {
        this.actual_amount = actual_amount;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public String getDriving_license_pic() {
        return driving_license_pic;
    }

    public void setDriving_license_pic(String driving_license_pic) {
        this.driving_license_pic = driving_license_pic;
    }

    public String getDriver_license_pic() {
        return driver_license_pic;
    }

    public void setDriver_license_pic(String driver_license_pic) {
        this.driver_license_pic = driver_license_pic;
    }

    public List<PeccancyDetailBean> getPeccancy_detail() {
        return peccancy_detail;
    }

    public void setPeccancy_detail(List<PeccancyDetailBean> peccancy_detail) {
        this.peccancy_detail = peccancy_detail;
    }

    /**
     * Flat holder for one detail entry with 38 fields. Three are ints, one is a boolean and the
     * rest are strings. The fields have no SerializedName, so Gson reads JSON keys that match
     * these capitalized names exactly. Unknown keys are skipped and missing ones keep their
     * defaults of null, 0 or false.
     */
    public static class PeccancyDetailBean implements Parcelable {

        private String UserName;
        private String invoidceAddress;
        private String Profit;
        private String UserID;
        private String PayDownstream;
        private String LocationName;
        private String PracticaPay;
        private String Violationcode;
        private String Location;
        private String Privilege;
        private int DeductionPay;
        private String Degree;
        private String CarDriver;
        private String AuditCannelReason;
        private String Reason;
        private String RefundMoney;
        private String Payment;
        private String ThirdName;
        private String OccurTime;
        private String CarCode;
        private String CityName;
        private String DegreePoundage;
        /**
         * Parceled as one byte, like the other booleans in this file.
         */
        private boolean IsCardValid;
        private String UniqueCode;
        private String RefundTime;
        private String ID;
        private String Carnumber;
        private String CanProcessMsg;
        private String Fine;
        private String PeriodService;
        private int invoidcePayment;
        private String Preorderstatus;
        private String CardType;
        private String RefundReson;
        private String Poundage;
        private String CanProcess;
        private String Documentcode;
        private int SumPay;

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getInvoidceAddress() {
            return invoidceAddress;
        }

        public void setInvoidceAddress(String invoidceAddress) {
            this.invoidceAddress = invoidceAddress;
        }

        public String getProfit() {
            return Profit;
        }

        public void setProfit(String Profit) {
            this.Profit = Profit;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getPayDownstream() {
            return PayDownstream;
        }

        public void setPayDownstream(String PayDownstream) {
            this.PayDownstream = PayDownstream;
        }

        public String getLocationName() {
            return LocationName;
        }

        public void setLocationName(String LocationName) {
            this.LocationName = LocationName;
        }

        public String getPracticaPay() {
            return PracticaPay;
        }

        public void setPracticaPay(String PracticaPay) {
            this.PracticaPay = PracticaPay;
        }

        public String getViolationcode() {
            return Violationcode;
        }

        public void setViolationcode(String Violationcode) {
            this.Violationcode = Violationcode;
        }

        public String getLocation() {
            return Location;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }

        public String getPrivilege() {
            return Privilege;
        }

        public void setPrivilege(String Privilege) {
            this.Privilege = Privilege;
        }

        public int getDeductionPay() {
            return DeductionPay;
        }

        public void setDeductionPay(int DeductionPay) {
            this.DeductionPay = DeductionPay;
        }

        public String getDegree() {
            return Degree;
        }

        public void setDegree(String Degree) {
            this.Degree = Degree;
        }

        public String getCarDriver() {
            return CarDriver;
        }

        public void setCarDriver(String CarDriver) {
            this.CarDriver = CarDriver;
        }

        public String getAuditCannelReason() {
            return AuditCannelReason;
        }

        public void setAuditCannelReason(String AuditCannelReason) {
            this.AuditCannelReason = AuditCannelReason;
        }

        public String getReason() {
            return Reason;
        }

        public void setReason(String Reason) {
            this.Reason = Reason;
        }

        public String getRefundMoney() {
            return RefundMoney;
        }

        public void setRefundMoney(String RefundMoney) {
            this.RefundMoney = RefundMoney;
        }

        public String getPayment() {
            return Payment;
        }

        public void setPayment(String Payment) {
            this.Payment = Payment;
        }

        public String getThirdName() {
            return ThirdName;
        }

        public void setThirdName(String ThirdName) {
            this.ThirdName = ThirdName;
        }

        public String getOccurTime() {
            return OccurTime;
        }

        public void setOccurTime(String OccurTime) {
            this.OccurTime = OccurTime;
        }

        public String getCarCode() {
            return CarCode;
        }

        public void setCarCode(String CarCode) {
            this.CarCode = CarCode;
        }

        public String getCityName() {
            return CityName;
        }

        public void setCityName(String CityName) {
            this.CityName = CityName;
        }

        public String getDegreePoundage() {
            return DegreePoundage;
        }

        public void setDegreePoundage(String DegreePoundage) {
            this.DegreePoundage = DegreePoundage;
        }

        public boolean isIsCardValid() {
            return IsCardValid;
        }

        public void setIsCardValid(boolean IsCardValid) {
            this.IsCardValid = IsCardValid;
        }

        public String getUniqueCode() {
            return UniqueCode;
        }

        public void setUniqueCode(String UniqueCode) {
            this.UniqueCode = UniqueCode;
        }

        public String getRefundTime() {
            return RefundTime;
        }

        public void setRefundTime(String RefundTime) {
            this.RefundTime = RefundTime;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCarnumber() {
            return Carnumber;
        }

        public void setCarnumber(String Carnumber) {
            this.Carnumber = Carnumber;
        }

        public String getCanProcessMsg() {
            return CanProcessMsg;
        }

        public void setCanProcessMsg(String CanProcessMsg) {
            this.CanProcessMsg = CanProcessMsg;
        }

        public String getFine() {
            return Fine;
        }

        public void setFine(String Fine) {
            this.Fine = Fine;
        }

        public String getPeriodService() {
            return PeriodService;
        }

        public void setPeriodService(String PeriodService) {
            this.PeriodService = PeriodService;
        }

        public int getInvoidcePayment() {
            return invoidcePayment;
        }

        public void setInvoidcePayment(int invoidcePayment) {
            this.invoidcePayment = invoidcePayment;
        }

        public String getPreorderstatus() {
            return Preorderstatus;
        }

        public void setPreorderstatus(String Preorderstatus) {
            this.Preorderstatus = Preorderstatus;
        }

        public String getCardType() {
            return CardType;
        }

        public void setCardType(String CardType) {
            this.CardType = CardType;
        }

        public String getRefundReson() {
            return RefundReson;
        }

        public void setRefundReson(String RefundReson) {
            this.RefundReson = RefundReson;
        }

        public String getPoundage() {
            return Poundage;
        }

        public void setPoundage(String Poundage) {
            this.Poundage = Poundage;
        }

        public String getCanProcess() {
            return CanProcess;
        }

        public void setCanProcess(String CanProcess) {
            this.CanProcess = CanProcess;
        }

        public String getDocumentcode() {
            return Documentcode;
        }

        public void setDocumentcode(String Documentcode) {
            this.Documentcode = Documentcode;
        }

        public int getSumPay() {
            return SumPay;
        }

        public void setSumPay(int SumPay) {
            this.SumPay = SumPay;
        }

        /**
         * Zero means no file descriptors are carried in the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.UserName);
            dest.writeString(this.invoidceAddress);
            dest.writeString(this.Profit);
            dest.writeString(this.UserID);
            dest.writeString(this.PayDownstream);
            dest.writeString(this.LocationName);
            dest.writeString(this.PracticaPay);
            dest.writeString(this.Violationcode);
            dest.writeString(this.Location);
            dest.writeString(this.Privilege);
            dest.writeInt(this.DeductionPay);
            dest.writeString(this.Degree);
            dest.writeString(this.CarDriver);
            dest.writeString(this.AuditCannelReason);
            dest.writeString(this.Reason);
            dest.writeString(this.RefundMoney);
            dest.writeString(this.Payment);
            dest.writeString(this.ThirdName);
            dest.writeString(this.OccurTime);
            dest.writeString(this.CarCode);
            dest.writeString(this.CityName);
            dest.writeString(this.DegreePoundage);
            // Boolean as a single byte, 1 or 0; the constructor treats any nonzero byte as true.
            dest.writeByte(this.IsCardValid ? (byte) 1 : (byte) 0);
            dest.writeString(this.UniqueCode);
            dest.writeString(this.RefundTime);
            dest.writeString(this.ID);
            dest.writeString(this.Carnumber);
            dest.writeString(this.CanProcessMsg);
            dest.writeString(this.Fine);
            dest.writeString(this.PeriodService);
            dest.writeInt(this.invoidcePayment);
            dest.writeString(this.Preorderstatus);
            dest.writeString(this.CardType);
            dest.writeString(this.RefundReson);
            dest.writeString(this.Poundage);
            dest.writeString(this.CanProcess);
            dest.writeString(this.Documentcode);
            dest.writeInt(this.SumPay);
        }

        public PeccancyDetailBean() {
        }

        /**
         * Reads back in the same order writeToParcel used. If one read were moved, every later
         * field would get a neighbour's value, or the wrong type would be read from the stream.
         */
        protected PeccancyDetailBean(Parcel in) {
            this.UserName = in.readString();
            this.invoidceAddress = in.readString();
            this.Profit = in.readString();
            this.UserID = in.readString();
            this.PayDownstream = in.readString();
            this.LocationName = in.readString();
            this.PracticaPay = in.readString();
            this.Violationcode = in.readString();
            this.Location = in.readString();
            this.Privilege = in.readString();
            this.DeductionPay = in.readInt();
            this.Degree = in.readString();
            this.CarDriver = in.readString();
            this.AuditCannelReason = in.readString();
            this.Reason = in.readString();
            this.RefundMoney = in.readString();
            this.Payment = in.readString();
            this.ThirdName = in.readString();
            this.OccurTime = in.readString();
            this.CarCode = in.readString();
            this.CityName = in.readString();
            this.DegreePoundage = in.readString();
            this.IsCardValid = in.readByte() != 0;
            this.UniqueCode = in.readString();
            this.RefundTime = in.readString();
            this.ID = in.readString();
            this.Carnumber = in.readString();
            this.CanProcessMsg = in.readString();
            this.Fine = in.readString();
            this.PeriodService = in.readString();
            this.invoidcePayment = in.readInt();
            this.Preorderstatus = in.readString();
            this.CardType = in.readString();
            this.RefundReson = in.readString();
            this.Poundage = in.readString();
            this.CanProcess = in.readString();
            this.Documentcode = in.readString();
            this.SumPay = in.readInt();
        }

        /**
         * readList in the ViolationOrder Parcel constructor rebuilds detail items through this
         * CREATOR. It is found through the class loader passed there, so the field must keep this
         * exact name and stay public static.
         */
        public static final Parcelable.Creator<PeccancyDetailBean> CREATOR = new Parcelable.Creator<PeccancyDetailBean>() {
            @Override
            public PeccancyDetailBean createFromParcel(Parcel source) {
                return new PeccancyDetailBean(source);
            }

            @Override
            public PeccancyDetailBean[] newArray(int size) {
                return new PeccancyDetailBean[size];
            }
        };
    }

    /**
     * Reads no field, so every order reports the same fixed label.
     */
    public String getPayType(){//现在全部是支付宝支付
        return "支付宝";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the scalar fields first in declaration order, then the detail list last. The
        // Parcel constructor below follows the same sequence.
        dest.writeInt(this.id);
        dest.writeString(this.createTime);
        dest.writeString(this.number);
        dest.writeString(this.carnumber);
        dest.writeString(this.carengine);
        dest.writeString(this.carcode);
        dest.writeString(this.peccancyItemNumber);
        dest.writeString(this.id_number);
        // Both flags go out as single bytes, read back with != 0.
        dest.writeByte(this.is_use_activeprice ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_order_detail ? (byte) 1 : (byte) 0);
        dest.writeInt(this.amount);
        dest.writeInt(this.actual_amount);
        dest.writeString(this.sequence);
        dest.writeString(this.status);
        dest.writeInt(this.user);
        dest.writeString(this.driving_license_pic);
        dest.writeString(this.driver_license_pic);
        // writeList records each element's type so readList can find the element class. Because
        // each PeccancyDetailBean is itself Parcelable, its own writeToParcel is used here.
        dest.writeList(this.peccancy_detail);
    }

    public ViolationOrder() {
    }

    /**
     * Reads each value in the exact order writeToParcel wrote it. The list must come last because
     * it was written last.
     */
    protected ViolationOrder(Parcel in) {
        this.id = in.readInt();
        this.createTime = in.readString();
        this.number = in.readString();
        this.carnumber = in.readString();
        this.carengine = in.readString();
        this.carcode = in.readString();
        this.peccancyItemNumber = in.readString();
        this.id_number = in.readString();
        this.is_use_activeprice = in.readByte() != 0;
        this.is_order_detail = in.readByte() != 0;
        this.amount = in.readInt();
        this.actual_amount = in.readInt();
        this.sequence = in.readString();
        this.status = in.readString();
        this.user = in.readInt();
        this.driving_license_pic = in.readString();
        this.driver_license_pic = in.readString();
        // readList fills an existing list rather than creating one, so a fresh ArrayList is
        // assigned first. This also means peccancy_detail is never null after unparceling, even
        // when the source had a null list.
        this.peccancy_detail = new ArrayList<PeccancyDetailBean>();
        // The nested class's loader lets readList resolve PeccancyDetailBean and its CREATOR when
        // rebuilding elements.
        in.readList(this.peccancy_detail, PeccancyDetailBean.class.getClassLoader());
    }

    /**
     * Android rebuilds orders through this CREATOR; it calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ViolationOrder> CREATOR = new Parcelable.Creator<ViolationOrder>() {
        @Override
        public ViolationOrder createFromParcel(Parcel source) {
            return new ViolationOrder(source);
        }

        @Override
        public ViolationOrder[] newArray(int size) {
            return new ViolationOrder[size];
        }
    };
}
