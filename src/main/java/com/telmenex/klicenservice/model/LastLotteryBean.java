/*
 * Holds a lottery record with timing strings, a StatusBean, accepted and win flags, sign numbers,
 * WinnersBean winners, PrizesBeanX prizes and a rule title, and moves it through an Android
 * Parcel. The first ten parcel fields, id through win, are laid out as in CurrentLotteryBean.
 * After that it writes three lists and then rule_title. writeToParcel sets the order, and the
 * Parcel constructor mirrors it one field at a time.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LastLotteryBean implements Parcelable {

    private int id;
    private String title;
    private String lottery_number;
    private String lottery_time;
    private String end_time;
    private String prize_deadline;
    private String content;
    private StatusBean status;
    private boolean has_accepted;
    private boolean win;
    private List<String> sign_numbers;
    private List<WinnersBean> winners;
    private List<PrizesBeanX> prizes;
    /**
     * Declared last and written last, after the three lists, so the constructor reads it only
     * after prizes.
     */
    private String rule_title;
    public String getRule_title() {
        return rule_title;
    }

    public void setRule_title(String rule_title) {
        this.rule_title = rule_title;
    }


    public List<PrizesBeanX> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizesBeanX> prizes) {
        this.prizes = prizes;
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

    public List<WinnersBean> getWinners() {
        return winners;
    }

    public void setWinners(List<WinnersBean> winners) {
        this.winners = winners;
    }

    /**
     * Declaring the Parcel constructor removes the implicit default one, so this one is needed for
     * building an instance through the setters.
     */
    public LastLotteryBean() {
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
        dest.writeByte(this.has_accepted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.win ? (byte) 1 : (byte) 0);
        // A null list is stored as count -1 and comes back null. An empty list comes back as an
        // empty ArrayList.
        dest.writeStringList(this.sign_numbers);
        // Typed lists carry no class name for each element, so the constructor decodes winners
        // with WinnersBean.CREATOR.
        dest.writeTypedList(this.winners);
        dest.writeTypedList(this.prizes);
        dest.writeString(this.rule_title);
    }

    protected LastLotteryBean(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.lottery_number = in.readString();
        this.lottery_time = in.readString();
        this.end_time = in.readString();
        this.prize_deadline = in.readString();
        this.content = in.readString();
        this.status = in.readParcelable(StatusBean.class.getClassLoader());
        this.has_accepted = in.readByte() != 0;
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 or 0.
        this.win = in.readByte() != 0;
        this.sign_numbers = in.createStringArrayList();
        // winners is read before prizes, as it was written. Swapping the two would run each list's
        // bytes through the wrong CREATOR.
        this.winners = in.createTypedArrayList(WinnersBean.CREATOR);
        this.prizes = in.createTypedArrayList(PrizesBeanX.CREATOR);
        // The string read after the lists. If any list above were read with the wrong count, this
        // value would come from the wrong bytes.
        this.rule_title = in.readString();
    }

    /**
     * The framework looks up this field by its exact name when it unparcels a LastLotteryBean.
     * newArray returns an array that is all nulls.
     */
    public static final Parcelable.Creator<LastLotteryBean> CREATOR = new Parcelable.Creator<LastLotteryBean>() {
        @Override
        public LastLotteryBean createFromParcel(Parcel source) {
            return new LastLotteryBean(source);
        }

        @Override
        public LastLotteryBean[] newArray(int size) {
            return new LastLotteryBean[size];
        }
    };
}
