/*
 * Pairs a vehicle's numeric id with one Lock model object, kept under the field name fence; both
 * are plain get and set with no checks.
 */
package com.telmenex.klicenservice.Request;

import com.telmenex.klicenservice.model.Lock;

/**
 * A new electronic fence (fence) of a vehicle
 */
public class CreateLockRequest {

    private int vehicle_id;
    private Lock fence;

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public Lock getFence() {
        return fence;
    }

    public void setFence(Lock fence) {
        this.fence = fence;
    }
}
