/*
 * Holds a vehicle's brand, serial and model as names, with numeric ids for the brand and the model
 * only. It is Serializable because Vehicle carries it in its parcel with writeSerializable. The
 * ids default to 0 until set.
 */
package com.brasaza.app.model;

import java.io.Serializable;

/** Brand, serial and model names of a vehicle with the brand's and model's ids. */
public class VehicleType implements Serializable {

  private String brand;
  private String serial;
  private String model;
  private long brandId;
  private long modelId;

  public String getBrand() {
    return brand;
  }

  public void setBrand(String brand) {
    this.brand = brand;
  }

  public String getSerial() {
    return serial;
  }

  public void setSerial(String serial) {
    this.serial = serial;
  }

  public String getModel() {
    return model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public long getBrandId() {
    return brandId;
  }

  public void setBrandId(long brandId) {
    this.brandId = brandId;
  }

  public long getModelId() {
    return modelId;
  }

  public void setModelId(long modelId) {
    this.modelId = modelId;
  }
}
