/*
 * Holds one maintenance or repair booking as four plain strings. This class neither parses nor
 * checks them, so the booking and maintenance times keep whatever text format they were set with.
 */
package com.brasaza.app.model;

/** One maintenance or repair booking: its type, status and times as the server sends them. */
public class MaintainRecord {

  private String reservationTime;
  private String maintainTime;
  private String type;
  private String status;

  public String getReservationTime() {
    return reservationTime;
  }

  public void setReservationTime(String reservationTime) {
    this.reservationTime = reservationTime;
  }

  public String getMaintainTime() {
    return maintainTime;
  }

  public void setMaintainTime(String maintainTime) {
    this.maintainTime = maintainTime;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }
}
