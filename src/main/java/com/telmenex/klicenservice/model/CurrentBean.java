/*
 * Holds one lottery period and moves it through an Android Parcel. The stored data is an id, a
 * title, content, three time strings, a LotteryStatus, and lists of PrizesBeanX and
 * SigninListBeanX. writeToParcel writes the plain fields first, then the status through
 * writeParcelable, then the two lists as typed lists. The Parcel constructor reads that same
 * sequence, and CREATOR exposes it to the framework.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CurrentBean implements Parcelable{

    private int id;
    private String title;
    private String content;
    private String lottery_time;
    private String start_time;
    private String end_time;
    private LotteryStatus status;
    private List<PrizesBeanX> prizes;
    private List<SigninListBeanX> signin_list;

    public LotteryStatus getStatus() {
        return status;
    }

    public void setStatus(LotteryStatus status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLottery_time() {
        return lottery_time;
    }

    public void setLottery_time(String lottery_time) {
        this.lottery_time = lottery_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public List<PrizesBeanX> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizesBeanX> prizes) {
        this.prizes = prizes;
    }

    public List<SigninListBeanX> getSignin_list() {
        return signin_list;
    }

    public void setSignin_list(List<SigninListBeanX> signin_list) {
        this.signin_list = signin_list;
    }

    /**
     * Declaring the Parcel constructor removes the implicit default one, so this one is needed for
     * building an instance through the setters.
     */
    public CurrentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.lottery_time);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeParcelable(this.status, flags);
        // writeTypedList stores elements without their class names, so reading them back needs
        // PrizesBeanX.CREATOR. A null list is written as length -1 and comes back null. An empty
        // list comes back empty.
        dest.writeTypedList(this.prizes);
        dest.writeTypedList(this.signin_list);
    }

    protected CurrentBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.lottery_time = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        // The parcel holds the LotteryStatus class name, which is resolved through this class
        // loader. A null status reads back as null.
        this.status = in.readParcelable(LotteryStatus.class.getClassLoader());
        this.prizes = in.createTypedArrayList(PrizesBeanX.CREATOR);
        // prizes is read before signin_list, as it was written. Reversing the two would decode
        // each list's bytes with the other list's CREATOR.
        this.signin_list = in.createTypedArrayList(SigninListBeanX.CREATOR);
    }

    public static final Parcelable.Creator<CurrentBean> CREATOR = new Parcelable.Creator<CurrentBean>() {
        @Override
        public CurrentBean createFromParcel(Parcel source) {
            return new CurrentBean(source);
        }

        @Override
        public CurrentBean[] newArray(int size) {
            return new CurrentBean[size];
        }
    };
}
