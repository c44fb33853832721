/*
 * Holds the app's notification and alarm settings, five booleans and a start/end pair of ints, and
 * copies them through an Android Parcel. Each boolean is written as byte 1 or 0 and read back as
 * true for any nonzero byte; the ints are written as they are. The write order in writeToParcel
 * and the read order in the protected Parcel constructor match field for field. Both put fireAlarm
 * last, after the two ints, although it is declared apart from the other fields.
 */
package com.telmenex.klicenservice.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateAppSettingRequest implements Parcelable{
    private boolean signLimitTheDay;
    private boolean signLimitPreDay;
    private boolean pushMsg;
    private boolean shortMsg;
    /**
     * The start and end values are stored without checks, so nothing here keeps start below end or
     * either within a range.
     */
    private int alarmTimeBucketStart;
    private int alarmTimeBucketEnd;

    public boolean isSignLimitTheDay() {
        return signLimitTheDay;
    }

    public void setSignLimitTheDay(boolean signLimitTheDay) {
        this.signLimitTheDay = signLimitTheDay;
    }

    public boolean isSignLimitPreDay() {
        return signLimitPreDay;
    }

    public void setSignLimitPreDay(boolean signLimitPreDay) {
        this.signLimitPreDay = signLimitPreDay;
    }

    public boolean isPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(boolean pushMsg) {
        this.pushMsg = pushMsg;
    }

    public boolean isShortMsg() {
        return shortMsg;
    }

    public void setShortMsg(boolean shortMsg) {
        this.shortMsg = shortMsg;
    }

    public int getAlarmTimeBucketStart() {
        return alarmTimeBucketStart;
    }

    public void setAlarmTimeBucketStart(int alarmTimeBucketStart) {
        this.alarmTimeBucketStart = alarmTimeBucketStart;
    }

    public int getAlarmTimeBucketEnd() {
        return alarmTimeBucketEnd;
    }

    public void setAlarmTimeBucketEnd(int alarmTimeBucketEnd) {
        this.alarmTimeBucketEnd = alarmTimeBucketEnd;
    }

    public boolean isFireAlarm() {
        return fireAlarm;
    }

    public void setFireAlarm(boolean fireAlarm) {
        this.fireAlarm = fireAlarm;
    }

    /**
     * Declared below its accessors, but like the other booleans it defaults to false until set.
     */
    private boolean fireAlarm;

    public UpdateAppSettingRequest() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.signLimitTheDay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.signLimitPreDay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pushMsg ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shortMsg ? (byte) 1 : (byte) 0);
        dest.writeInt(this.alarmTimeBucketStart);
        dest.writeInt(this.alarmTimeBucketEnd);
        // fireAlarm is written last, so it stays aligned only while the constructor also reads it
        // last. A field inserted at a different spot in only one of the two methods would shift
        // every later value. For example, an extra int written before the alarm ints would be read
        // into alarmTimeBucketStart.
        dest.writeByte(this.fireAlarm ? (byte) 1 : (byte) 0);
    }

    protected UpdateAppSettingRequest(Parcel in) {
        this.signLimitTheDay = in.readByte() != 0;
        this.signLimitPreDay = in.readByte() != 0;
        this.pushMsg = in.readByte() != 0;
        this.shortMsg = in.readByte() != 0;
        this.alarmTimeBucketStart = in.readInt();
        this.alarmTimeBucketEnd = in.readInt();
        // Any nonzero byte becomes true, so the byte 1 written above reads back as true and 0
        // reads back as false.
        this.fireAlarm = in.readByte() != 0;
    }

    public static final Parcelable.Creator<UpdateAppSettingRequest> CREATOR = new Parcelable.Creator<UpdateAppSettingRequest>() {
        @Override
        public UpdateAppSettingRequest createFromParcel(Parcel source) {
            return new UpdateAppSettingRequest(source);
        }

        @Override
        public UpdateAppSettingRequest[] newArray(int size) {
            return new UpdateAppSettingRequest[size];
        }
    };
}
