/*
 * Holds a single wifi_name string behind a getter and setter, with no other behavior.
 */
package com.telmenex.klicenservice.rest.model;

public class SetWifiNameResponse {

    private String wifi_name;

    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }
}
