/*
 * Holds a list of integer vehicle ids, storing the reference given to the constructor or setter
 * without copying it.
 */
package com.telmenex.klicenservice.group.modle;

import java.util.List;

public class VehiclePositionRequest {
    /**
     * Package-private, so classes in this package can read and write it without the accessors.
     */
    List<Integer> vehicle_ids;

    public VehiclePositionRequest(List<Integer> vehicle_ids) {
        this.vehicle_ids = vehicle_ids;
    }

    public VehiclePositionRequest() {
    }

    public List<Integer> getVehicle_ids() {
        return vehicle_ids;
    }

    public void setVehicle_ids(List<Integer> vehicle_ids) {
        this.vehicle_ids = vehicle_ids;
    }
}
