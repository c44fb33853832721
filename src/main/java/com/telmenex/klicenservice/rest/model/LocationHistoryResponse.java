/*
 * Pairs an int code with a HistoryTrack value in data; both are plain fields with getters and
 * setters.
 */
package com.telmenex.klicenservice.rest.model;

public class LocationHistoryResponse {


    private int code;
    private HistoryTrack data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public HistoryTrack getData() {
        return data;
    }

    public void setData(HistoryTrack data) {
        this.data = data;
    }
}
