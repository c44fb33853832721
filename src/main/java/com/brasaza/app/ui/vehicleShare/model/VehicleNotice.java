/*
 * Empty model class with no fields or methods, so it carries no data.
 */
package com.brasaza.app.ui.vehicleShare.model;

public class VehicleNotice {
}
