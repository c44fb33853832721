/*
 * Holds three on/off flags, all false until set. It is Serializable because LocationReport writes
 * it into its parcel with writeSerializable.
 */
package com.brasaza.app.model;

import java.io.Serializable;

/** ACC, window and door states of a location report. */
public class VehicleStatus implements Serializable {

  private boolean acc;
  private boolean window;
  private boolean door;

  public boolean isAcc() {
    return acc;
  }

  public void setAcc(boolean acc) {
    this.acc = acc;
  }

  public boolean isWindow() {
    return window;
  }

  public void setWindow(boolean window) {
    this.window = window;
  }

  public boolean isDoor() {
    return door;
  }

  public void setDoor(boolean door) {
    this.door = door;
  }
}
