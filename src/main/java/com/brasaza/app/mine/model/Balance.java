package com.brasaza.app.mine.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's balance as GET /api/balance/ answers it: the amount in yuan and when the last reward came
 * (seconds since the epoch). MineFragment passes it to BalanceActivity as the "balance" extra.
 */
public class Balance implements Parcelable {

    private double balance;
    private long gain_time;

    public double getBalance() {
        return balance;
    }

    public long getGain_time() {
        return gain_time;
    }

    @Override
    public String toString() {
        return "Balance{balance=" + balance + ", gain_time=" + gain_time + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(balance);
        dest.writeLong(gain_time);
    }

    public static final Creator<Balance> CREATOR = new Creator<Balance>() {
        @Override
        public Balance createFromParcel(Parcel in) {
            Balance b = new Balance();
            b.balance = in.readDouble();
            b.gain_time = in.readLong();
            return b;
        }

        @Override
        public Balance[] newArray(int size) {
            return new Balance[size];
        }
    };
}
