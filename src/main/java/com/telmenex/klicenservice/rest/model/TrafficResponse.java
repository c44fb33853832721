/*
 * Holds this month's WiFi total, used amount and remainder as doubles; nothing here checks that
 * used plus surplus equals total, e.g. 1024 = 300.5 + 723.5.
 */
package com.telmenex.klicenservice.rest.model;

/**
 * WiFi traffic of this month, in MB
 */
public class TrafficResponse {

    private double total;
    private double used;
    private double surplus;

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getUsed() {
        return used;
    }

    public void setUsed(double used) {
        this.used = used;
    }

    public double getSurplus() {
        return surplus;
    }

    public void setSurplus(double surplus) {
        this.surplus = surplus;
    }
}
