/*
 * Holds one vehicle id, set either through the one-argument constructor or, after the no-argument
 * one, through setVehicle_id.
 */
package com.telmenex.klicenservice.Request;

/**
 * Deletes every message of a vehicle
 */
public class DeleteAllMessageRequest {

    private int vehicle_id;

    public DeleteAllMessageRequest() {
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public DeleteAllMessageRequest(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }
}
