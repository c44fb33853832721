/*
 * Holds one traffic violation and passes it between components as a Parcelable. The points go as
 * one int, then the four text fields as one string array, and the private constructor reads them
 * back in that order.
 */
package com.brasaza.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A traffic violation: points, time, place, reason and penalty. */
public class Violation implements Parcelable {

  /**
   * Points are an int that defaults to 0; time stays text, so no date parsing happens here.
   */
  private int points;
  private String time;
  private String address;
  private String description;
  private String punishment;

  public Violation() {
  }

  public int getPoints() {
    return points;
  }

  public void setPoints(int points) {
    this.points = points;
  }

  public String getTime() {
    return time;
  }

  public void setTime(String time) {
    this.time = time;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getPunishment() {
    return punishment;
  }

  public void setPunishment(String punishment) {
    this.punishment = punishment;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(points);
    // Slots are time 0, address 1, description 2, punishment 3. The constructor reads these
    // indices, so inserting a field shifts every later one on both sides.
    dest.writeStringArray(new String[] { time, address, description, punishment });
  }

  private Violation(Parcel in) {
    points = in.readInt();
    String[] strings = in.createStringArray();
    time = strings[0];
    address = strings[1];
    description = strings[2];
    punishment = strings[3];
  }

  public static final Parcelable.Creator<Violation> CREATOR = new Parcelable.Creator<Violation>() {
    @Override
    public Violation createFromParcel(Parcel source) {
      return new Violation(source);
    }

    @Override
    public Violation[] newArray(int size) {
      return new Violation[size];
    }
  };
}
