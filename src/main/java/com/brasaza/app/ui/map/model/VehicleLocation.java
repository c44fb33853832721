/*
 * Holds one LocationReport, fixed at construction and returned unchanged by getReport.
 */
package com.brasaza.app.ui.map.model;

import com.telmenex.klicenservice.model.LocationReport;

public class VehicleLocation {

    private final LocationReport report;

    public VehicleLocation(LocationReport report) {
        this.report = report;
    }

    public LocationReport getReport() {

        return report;
    }
}
