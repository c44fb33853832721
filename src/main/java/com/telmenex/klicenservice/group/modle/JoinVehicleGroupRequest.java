/*
 * Carries a list of integer vehicle ids; the constructor and setter keep the list reference as
 * given, so changes made to that list afterward show through the getter.
 */
package com.telmenex.klicenservice.group.modle;

import java.util.List;

public class JoinVehicleGroupRequest {

    /**
     * vehicle_ids : [0]
     */

    private List<Integer> vehicle_ids;

    public JoinVehicleGroupRequest(List<Integer> vehicle_ids) {
        this.vehicle_ids = vehicle_ids;
    }

    public JoinVehicleGroupRequest() {
    }

    public List<Integer> getVehicle_ids() {
        return vehicle_ids;
    }

    public void setVehicle_ids(List<Integer> vehicle_ids) {
        this.vehicle_ids = vehicle_ids;
    }

}
