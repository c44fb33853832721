/*
 * Holds one vehicle with its registration details, brand icon, type, owner and terminals, and
 * passes it between components as a Parcelable. writeToParcel writes the id, price and a string
 * array directly, the Bitmap as a Parcelable, and the type, owner and terminal list through Java
 * serialization. The private constructor reads them back in the same order. Terminal's own
 * writeObject and readObject carry each terminal's SIM cards inside that serialized list.
 */
package com.brasaza.app.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A vehicle of the old vehicle tree: plate, VIN, type, owner, brand icon and terminals. */
public class Vehicle implements Parcelable {

  private long id;
  private String plateNumber;
  private String vin;
  private String engineNumber;
  private String color;
  private String plateColor;
  private double price;
  private String purchaseDate;
  private Bitmap brandIcon;
  private VehicleType type;
  private VehicleOwner owner;
  /**
   * Grows through addTerminal; the parcel constructor replaces it with the deserialized list.
   */
  private ArrayList<Terminal> terminals = new ArrayList<Terminal>();

  public Vehicle() {
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getPlateNumber() {
    return plateNumber;
  }

  public void setPlateNumber(String plateNumber) {
    this.plateNumber = plateNumber;
  }

  public String getVin() {
    return vin;
  }

  public void setVin(String vin) {
    this.vin = vin;
  }

  public String getEngineNumber() {
    return engineNumber;
  }

  public void setEngineNumber(String engineNumber) {
    this.engineNumber = engineNumber;
  }

  public String getColor() {
    return color;
  }

  public void setColor(String color) {
    this.color = color;
  }

  public String getPlateColor() {
    return plateColor;
  }

  public void setPlateColor(String plateColor) {
    this.plateColor = plateColor;
  }

  public double getPrice() {
    return price;
  }

  public void setPrice(double price) {
    this.price = price;
  }

  public String getPurchaseDate() {
    return purchaseDate;
  }

  public void setPurchaseDate(String purchaseDate) {
    this.purchaseDate = purchaseDate;
  }

  public Bitmap getBrandIcon() {
    return brandIcon;
  }

  public void setBrandIcon(Bitmap brandIcon) {
    this.brandIcon = brandIcon;
  }

  public VehicleType getType() {
    return type;
  }

  public void setType(VehicleType type) {
    this.type = type;
  }

  public VehicleOwner getOwner() {
    return owner;
  }

  public void setOwner(VehicleOwner owner) {
    this.owner = owner;
  }

  /** The first terminal, or null for a vehicle without one. */
  public Terminal getTerminal() {
    return terminals.isEmpty() ? null : terminals.get(0);
  }

  public void addTerminal(Terminal terminal) {
    terminals.add(terminal);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    // Six strings in fixed slots, plateNumber at 0 through purchaseDate at 5; the constructor
    // reads the same indices.
    dest.writeStringArray(new String[] { plateNumber, vin, engineNumber, color, plateColor, purchaseDate });
    dest.writeDouble(price);
    // A null icon is written as a null Parcelable and read back as null.
    dest.writeParcelable(brandIcon, flags);
    dest.writeSerializable(type);
    dest.writeSerializable(owner);
    // The whole ArrayList goes through Java serialization, so every Terminal in it is serialized
    // with its SIM list.
    dest.writeSerializable(terminals);
  }

  @SuppressWarnings("unchecked")
  private Vehicle(Parcel in) {
    id = in.readLong();
    String[] strings = in.createStringArray();
    plateNumber = strings[0];
    vin = strings[1];
    engineNumber = strings[2];
    color = strings[3];
    plateColor = strings[4];
    purchaseDate = strings[5];
    price = in.readDouble();
    // Bitmap's class loader is passed so readParcelable can find Bitmap's CREATOR.
    brandIcon = in.readParcelable(Bitmap.class.getClassLoader());
    type = (VehicleType) in.readSerializable();
    owner = (VehicleOwner) in.readSerializable();
    // readSerializable returns a Serializable, so this cast to a generic list is unchecked, and
    // the elements' type is not verified here; the constructor's annotation suppresses the
    // warning.
    terminals = (ArrayList<Terminal>) in.readSerializable();
  }

  public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
    @Override
    public Vehicle createFromParcel(Parcel source) {
      return new Vehicle(source);
    }

    @Override
    public Vehicle[] newArray(int size) {
      return new Vehicle[size];
    }
  };
}
