/*
 * Models a maintenance order and moves it between Android components as a Parcelable.
 * writeToParcel writes scalars, then nested parcelables, then arrays, and the Parcel constructor
 * must read them back in exactly that order. Typed arrays are rebuilt by passing each Parcelable[]
 * through a ConverterUtil for the element class. Display helpers turn amounts into whole-yuan
 * strings and map the type code to a label. They also give the package name with a fallback, the
 * mileage and the process date.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.constant.ConverterUtil;
import com.telmenex.klicenservice.model.Vehicle;

import java.util.Arrays;
import java.util.Calendar;

public class Order implements Parcelable {

    public Order() {}

    /**
     * Each read here pairs with the write at the same position in writeToParcel. A new field must
     * be added to both at the same place, or every later field is read from the wrong bytes.
     */
    protected Order(Parcel in) {
        id = in.readInt();
        amount = in.readFloat();
        actual_amount = in.readFloat();
        coupons_amount = in.readFloat();
        create_time = in.readInt();
        process_time = in.readInt();
        type = in.readInt();
        has_rated = in.readInt();
        userDefinedProject = in.readString();
        // Each nested object is read with its own class's loader so the Parcel can create the
        // right type.
        orderStage = in.readParcelable(OrderStage.class.getClassLoader());
        vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        store = in.readParcelable(Store.class.getClassLoader());
        _package = in.readParcelable(Package.class.getClassLoader());

        ConverterUtil<Operation> operationConverter = new ConverterUtil<>(Operation.class);
        // readParcelableArray gives a plain Parcelable[], which the converter typed for Operation
        // turns into the field's Operation[] value.
        operations = operationConverter.praseParcelableArray(in.readParcelableArray(Operation.class.getClassLoader()));

        personalInfo =  in.readParcelable(OrderPersonalInfo.class.getClassLoader());

        ConverterUtil<Voucher> voucherConverter = new ConverterUtil<>(Voucher.class);
        vouchers = voucherConverter.praseParcelableArray(in.readParcelableArray(Voucher.class.getClassLoader()));

        ConverterUtil<Project> projectConverter = new ConverterUtil<>(Project.class);
        extend_projects = projectConverter.praseParcelableArray(in.readParcelableArray(Project.class.getClassLoader()));

        bucketChosen = in.readParcelable(TimeBucket.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild an Order from a Parcel.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    private int id;

    /**
     * Values of type; getOrderTypeString shows any other value as an unknown type.
     */
    public static final int ORDER_TYPE_VISIT_HOME = 0;
    public static final int ORDER_TYPE_VISIT_STORE = 1;

    public TimeBucket getBucketChosen() {
        return bucketChosen;
    }

    public void setBucketChosen(TimeBucket bucketChosen) {
        this.bucketChosen = bucketChosen;
    }

    private TimeBucket bucketChosen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public OrderPersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(OrderPersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public Voucher[] getVouchers() {
        return vouchers;
    }

    public void setVouchers(Voucher[] vouchers) {
        this.vouchers = vouchers;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Project[] getExtend_projects() {
        return extend_projects;
    }

    public void setExtend_projects(Project[] extend_projects) {
        this.extend_projects = extend_projects;
    }

    public float getActual_amount() {
        return actual_amount;
    }

    public void setActual_amount(float actual_amount) {
        this.actual_amount = actual_amount;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }



    private float amount;
    private float actual_amount;

    public Store getStore() {
        return store;
    }

    public void setShop(Store shop) {
        this.store = shop;
    }

    private Store store;

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    private int create_time;

    public int getProcess_time() {
        return process_time;
    }

    public void setProcess_time(int process_time) {
        this.process_time = process_time;
    }

    /**
     * Seconds since the epoch, since getProcessTimeString multiplies it by 1000 to get
     * milliseconds.
     */
    private int process_time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private int type;

    public int getHas_rated() {
        return has_rated;
    }

    public void setHas_rated(int has_rated) {
        this.has_rated = has_rated;
    }

    private int has_rated;

    public Package get_package() {
        return _package;
    }

    public void set_package(Package _package) {
        this._package = _package;
    }

    private Package _package;

    public Operation[] getOperations() {
        return operations;
    }

    public void setOperations(Operation[] operations) {
        this.operations = operations;
    }

    private Operation[] operations;

    public OrderStage getOrderStage() {
        return orderStage;
    }

    public void setOrderStage(OrderStage orderStage) {
        this.orderStage = orderStage;
    }

    private OrderStage orderStage;

    public float getCoupons_amount() {
        return coupons_amount;
    }

    public void setCoupons_amount(float coupons_amount) {
        this.coupons_amount = coupons_amount;
    }

    private float coupons_amount;
    private Vehicle vehicle;
    protected OrderPersonalInfo personalInfo;
    private Voucher[] vouchers;
    private Project[] extend_projects;
    private String userDefinedProject;

    public String getUserDefinedProject() {
        return userDefinedProject;
    }

    public void setUserDefinedProject(String userDefinedProject) {
        this.userDefinedProject = userDefinedProject;
    }

    public String getCouponsAmountString() {
        // The cast cuts off the fraction rather than rounding, so 99.9 shows as ￥99. The same
        // holds for the two helpers below.
        return "￥" + (int)getCoupons_amount();
    }

    public String getAmountString() {
        return "￥" + (int)getAmount();
    }

    public String getActualAmountString() {
        return "￥" + (int)getActual_amount();
    }

    public String getOrderTypeString() {

        String type = "";
        switch (getType()) {
            case Order.ORDER_TYPE_VISIT_HOME:
                type = "上门保养";
                break;
            case Order.ORDER_TYPE_VISIT_STORE:
                type = "到店保养";
                break;

            default:
                type = "未知类型";
                break;
        }
        return type;
    }

    public String getOrderPackageNameString() {
        // Falls back to a fixed label when no package is set.
        return get_package() != null ? get_package().getName() : "未知套餐";
    }

    public String getMileageString() {
        // vehicle must be set here, or the call throws NullPointerException.
        return getVehicle().getMileage() + "公里";
    }

    public String getProcessTimeString() {
        String timeFormat = "";
        // Zero or a negative value is shown as an unknown date instead of being formatted.
        if(getProcess_time()<=0){
            timeFormat = "未知日期";
        }else{


            // The 1000L makes the product a long. Seconds around 1,500,000,000 times 1000 would
            // overflow int.
            long time = getProcess_time() * 1000L;

            // Calendar.getInstance uses the device's default time zone, so the same timestamp can
            // show a different day on devices in other zones.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Calendar.MONTH counts from zero, hence the +1. The fields are not zero-padded, so
            // month three day five print as 3 and 5.
            timeFormat = String.format("%d-%d-%d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        return timeFormat;
    }

    public static int getSubscription() {
        // A fixed deposit value; getSubscriptionString formats it as ￥10.
        return 10;
    }

    public static String getSubscriptionString() {
        return "￥" + getSubscription();
    }

    @Override
    public String toString() {
        // id, coupons_amount, process_time, userDefinedProject and bucketChosen are left out of
        // this text.
        return "Order{" +
                "amount=" + amount +
                ", actual_amount=" + actual_amount +
                ", create_time=" + create_time +
                ", type=" + type +
                ", has_rated=" + has_rated +
                ", orderStage=" + orderStage +
                ", vehicle=" + vehicle +
                ", store=" + store +
                ", _package=" + _package +
                ", operations=" + Arrays.toString(operations) +
                ", personalInfo=" + personalInfo +
                ", vouchers=" + Arrays.toString(vouchers) +
                ", extend_projects=" + Arrays.toString(extend_projects) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay the same as the reads in the Parcel constructor.
        dest.writeInt(id);
        dest.writeFloat(amount);
        dest.writeFloat(actual_amount);
        dest.writeFloat(coupons_amount);
        dest.writeInt(create_time);
        dest.writeInt(process_time);
        dest.writeInt(type);
        dest.writeInt(has_rated);
        dest.writeString(userDefinedProject);

        // writeParcelable accepts null, and readParcelable then gives null back, so unset nested
        // objects round-trip as null.
        dest.writeParcelable(orderStage, 0);
        dest.writeParcelable(vehicle, 0);
        dest.writeParcelable(store, 0);
        dest.writeParcelable(_package, 0);

        // Arrays are written between single objects in this sequence, and the constructor reads
        // them at the same positions.
        dest.writeParcelableArray(operations, 0);
        dest.writeParcelable(personalInfo, 0);
        dest.writeParcelableArray(vouchers, 0);
        dest.writeParcelableArray(extend_projects, 0);
        dest.writeParcelable(bucketChosen, 0);
    }
}
