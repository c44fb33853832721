/*
 * Plain holder for a reservation id and its status string; each getter returns the value last set,
 * with 0 and null before any set.
 */
package com.telmenex.klicenservice.rest.model.reservation;


/**
 * The reservation just cancelled, with its new status
 */
public class CancelOrderResponse {

    private int id;
    private String status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
