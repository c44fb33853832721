package com.telmenex.klicenservice.rest.model;

/**
 * The WiFi terminal of a VIP vehicle
 */
public class WifiTerminalResponse {
    private int id;

    public int getId() {
        return id;
    }
}
