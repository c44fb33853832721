package com.telmenex.klicenservice.rest.model;

/**
 * Mileage of a VIP vehicle, in km
 */
public class VehicleMileage {

    private int mileage;

    public int getMileage() {
        return mileage;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }
}
