/*
 * A deprecated Parcelable wrapper holding an error message string, an int code and an
 * OrderRuleResponse in data. It parcels the two simple fields directly and delegates data to
 * OrderRuleResponse's own parceling, so it works only while both classes keep their read and write
 * orders in step.
 */
package com.telmenex.klicenservice.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class OrderRuleNew implements Parcelable {

    private String errormsg;
    private int code;
    private OrderRuleResponse data;

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public OrderRuleResponse getData() {
        return data;
    }

    public void setData(OrderRuleResponse data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.errormsg);
        dest.writeInt(this.code);
        // Writes data's class name and then its fields; a null data round-trips as null.
        dest.writeParcelable(this.data, flags);
    }

    public OrderRuleNew() {
    }

    /**
     * Rebuilds the wrapper by reading the fields in write order; the nested object is rebuilt
     * through OrderRuleResponse.CREATOR.
     */
    protected OrderRuleNew(Parcel in) {
        this.errormsg = in.readString();
        this.code = in.readInt();
        // OrderRuleResponse's class loader lets readParcelable resolve the class name written
        // before the nested fields.
        this.data = in.readParcelable(OrderRuleResponse.class.getClassLoader());
    }

    public static final Creator<OrderRuleNew> CREATOR = new Creator<OrderRuleNew>() {
        @Override
        public OrderRuleNew createFromParcel(Parcel source) {
            return new OrderRuleNew(source);
        }

        @Override
        public OrderRuleNew[] newArray(int size) {
            return new OrderRuleNew[size];
        }
    };
}
