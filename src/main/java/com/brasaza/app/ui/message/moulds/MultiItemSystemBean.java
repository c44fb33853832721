/*
 * Pairs a message bean with a view-type code, so a multi-type list adapter can read getItemType to
 * pick a row layout, and lets the pair travel in a Parcel. writeToParcel writes the int type first
 * and the message bean second. The Parcel constructor must read them back in the same order, or
 * the fields are mixed up.
 */
package com.brasaza.app.ui.message.moulds;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telmenex.klicenservice.Response.TelmenexMessageBean;

public class MultiItemSystemBean implements MultiItemEntity, Parcelable {
    /**
     * These are the intended itemType values, but neither the constructors nor setItemType check
     * against them.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Android calls this to rebuild instances from a Parcel; newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<MultiItemSystemBean> CREATOR = new Creator<MultiItemSystemBean>() {
        @Override
        public MultiItemSystemBean createFromParcel(Parcel in) {
            return new MultiItemSystemBean(in);
        }

        @Override
        public MultiItemSystemBean[] newArray(int size) {
            return new MultiItemSystemBean[size];
        }
    };

    private int itemType;
    private TelmenexMessageBean telmenexMessageBean;

    public MultiItemSystemBean(int itemType, TelmenexMessageBean telmenexMessageBean) {
        this.itemType = itemType;
        this.telmenexMessageBean = telmenexMessageBean;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public TelmenexMessageBean getTelmenexMessageBean() {
        return telmenexMessageBean;
    }

    public void setTelmenexMessageBean(TelmenexMessageBean telmenexMessageBean) {
        this.telmenexMessageBean = telmenexMessageBean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public MultiItemSystemBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field carries file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        // writeParcelable also stores the bean's class name, so a null bean is written and read
        // back as null.
        dest.writeParcelable(this.telmenexMessageBean, flags);
    }

    protected MultiItemSystemBean(Parcel in) {
        this.itemType = in.readInt();
        // This class's loader is passed so the stored class name can be resolved when
        // unparcelling.
        this.telmenexMessageBean = in.readParcelable(TelmenexMessageBean.class.getClassLoader());
    }

}
