package com.brasaza.app.model;

import java.io.Serializable;

/** A stay at one place, start and end already formatted for the address track list. */
public class TimeSpan implements Serializable {

  private String startTime;
  private String endTime;

  public String getStartTime() {
    return startTime;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }

  public String getEndTime() {
    return endTime;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }
}
