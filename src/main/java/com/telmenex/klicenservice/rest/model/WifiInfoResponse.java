package com.telmenex.klicenservice.rest.model;

/**
 * WiFi of a vehicle terminal; the name is pre followed by the part the user chose.
 */
public class WifiInfoResponse {

    private String pre;
    private String wifi_name;
    private boolean is_wifi_open;

    public String getPre() {
        return pre;
    }

    public void setPre(String pre) {
        this.pre = pre;
    }

    public String getWifi_name() {
        return wifi_name;
    }

    public void setWifi_name(String wifi_name) {
        this.wifi_name = wifi_name;
    }

    public boolean isIs_wifi_open() {
        return is_wifi_open;
    }

    public void setIs_wifi_open(boolean is_wifi_open) {
        this.is_wifi_open = is_wifi_open;
    }
}
