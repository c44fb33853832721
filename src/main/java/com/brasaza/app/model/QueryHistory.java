/*
 * Describes a history query for one terminal between a start and an end time, optionally tied to a
 * point by latitude and longitude. It hands the query to another component as a Parcelable. Unlike
 * the array-packing models, it writes each field on its own and stores the query type by its enum
 * name.
 */
package com.brasaza.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A history query of one terminal between two times in seconds (near a place for a query by place). */
public class QueryHistory implements Parcelable {

  /**
   * Only LOCATION exists; the parcel carries the constant's name, so renaming it would stop
   * parcels written under the old name from being read.
   */
  public enum QueryType {
    LOCATION
  }

  private String terminalName;
  private long startTime;
  private long endTime;
  private QueryType type;
  private double latitude;
  private double longitude;

  public String getTerminalName() {
    return terminalName;
  }

  public void setTerminalName(String terminalName) {
    this.terminalName = terminalName;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public QueryType getType() {
    return type;
  }

  public void setType(QueryType type) {
    this.type = type;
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

  public QueryHistory() {
  }

  private QueryHistory(Parcel in) {
    terminalName = in.readString();
    startTime = in.readLong();
    endTime = in.readLong();
    String t = in.readString();
    // A null type was written as a null string and comes back null. Any other name goes through
    // valueOf, which throws IllegalArgumentException for a name with no constant.
    type = t == null ? null : QueryType.valueOf(t);
    latitude = in.readDouble();
    longitude = in.readDouble();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(terminalName);
    dest.writeLong(startTime);
    dest.writeLong(endTime);
    dest.writeString(type == null ? null : type.name());
    dest.writeDouble(latitude);
    dest.writeDouble(longitude);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Parcelable.Creator<QueryHistory> CREATOR = new Parcelable.Creator<QueryHistory>() {
    @Override
    public QueryHistory createFromParcel(Parcel source) {
      return new QueryHistory(source);
    }

    @Override
    public QueryHistory[] newArray(int size) {
      return new QueryHistory[size];
    }
  };
}
