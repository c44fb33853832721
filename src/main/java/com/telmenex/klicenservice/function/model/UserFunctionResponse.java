/*
 * Holds the icon list the server returns, filled by Gson from JSON and able to travel between
 * Android components inside a Parcel. The outer object carries a last-update int and a list of
 * IconListBean entries, each made of plain ints and strings. Both classes write and read their
 * fields in one fixed order, so each class's writeToParcel and its Parcel constructor must always
 * change together.
 */
package com.telmenex.klicenservice.function.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserFunctionResponse implements Parcelable {

    /**
     * Gson fills this from the last_update key; a missing key leaves it at 0.
     */
    @SerializedName("last_update")
    private int lastUpdate;
    /**
     * Stays null when the JSON has no icon_list key; writeToParcel and the Parcel constructor
     * carry that null through unchanged.
     */
    @SerializedName("icon_list")
    private List<IconListBean> iconList;

    public int getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(int lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public List<IconListBean> getIconList() {
        return iconList;
    }

    public void setIconList(List<IconListBean> iconList) {
        this.iconList = iconList;
    }

    /**
     * Static nested so it can declare its own static CREATOR, which the outer class passes to
     * createTypedArrayList to rebuild the list.
     */
    public static class IconListBean implements Parcelable {

        @SerializedName("is_my")
        private int isMy;
        @SerializedName("create_time")
        private String createTime;
        private String name;
        @SerializedName("seq_my")
        private int seqMy;
        @SerializedName("is_show")
        private int isShow;
        @SerializedName("superscript")
        private String superScript;
        @SerializedName("seq_common")
        private int seqCommon;
        @SerializedName("app_id")
        private int appId;
        @SerializedName("func_type")
        private String funcType;
        private int id;
        @SerializedName("is_superscript")
        private int isSuperscript;
        private String url;
        private int statue;

        public int getIsMy() {
            return isMy;
        }

        public void setIsMy(int isMy) {
            this.isMy = isMy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSeqMy() {
            return seqMy;
        }

        public void setSeqMy(int seqMy) {
            this.seqMy = seqMy;
        }

        public int getIsShow() {
            return isShow;
        }

        public void setIsShow(int isShow) {
            this.isShow = isShow;
        }

        public String getSuperScript() {
            return superScript;
        }

        public void setSuperScript(String superScript) {
            this.superScript = superScript;
        }

        public int getSeqCommon() {
            return seqCommon;
        }

        public void setSeqCommon(int seqCommon) {
            this.seqCommon = seqCommon;
        }

        public int getAppId() {
            return appId;
        }

        public void setAppId(int appId) {
            this.appId = appId;
        }

        public String getFuncType() {
            return funcType;
        }

        public void setFuncType(String funcType) {
            this.funcType = funcType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getIsSuperscript() {
            return isSuperscript;
        }

        public void setIsSuperscript(int isSuperscript) {
            this.isSuperscript = isSuperscript;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getStatue() {
            return statue;
        }

        public void setStatue(int statue) {
            this.statue = statue;
        }

        /**
         * No-argument constructor for Gson and for callers building an entry by hand; Gson then
         * sets the fields directly.
         */
        public IconListBean() {
        }

        /**
         * Returns 0 because no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the thirteen fields in a fixed order; writeString accepts null, so strings
         * missing from the JSON survive the round trip as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.isMy);
            dest.writeString(this.createTime);
            dest.writeString(this.name);
            dest.writeInt(this.seqMy);
            dest.writeInt(this.isShow);
            dest.writeString(this.superScript);
            dest.writeInt(this.seqCommon);
            dest.writeInt(this.appId);
            dest.writeString(this.funcType);
            dest.writeInt(this.id);
            dest.writeInt(this.isSuperscript);
            dest.writeString(this.url);
            dest.writeInt(this.statue);
        }

        /**
         * Reads back in exactly the order writeToParcel used; swapping two int reads or two String
         * reads would silently exchange their values instead of failing.
         */
        protected IconListBean(Parcel in) {
            this.isMy = in.readInt();
            this.createTime = in.readString();
            this.name = in.readString();
            this.seqMy = in.readInt();
            this.isShow = in.readInt();
            this.superScript = in.readString();
            this.seqCommon = in.readInt();
            this.appId = in.readInt();
            this.funcType = in.readString();
            this.id = in.readInt();
            this.isSuperscript = in.readInt();
            this.url = in.readString();
            this.statue = in.readInt();
        }

        /**
         * Required by Parcelable; the outer class's createTypedArrayList calls createFromParcel
         * once for each element.
         */
        public static final Creator<IconListBean> CREATOR = new Creator<IconListBean>() {
            @Override
            public IconListBean createFromParcel(Parcel source) {
                return new IconListBean(source);
            }

            @Override
            public IconListBean[] newArray(int size) {
                return new IconListBean[size];
            }
        };
    }

    public UserFunctionResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the int first and then the list; the Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lastUpdate);
        // writeTypedList writes a count followed by each element through
        // IconListBean.writeToParcel, or -1 when the list is null.
        dest.writeTypedList(this.iconList);
    }

    protected UserFunctionResponse(Parcel in) {
        this.lastUpdate = in.readInt();
        // Returns null when the stored count is -1, so a null list stays null; otherwise it builds
        // a new ArrayList holding that many entries.
        this.iconList = in.createTypedArrayList(IconListBean.CREATOR);
    }

    /**
     * Lets Android rebuild this object, for example from an Intent extra or a Bundle, through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<UserFunctionResponse> CREATOR = new Parcelable.Creator<UserFunctionResponse>() {
        @Override
        public UserFunctionResponse createFromParcel(Parcel source) {
            return new UserFunctionResponse(source);
        }

        @Override
        public UserFunctionResponse[] newArray(int size) {
            return new UserFunctionResponse[size];
        }
    };
}
