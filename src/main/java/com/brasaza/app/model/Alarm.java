/*
 * Holds one alarm record and can be passed between Android components through a Parcel. Level and
 * type are set through enums but stored as Chinese display labels looked up in two static maps, so
 * the getters return labels, not enum constants. writeToParcel writes three typed arrays and
 * CREATOR reads them back in the same order at fixed indices.
 */
package com.brasaza.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Alarm implements Parcelable {

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, int flags) {
    // The array order and element positions here must match the reads in createFromParcel, or
    // fields come back swapped.
    dest.writeLongArray(new long[] { this.id, this.datetime });
    dest.writeDoubleArray(new double[] { this.latitude, this.longitude });
    dest.writeStringArray(new String[] { this.level, this.type, this.description });
  }

  private long id;
  private long datetime;
  private double latitude;
  private double longitude;

  /**
   * These hold display labels, not enum names, and the Parcel carries the labels as they are.
   */
  private String level;
  private String type;
  private String description;

  public long getId() {
    return this.id;
  }

  public void setId(final long id) {
    this.id = id;
  }

  public long getDatetime() {
    return this.datetime;
  }

  public void setDatetime(final long datetime) {
    this.datetime = datetime;
  }

  public double getLatitude() {
    return this.latitude;
  }

  public void setLatitude(final double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return this.longitude;
  }

  public void setLongitude(final double longitude) {
    this.longitude = longitude;
  }

  public String getLevel() {
    return this.level;
  }

  public void setLevel(AlarmLevel level) {
    // Every AlarmLevel constant has an entry, so a non-null level always yields a label; passing
    // null stores null.
    this.level = alarmLevel.get(level);
  }

  public String getType() {
    return this.type;
  }

  public void setType(AlarmType type) {
    // All sixteen AlarmType constants are mapped, so any non-null type stores its label.
    this.type = alarmType.get(type);
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(final String description) {
    this.description = description;
  }

  public enum AlarmLevel {
    CUSTOM, WARNING, CRITICAL, ALERT, EMERGENCY;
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
    ILLEGAL_START;
  }

  /**
   * Filled by the static blocks when the class initializes, before any setter can read it.
   */
  private static final HashMap<AlarmLevel, String> alarmLevel = new HashMap<AlarmLevel, String>();

  static {
    alarmLevel.put(AlarmLevel.CUSTOM, "自定义");
    alarmLevel.put(AlarmLevel.WARNING, "警告");
    alarmLevel.put(AlarmLevel.CRITICAL, "严重");
    alarmLevel.put(AlarmLevel.ALERT, "警示");
    alarmLevel.put(AlarmLevel.EMERGENCY, "紧急");
  }

  private static final HashMap<AlarmType, String> alarmType = new HashMap<AlarmType, String>();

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

  public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {

    @Override
    public Alarm[] newArray(int size) {
      return new Alarm[size];
    }

    @Override
    public Alarm createFromParcel(Parcel source) {
      Alarm alarm = new Alarm();
      // Index 0 is id and index 1 is datetime, as written by writeToParcel.
      long[] ls = source.createLongArray();
      alarm.id = ls[0];
      alarm.datetime = ls[1];
      double[] ds = source.createDoubleArray();
      alarm.latitude = ds[0];
      alarm.longitude = ds[1];
      // Positions 0, 1 and 2 are level, type and description, in that order.
      String[] strs = source.createStringArray();
      alarm.level = strs[0];
      alarm.type = strs[1];
      alarm.description = strs[2];
      return alarm;
    }

  };

}
