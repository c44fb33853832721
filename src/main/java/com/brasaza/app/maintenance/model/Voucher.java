/*
 * Describes a voucher with an id, a name, a whole-number money amount, a deadline held as epoch
 * seconds, and integer status and type codes, and formats the amount and deadline as display text.
 * Setters return this so values can be chained, e.g. new Voucher().setId(1).setMoney(50). The
 * class is Parcelable, and its six fields are written and read in one fixed order.
 */
package com.brasaza.app.maintenance.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class Voucher implements Parcelable {
    private int id;
    private String name;
    private int money;
    private int deadline;
    private int status;
    private int type;

    public String getName() {
        return name;
    }

    public Voucher setName(String name) {
        this.name = name;
        return this;
    }

    public int getId() {
        return id;
    }

    public Voucher setId(int id) {
        this.id = id;
        return this;
    }

    public int getMoney() {
        return money;
    }

    public Voucher setMoney(int money) {
        this.money = money;
        return this;
    }

    public int getDeadline() {
        return deadline;
    }

    public Voucher setDeadline(int deadline) {
        this.deadline = deadline;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public Voucher setStatus(int status) {
        this.status = status;
        return this;
    }

    public int getType() {
        return type;
    }

    public Voucher setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Wraps the amount in a currency sign and unit, e.g. money 50 gives "￥50元".
     */
    public String getMoneyString() {
        return "￥" + getMoney() + "元";
    }

    /**
     * Treats deadline as seconds since the epoch and formats its year, month and day in the
     * device's default time zone.
     */
    public String getDateString() {
        Calendar calendar = Calendar.getInstance();
        // The 1000L literal makes the product a long. In int arithmetic, any deadline above
        // 2,147,483 seconds (2^31 / 1000) would overflow.
        calendar.setTimeInMillis(getDeadline() * 1000L);
        // Calendar.MONTH is zero-based
        return String.format("%d年%d月%d日前有效", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.money);
        dest.writeInt(this.deadline);
        dest.writeInt(this.status);
        dest.writeInt(this.type);
    }

    public Voucher() {
    }

    protected Voucher(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.money = in.readInt();
        this.deadline = in.readInt();
        this.status = in.readInt();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<Voucher> CREATOR = new Parcelable.Creator<Voucher>() {
        @Override
        public Voucher createFromParcel(Parcel source) {
            return new Voucher(source);
        }

        @Override
        public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };
}
