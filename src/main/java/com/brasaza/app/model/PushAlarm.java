/*
 * Holds one alarm pushed for a vehicle and its terminal, with its place, its level and whether the
 * user has read it. It travels between components as a Parcelable, packing its fields into long,
 * int, double and string arrays. Because it also implements Serializable, it can go through Java
 * serialization with all its fields.
 */
package com.brasaza.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** An alarm pushed for a vehicle, with its read flag. Times are in seconds. */
public class PushAlarm implements Parcelable, Serializable {

  private long id;
  private int vehicleId;
  private int terminalId;
  private long time;
  private String type;
  private String level;
  private double latitude;
  private double longitude;
  private String address;
  /**
   * Defaults to false, so a new alarm counts as unread until setRead(true).
   */
  private boolean read;

  public PushAlarm() {
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public int getVehicleId() {
    return vehicleId;
  }

  public void setVehicleId(int vehicleId) {
    this.vehicleId = vehicleId;
  }

  public int getTerminalId() {
    return terminalId;
  }

  public void setTerminalId(int terminalId) {
    this.terminalId = terminalId;
  }

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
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

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLongArray(new long[] { id, time });
    // The boolean rides in the int array as 1 or 0, at ints[2] after vehicleId and terminalId.
    dest.writeIntArray(new int[] { vehicleId, terminalId, read ? 1 : 0 });
    dest.writeDoubleArray(new double[] { latitude, longitude });
    dest.writeStringArray(new String[] { type, level, address });
  }

  private PushAlarm(Parcel in) {
    // Unpacks in write order: longs id, time; ints vehicleId, terminalId, read flag; doubles
    // latitude, longitude; strings type, level, address.
    long[] longs = in.createLongArray();
    id = longs[0];
    time = longs[1];
    int[] ints = in.createIntArray();
    vehicleId = ints[0];
    terminalId = ints[1];
    // Only 1 means read; a written 0 gives false.
    read = ints[2] == 1;
    double[] doubles = in.createDoubleArray();
    latitude = doubles[0];
    longitude = doubles[1];
    String[] strings = in.createStringArray();
    type = strings[0];
    level = strings[1];
    address = strings[2];
  }

  public static final Parcelable.Creator<PushAlarm> CREATOR = new Parcelable.Creator<PushAlarm>() {
    @Override
    public PushAlarm createFromParcel(Parcel source) {
      return new PushAlarm(source);
    }

    @Override
    public PushAlarm[] newArray(int size) {
      return new PushAlarm[size];
    }
  };
}
