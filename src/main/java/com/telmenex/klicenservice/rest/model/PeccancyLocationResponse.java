/*
 * Pair of doubles for a violation's position; a field absent from the input keeps its default 0.0,
 * the same value used for unknown.
 */
package com.telmenex.klicenservice.rest.model;

/**
 * Where a violation happened (GPS coordinates), 0 when unknown
 */
public class PeccancyLocationResponse {

    private double latitude;
    private double longitude;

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
}
