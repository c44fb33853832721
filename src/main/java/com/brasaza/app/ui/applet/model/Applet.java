/*
 * Mutable data holder for one applet: its display name, id, belong group, status, icon sources and
 * several int flags. It can be passed in a Bundle or Intent as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in exactly the same order with matching types, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.brasaza.app.ui.applet.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class Applet implements Parcelable {

    public Applet() {
    }

    protected Applet(Parcel in) {
        appletName = in.readString();
        int tmpAppletStatus = in.readInt();
        // Decodes the status from its ordinal, with -1 meaning null. With the current enum order,
        // 5 reads back as isAdded, so reordering AppletStatus constants changes what a parceled
        // value decodes to.
        appletStatus = tmpAppletStatus == -1 ? null : AppletStatus.values()[tmpAppletStatus];
        belong = in.readInt();
        id = in.readInt();
        file = (File) in.readSerializable();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        // A byte of 1 means true and 0 means false, matching writeByte in writeToParcel.
        isNetData = in.readByte() != 0;
        isSuperscript = in.readInt();
        superscript = in.readString();
        url = in.readString();
        appId = in.readInt();
        seqMy = in.readInt();
        isMy = in.readInt();
        isShow= in.readInt();
        // readValue pairs with writeValue, so a null clickTime survives the trip; a plain readLong
        // could not carry null.
        clickTime = (Long)in.readValue(Long.class.getClassLoader());

    }

    /**
     * New instances start at -1 rather than 0. The Parcel constructor overwrites this with the
     * written value.
     */
    private int isShow = -1;

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    private int appId;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    private int seqMy;

    public int getSeqMy() {
        return seqMy;
    }

    public void setSeqMy(int seqMy) {
        this.seqMy = seqMy;
    }

    private int isMy;

    public int getIsMy() {
        return isMy;
    }

    public void setIsMy(int isMy) {
        this.isMy = isMy;
    }

    private boolean isNetData;

    public boolean isNetData() {
        return isNetData;
    }

    public void setNetData(boolean netData) {
        isNetData = netData;
    }

    private int isSuperscript;

    public int getIsSuperscript() {
        return isSuperscript;
    }

    public void setIsSuperscript(int isSuperscript) {
        this.isSuperscript = isSuperscript;
    }

    private String superscript;

    public String getSuperscript() {
        return superscript;
    }

    public void setSuperscript(String superscript) {
        this.superscript = superscript;
    }

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private int belong;

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    private String appletName;

    public String getAppletName() {
        return appletName;
    }

    public void setAppletName(String appletName) {
        this.appletName = appletName;
    }

    private AppletStatus appletStatus;

    public AppletStatus getAppletStatus() {
        return appletStatus;
    }

    public void setAppletStatus(AppletStatus appletStatus) {
        this.appletStatus = appletStatus;
    }

    /**
     * A boxed Long defaulting to 0, so it may be set to null. That is why it is written with
     * writeValue.
     */
    private Long clickTime = 0L;

    public Long getClickTime() {
        return clickTime;
    }

    public void setClickTime(Long clickTime) {
        this.clickTime = clickTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appletName);
        dest.writeInt(this.appletStatus == null ? -1 : this.appletStatus.ordinal());
        dest.writeInt(this.belong);
        dest.writeInt(this.id);
        dest.writeSerializable(this.file);
        // Passes the caller's flags through to the Bitmap's own parceling. writeParcelable also
        // accepts a null bitmap.
        dest.writeParcelable(this.bitmap, flags);
        dest.writeByte(this.isNetData ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isSuperscript);
        dest.writeString(this.superscript);
        dest.writeString(this.url);
        dest.writeInt(this.appId);
        dest.writeInt(this.seqMy);
        dest.writeInt(this.isMy);
        dest.writeInt(this.isShow);
        dest.writeValue(this.clickTime);
    }

    /**
     * Parcelable requires a static field with this name. newArray only allocates an array of the
     * requested size, with every entry null.
     */
    public static final Creator<Applet> CREATOR = new Creator<Applet>() {
        @Override
        public Applet createFromParcel(Parcel in) {
            return new Applet(in);
        }

        @Override
        public Applet[] newArray(int size) {
            return new Applet[size];
        }
    };
}
