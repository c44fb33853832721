/*
 * Holds one place and passes it between components as a Parcelable. The place is either a position
 * from a location fix, with accuracy radius, heading and speed, or an address split into province,
 * city, district, street and number. writeToParcel writes three arrays (strings, doubles, floats),
 * and the private constructor reads them back in that order by fixed index. Nothing here checks
 * which fields are set; unset strings stay null and numbers 0.
 */
package com.brasaza.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A place: a located position (with accuracy and heading) or a geocoded address. */
public class PoiInfo implements Parcelable {

  private String name;
  private String address;
  private String province;
  private String city;
  private String district;
  private String street;
  private String streetNumber;
  private double latitude;
  private double longitude;
  /**
   * radius, direction and speed are floats, so they share the float array in the parcel while the
   * coordinates keep double precision.
   */
  private float radius;
  private float direction;
  private float speed;

  public PoiInfo() {
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getDistrict() {
    return district;
  }

  public void setDistrict(String district) {
    this.district = district;
  }

  public String getStreet() {
    return street;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public String getStreetNumber() {
    return streetNumber;
  }

  public void setStreetNumber(String streetNumber) {
    this.streetNumber = streetNumber;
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

  public float getRadius() {
    return radius;
  }

  public void setRadius(float radius) {
    this.radius = radius;
  }

  public float getDirection() {
    return direction;
  }

  public void setDirection(float direction) {
    this.direction = direction;
  }

  public float getSpeed() {
    return speed;
  }

  public void setSpeed(float speed) {
    this.speed = speed;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Slot order is the contract with the constructor: strings[0] name through strings[6]
    // streetNumber, doubles latitude then longitude, floats radius, direction, speed. A null entry
    // in the string array comes back as null.
    dest.writeStringArray(new String[] { name, address, province, city, district, street, streetNumber });
    dest.writeDoubleArray(new double[] { latitude, longitude });
    dest.writeFloatArray(new float[] { radius, direction, speed });
  }

  private PoiInfo(Parcel in) {
    // Reads the arrays in the order written, and each index must match its slot in writeToParcel;
    // for example, strings[3] is city on both sides.
    String[] strings = in.createStringArray();
    name = strings[0];
    address = strings[1];
    province = strings[2];
    city = strings[3];
    district = strings[4];
    street = strings[5];
    streetNumber = strings[6];
    double[] doubles = in.createDoubleArray();
    latitude = doubles[0];
    longitude = doubles[1];
    float[] floats = in.createFloatArray();
    radius = floats[0];
    direction = floats[1];
    speed = floats[2];
  }

  public static final Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {
    @Override
    public PoiInfo createFromParcel(Parcel source) {
      return new PoiInfo(source);
    }

    @Override
    public PoiInfo[] newArray(int size) {
      return new PoiInfo[size];
    }
  };
}
