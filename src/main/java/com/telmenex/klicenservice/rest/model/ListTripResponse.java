/*
 * Holds a list of TripResponse.Trip entries in last_trip and a msg string, both plain fields read
 * and written through getters and setters.
 */
package com.telmenex.klicenservice.rest.model;

import java.util.List;

public class ListTripResponse {

    private List<TripResponse.Trip> last_trip;
    private String msg;

    public List<TripResponse.Trip> getLast_trip() {
        return last_trip;
    }

    public void setLast_trip(List<TripResponse.Trip> last_trip) {
        this.last_trip = last_trip;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
