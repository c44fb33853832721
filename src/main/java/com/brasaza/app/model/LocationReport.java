/*
 * Holds one report of a terminal's position, motion, alarms and vehicle status, and carries it
 * between Android components as a Parcelable. writeToParcel packs the scalar fields into typed
 * arrays of strings, longs, doubles and ints. It then writes the alarms as a typed list and the
 * status as a Serializable. The private Parcel constructor unpacks them in the same order, so the
 * two sides must stay in step field for field.
 */
package com.brasaza.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** One position report of a terminal, with its alarms and vehicle status. */
public class LocationReport implements Parcelable {

  private String terminalName;
  private long datetime;
  private double latitude;
  private double longitude;
  private int speed;
  private int direction;
  private int mileage;
  private int altitude;
  private double acceleration;
  private long startParkingTime;
  private String address;
  /**
   * Null until setAlarms is called; a null list round-trips as null through writeTypedList and
   * createTypedArrayList.
   */
  private ArrayList<Alarm> alarms;
  private VehicleStatus vehicleStatus;

  public LocationReport() {
  }

  public String getTerminalName() {
    return terminalName;
  }

  public void setTerminalName(String terminalName) {
    this.terminalName = terminalName;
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

  public int getSpeed() {
    return speed;
  }

  public void setSpeed(int speed) {
    this.speed = speed;
  }

  public int getDirection() {
    return direction;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public int getMileage() {
    return mileage;
  }

  public void setMileage(int mileage) {
    this.mileage = mileage;
  }

  public int getAltitude() {
    return altitude;
  }

  public void setAltitude(int altitude) {
    this.altitude = altitude;
  }

  public double getAcceleration() {
    return acceleration;
  }

  public void setAcceleration(double acceleration) {
    this.acceleration = acceleration;
  }

  public long getStartParkingTime() {
    return startParkingTime;
  }

  public void setStartParkingTime(long startParkingTime) {
    this.startParkingTime = startParkingTime;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public ArrayList<Alarm> getAlarms() {
    return alarms;
  }

  public void setAlarms(ArrayList<Alarm> alarms) {
    this.alarms = alarms;
  }

  public VehicleStatus getVehicleStatus() {
    return vehicleStatus;
  }

  public void setVehicleStatus(VehicleStatus vehicleStatus) {
    this.vehicleStatus = vehicleStatus;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Each array fixes a slot per field: strings[0] is terminalName and strings[1] is address;
    // longs hold datetime then startParkingTime; doubles hold latitude, longitude, acceleration;
    // ints hold speed, direction, mileage, altitude. A new field must take the same slot here and
    // in the constructor.
    dest.writeStringArray(new String[] { terminalName, address });
    dest.writeLongArray(new long[] { datetime, startParkingTime });
    dest.writeDoubleArray(new double[] { latitude, longitude, acceleration });
    dest.writeIntArray(new int[] { speed, direction, mileage, altitude });
    // Each Alarm is written by its own writeToParcel, so it is read back through Alarm.CREATOR in
    // the constructor.
    dest.writeTypedList(alarms);
    // VehicleStatus is Serializable, so it goes whole through Java serialization rather than field
    // by field.
    dest.writeSerializable(vehicleStatus);
  }

  private LocationReport(Parcel in) {
    // Reads in exactly the order writeToParcel wrote; any other order would misread the parcel.
    String[] strings = in.createStringArray();
    terminalName = strings[0];
    address = strings[1];
    long[] longs = in.createLongArray();
    datetime = longs[0];
    startParkingTime = longs[1];
    double[] doubles = in.createDoubleArray();
    latitude = doubles[0];
    longitude = doubles[1];
    acceleration = doubles[2];
    int[] ints = in.createIntArray();
    speed = ints[0];
    direction = ints[1];
    mileage = ints[2];
    altitude = ints[3];
    alarms = in.createTypedArrayList(Alarm.CREATOR);
    vehicleStatus = (VehicleStatus) in.readSerializable();
  }

  public static final Parcelable.Creator<LocationReport> CREATOR = new Parcelable.Creator<LocationReport>() {
    @Override
    public LocationReport createFromParcel(Parcel source) {
      return new LocationReport(source);
    }

    @Override
    public LocationReport[] newArray(int size) {
      return new LocationReport[size];
    }
  };
}
