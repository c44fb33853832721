package com.telmenex.klicenservice.rest.model;

/**
 * Defence state of a vehicle: IN_DEFENCE or OUT_OF_DEFENCE
 */
public class DefendStateResponse {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
