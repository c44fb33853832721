/*
 * Holds a single is_limited flag with its getter and setter; the flag is false until set.
 */
package com.telmenex.klicenservice.rest.model;

public class TrafficLimitResponse {

    private boolean is_limited;

    public boolean isIs_limited() {
        return is_limited;
    }

    public void setIs_limited(boolean is_limited) {
        this.is_limited = is_limited;
    }
}
