/*
 * Holds an owner's identity, contact and address details, two emergency contacts and an int credit
 * level. It is Serializable because Vehicle writes it into its parcel with writeSerializable, so
 * all its fields travel in that stream.
 */
package com.brasaza.app.model;

import java.io.Serializable;

/** The owner of a vehicle with two emergency contacts. */
public class VehicleOwner implements Serializable {

  private long id;
  private String name;
  private String gender;
  private String phoneNumber;
  private String idNumber;
  private String idAddress;
  private String address;
  /**
   * The two contacts are kept as separate name and phone pairs rather than a list, so a third
   * contact would need new fields and accessors.
   */
  private String firstContactName;
  private String firstContactPhoneNumber;
  private String secondContactName;
  private String secondContactPhoneNumber;
  /**
   * An int left at 0 until setCreditLevel is called; nothing here limits its range.
   */
  private int creditLevel;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getIdNumber() {
    return idNumber;
  }

  public void setIdNumber(String idNumber) {
    this.idNumber = idNumber;
  }

  public String getIdAddress() {
    return idAddress;
  }

  public void setIdAddress(String idAddress) {
    this.idAddress = idAddress;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public String getFirstContactName() {
    return firstContactName;
  }

  public void setFirstContactName(String firstContactName) {
    this.firstContactName = firstContactName;
  }

  public String getFirstContactPhoneNumber() {
    return firstContactPhoneNumber;
  }

  /**
   * Sets firstContactPhoneNumber; callers, and any tool that pairs setters with fields by name,
   * see it under this exact name.
   */
  public void setFisrContactPhoneNumber(String firstContactPhoneNumber) {
    this.firstContactPhoneNumber = firstContactPhoneNumber;
  }

  public String getSecondContactName() {
    return secondContactName;
  }

  public void setSecondContactName(String secondContactName) {
    this.secondContactName = secondContactName;
  }

  public String getSecondContactPhoneNumber() {
    return secondContactPhoneNumber;
  }

  public void setSecondContactPhoneNumber(String secondContactPhoneNumber) {
    this.secondContactPhoneNumber = secondContactPhoneNumber;
  }

  public int getCreditLevel() {
    return creditLevel;
  }

  public void setCreditLevel(int creditLevel) {
    this.creditLevel = creditLevel;
  }
}
