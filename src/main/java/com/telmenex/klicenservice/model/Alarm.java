/*
 * Represents one alarm record with an id, a timestamp, coordinates and three text fields, and
 * turns level and type enums into display labels. setLevel and setType look the enum up in a
 * static map and store only the resulting string. The getters therefore return labels, not enum
 * values, and the enum cannot be recovered from the object. Parcelling packs the fields into a
 * long array, a double array and a string array, which CREATOR reads back by position.
 */
package com.telmenex.klicenservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Alarm implements Parcelable {

    public enum AlarmLevel {
        CUSTOM,
        WARNING,
        CRITICAL,
        ALERT,
        EMERGENCY
    }

    public enum AlarmType {
        SPEEDING,
        PARKING_TIMEOUT,
        ENTER_AREA,
        LEAVE_AREA,
        TOWING,
        UNCHARGING,
        LOW_VOLTAGE,
        COLLISION,
        HIJACK,
        ILLEGAL_OPEN,
        SHAKING,
        PARKING,
        SPEEDING_IN_AREA,
        SPEEDING_IN_ROAD,
        YAWING,
        ILLEGAL_START
    }

    private long id;
    private long datetime;//时间
    private double latitude;//纬度
    private double longitude;//经度
    private String level;//告警等级
    private String type;//告警类型
    private String description;//告警描述

    /**
     * Maps each of the five levels to a Chinese label; it is filled once in the static block below
     * and only read by setLevel afterward.
     */
    private static final HashMap<AlarmLevel, String> alarmLevel = new HashMap<>();
    static {
        alarmLevel.put(AlarmLevel.CUSTOM, "自定义");
        alarmLevel.put(AlarmLevel.WARNING, "警告");
        alarmLevel.put(AlarmLevel.CRITICAL, "严重");
        alarmLevel.put(AlarmLevel.ALERT, "警示");
        alarmLevel.put(AlarmLevel.EMERGENCY, "紧急");
    }

    /**
     * Holds a label for each of the sixteen AlarmType values. An enum constant added without a
     * matching put here would make setType store null.
     */
    private static final HashMap<AlarmType, String> alarmType = new HashMap<>();
    static {
        alarmType.put(AlarmType.SPEEDING, "超速");
        alarmType.put(AlarmType.PARKING_TIMEOUT, "停车超时");
        alarmType.put(AlarmType.ENTER_AREA, "进入辖区");
        alarmType.put(AlarmType.LEAVE_AREA, "离开辖区");
        alarmType.put(AlarmType.TOWING, "拖车");
        alarmType.put(AlarmType.UNCHARGING, "电源断开");
        alarmType.put(AlarmType.LOW_VOLTAGE, "电池低电压");
        alarmType.put(AlarmType.COLLISION, "碰撞");
        alarmType.put(AlarmType.HIJACK, "劫警");
        alarmType.put(AlarmType.ILLEGAL_OPEN, "非法开门");
        alarmType.put(AlarmType.SHAKING, "震动");
        alarmType.put(AlarmType.PARKING, "停车");
        alarmType.put(AlarmType.SPEEDING_IN_AREA, "辖区内超速");
        alarmType.put(AlarmType.SPEEDING_IN_ROAD, "线路超速");
        alarmType.put(AlarmType.YAWING, "偏航");
        alarmType.put(AlarmType.ILLEGAL_START, "非法启动");
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getLevel() {
        return level;
    }

    /**
     * A null level, or one missing from the map, stores null, because HashMap.get returns null for
     * an absent key.
     */
    public void setLevel(AlarmLevel level) {
        this.level = alarmLevel.get(level);
    }

    public String getType() {
        return type;
    }

    public void setType(AlarmType type) {
        this.type = alarmType.get(type);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array layout is the parcel format. The long array holds id at index 0 and datetime
        // at index 1. The double array holds latitude then longitude. The string array holds
        // level, type and description in that order. CREATOR indexes these positions directly, so
        // the two methods must change together.
        dest.writeLongArray(new long[]{id, datetime});
        dest.writeDoubleArray(new double[]{latitude, longitude});
        dest.writeStringArray(new String[]{level, type, description});
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }

        @Override
        public Alarm createFromParcel(Parcel parcel) {
            Alarm data = new Alarm();
            // Index 0 is the id and index 1 the datetime, matching the long array written in
            // writeToParcel.
            long[] datetimes = parcel.createLongArray();
            data.id = datetimes[0];
            data.datetime = datetimes[1];

            double[] doubles = parcel.createDoubleArray();
            data.latitude = doubles[0];
            data.longitude = doubles[1];

            // Null strings come back as null elements, so a level or type that mapped to no label
            // stays null after the round trip.
            String[] strings = parcel.createStringArray();
            data.level = strings[0];
            data.type = strings[1];
            data.description = strings[2];

            return data;
        }
    };
}
