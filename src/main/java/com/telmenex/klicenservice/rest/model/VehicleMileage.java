package com.telmenex.klicenservice.rest.model;

/**
 * Mileage of a VIP vehicle, in km
 */
public class VehicleMileage {

    private long mileage;

    public long getMileage() {
        return mileage;
    }

    public void setMileage(long mileage) {
        this.mileage = mileage;
    }
}
