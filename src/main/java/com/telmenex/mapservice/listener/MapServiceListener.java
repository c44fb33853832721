/*
 * Declares one no-argument callback that implementers receive when the vehicle location is
 * clicked.
 */
package com.telmenex.mapservice.listener;

public interface MapServiceListener {
    void onVehicleLocationClick();
}
