/*
 * Plain holder for a single record_id string with a getter and a setter.
 */
package com.telmenex.klicenservice.model;

public class CertificateVehicleCardRequest {
    private String record_id;

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }
}
