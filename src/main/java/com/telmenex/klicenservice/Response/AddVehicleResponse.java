/*
 * Extends the shared code-and-message response with the integer id of a vehicle.
 */
package com.telmenex.klicenservice.Response;

public class AddVehicleResponse extends CommonHttpResponse {
    private int vehicle_id;

    public int getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

}
