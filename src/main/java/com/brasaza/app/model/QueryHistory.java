package com.brasaza.app.model;

/** A history query of one terminal between two times in seconds. */
public class QueryHistory {

  public enum QueryType {
    LOCATION
  }

  private String terminalName;
  private long startTime;
  private long endTime;
  private QueryType type;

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
}
