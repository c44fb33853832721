/*
 * Plain mutable holder for one error report, set field by field through setters and read back
 * through getters. It has no checks, logic or Gson annotations.
 */
package com.telmenex.klicenservice.model;

/**
 * An error report of the map screen (time in seconds)
 */
public class UploadLog {

    private int time;
    /**
     * The int fields errorCode, userID and vehicleID stay 0 when never set, so 0 cannot be told
     * apart from a missing value.
     */
    private int errorCode;
    private int userID;
    private int vehicleID;
    /**
     * The three string fields stay null until set, and nothing here replaces null with an empty
     * string.
     */
    private String requestInfo;
    private String userAgent;
    private String content;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(int vehicleID) {
        this.vehicleID = vehicleID;
    }

    public String getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(String requestInfo) {
        this.requestInfo = requestInfo;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
