/*
 * Carries four strings for the peccancy item number, unique code, time and code, plus a nested
 * SubInfo, and copies them through an Android Parcel. writeToParcel writes sub_info first as a
 * nested Parcelable and then the four strings. The protected Parcel constructor reads the same
 * five values in the same order, and CREATOR calls it. Adding or reordering a field in one method
 * without the other would shift every later value.
 */
package com.telmenex.klicenservice.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmenex.klicenservice.rest.model.SubInfo;

public class SupInfoRequest implements Parcelable {

    /*
      "peccancy_item_number": 违章代码,
      "peccancy_item_uniquecode": 条例代码,
      "peccancy_time": 违章时间,
      "peccancy_code": 违章代码,
      */


    private SubInfo sub_info;
    /**
     * Any of these strings may be null; writeString and readString carry null through unchanged.
     */
    private String peccancy_item_number;
    private String peccancy_item_uniquecode;
    private String peccancy_time;
    private String peccancy_code;

    public SubInfo getSub_info() {
        return sub_info;
    }

    public void setSub_info(SubInfo sub_info) {
        this.sub_info = sub_info;
    }

    public SupInfoRequest() {
    }

    public String getPeccancy_item_number() {
        return peccancy_item_number;
    }

    public void setPeccancy_item_number(String peccancy_item_number) {
        this.peccancy_item_number = peccancy_item_number;
    }

    public String getPeccancy_item_uniquecode() {
        return peccancy_item_uniquecode;
    }

    public void setPeccancy_item_uniquecode(String peccancy_item_uniquecode) {
        this.peccancy_item_uniquecode = peccancy_item_uniquecode;
    }

    public String getPeccancy_time() {
        return peccancy_time;
    }

    public void setPeccancy_time(String peccancy_time) {
        this.peccancy_time = peccancy_time;
    }

    public String getPeccancy_code() {
        return peccancy_code;
    }

    public void setPeccancy_code(String peccancy_code) {
        this.peccancy_code = peccancy_code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the SubInfo class name ahead of its contents, and writes a null
        // marker when sub_info is null, which reads back as null.
        dest.writeParcelable(this.sub_info, flags);
        dest.writeString(this.peccancy_item_number);
        dest.writeString(this.peccancy_item_uniquecode);
        dest.writeString(this.peccancy_time);
        dest.writeString(this.peccancy_code);
    }

    protected SupInfoRequest(Parcel in) {
        // The class loader of SubInfo is passed so that the class name recorded by writeParcelable
        // can be resolved to SubInfo when the object is rebuilt.
        this.sub_info = in.readParcelable(SubInfo.class.getClassLoader());
        this.peccancy_item_number = in.readString();
        this.peccancy_item_uniquecode = in.readString();
        this.peccancy_time = in.readString();
        this.peccancy_code = in.readString();
    }

    public static final Parcelable.Creator<SupInfoRequest> CREATOR = new Parcelable.Creator<SupInfoRequest>() {
        @Override
        public SupInfoRequest createFromParcel(Parcel source) {
            return new SupInfoRequest(source);
        }

        @Override
        public SupInfoRequest[] newArray(int size) {
            return new SupInfoRequest[size];
        }
    };
}
