/*
 * Pairs an integer vehicle id with a list of VehicleReport entries. Unlike classes that extend
 * CommonHttpResponse, it has no status code and no Parcel support.
 */
package com.telmenex.klicenservice.Response;

import com.telmenex.klicenservice.model.VehicleReport;

import java.util.ArrayList;

public class GetVehicleReportResponse {
    private int vehicle_id;
    private ArrayList<VehicleReport> vehicle_report;

    public void setVehicle_id(int vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public void setVehicle_report(ArrayList<VehicleReport> vehicle_report) {
        this.vehicle_report = vehicle_report;
    }

    public int getVehicle_id() {
        return vehicle_id;
    }

    public ArrayList<VehicleReport> getVehicle_report() {
        return vehicle_report;
    }

}
