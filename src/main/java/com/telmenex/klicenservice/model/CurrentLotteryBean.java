/*
 * Holds one lottery entry and moves it through an Android Parcel. The entry has identifiers and
 * time strings, a StatusBean, accepted, win and today's sign-in flags, a remain_seconds count,
 * rule and photo strings, sign numbers and PrizesBeanX prizes. The fields are declared out of
 * order among the accessors. The parcel layout is fixed only by writeToParcel, which the Parcel
 * constructor mirrors step by step.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CurrentLotteryBean implements Parcelable {

    private int id;
    private String title;
    private String lottery_number;
    private String lottery_time;
    private String end_time;
    private String prize_deadline;
    private String content;
    /**
     * No import covers this type, so it resolves to the top-level StatusBean in this package, not
     * to the nested one in CommentRecordBean.
     */
    private StatusBean status;
    private boolean has_accepted;
    private boolean win;
    /**
     * The only long field. It is written with writeLong and read with readLong. Changing one side
     * to int would throw off every field after it by four bytes.
     */
    private long remain_seconds;
    private String rule_title;
    private String photo;
    private boolean signin_today;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Although it is declared here, between accessors, it is written near the end of the parcel,
     * after signin_today.
     */
    private List<String> sign_numbers;

    /**
     * Written last, as a typed list, so it is read with PrizesBeanX.CREATOR after sign_numbers.
     */
    private List<PrizesBeanX> prizes;

    public String getRule_title() {
        return rule_title;
    }

    public void setRule_title(String rule_title) {
        this.rule_title = rule_title;
    }


    public long getRemain_seconds() {
        return remain_seconds;
    }

    public void setRemain_seconds(long remain_seconds) {
        this.remain_seconds = remain_seconds;
    }

    public List<PrizesBeanX> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizesBeanX> prizes) {
        this.prizes = prizes;
    }

    public boolean isSignin_today() {
        return signin_today;
    }

    public void setSignin_today(boolean signin_today) {
        this.signin_today = signin_today;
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

    public String getLottery_number() {
        return lottery_number;
    }

    public void setLottery_number(String lottery_number) {
        this.lottery_number = lottery_number;
    }

    public String getLottery_time() {
        return lottery_time;
    }

    public void setLottery_time(String lottery_time) {
        this.lottery_time = lottery_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getPrize_deadline() {
        return prize_deadline;
    }

    public void setPrize_deadline(String prize_deadline) {
        this.prize_deadline = prize_deadline;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public boolean isHas_accepted() {
        return has_accepted;
    }

    public void setHas_accepted(boolean has_accepted) {
        this.has_accepted = has_accepted;
    }

    public boolean isWin() {
        return win;
    }

    public void setWin(boolean win) {
        this.win = win;
    }

    public List<String> getSign_numbers() {
        return sign_numbers;
    }

    public void setSign_numbers(List<String> sign_numbers) {
        this.sign_numbers = sign_numbers;
    }

    public CurrentLotteryBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.lottery_number);
        dest.writeString(this.lottery_time);
        dest.writeString(this.end_time);
        dest.writeString(this.prize_deadline);
        dest.writeString(this.content);
        dest.writeParcelable(this.status, flags);
        // Each flag takes one byte, 1 for true and 0 for false. For example, win = false writes 0,
        // which the constructor reads back as false.
        dest.writeByte(this.has_accepted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.win ? (byte) 1 : (byte) 0);
        dest.writeLong(this.remain_seconds);
        dest.writeString(this.rule_title);
        dest.writeString(this.photo);
        dest.writeByte(this.signin_today ? (byte) 1 : (byte) 0);
        // writeStringList writes a count and then each string. A null list is written as -1, and
        // createStringArrayList returns null for it.
        dest.writeStringList(this.sign_numbers);
        dest.writeTypedList(this.prizes);
    }

    protected CurrentLotteryBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.lottery_number = in.readString();
        this.lottery_time = in.readString();
        this.end_time = in.readString();
        this.prize_deadline = in.readString();
        this.content = in.readString();
        // A null status was written as a null marker and comes back here as null.
        this.status = in.readParcelable(StatusBean.class.getClassLoader());
        this.has_accepted = in.readByte() != 0;
        this.win = in.readByte() != 0;
        // Read as a long to match writeLong. Reading an int here would leave four bytes behind and
        // corrupt rule_title and every field after it.
        this.remain_seconds = in.readLong();
        this.rule_title = in.readString();
        this.photo = in.readString();
        this.signin_today = in.readByte() != 0;
        // The two lists come back in write order, strings first and then prizes.
        this.sign_numbers = in.createStringArrayList();
        this.prizes = in.createTypedArrayList(PrizesBeanX.CREATOR);
    }

    /**
     * The framework looks up this field by its exact name when it unparcels a CurrentLotteryBean,
     * for example from an Intent extra.
     */
    public static final Parcelable.Creator<CurrentLotteryBean> CREATOR = new Parcelable.Creator<CurrentLotteryBean>() {
        @Override
        public CurrentLotteryBean createFromParcel(Parcel source) {
            return new CurrentLotteryBean(source);
        }

        @Override
        public CurrentLotteryBean[] newArray(int size) {
            return new CurrentLotteryBean[size];
        }
    };
}
