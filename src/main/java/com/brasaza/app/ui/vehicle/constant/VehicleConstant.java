/*
 * Three public string constants, each equal to its own name, for sharing as keys or intent actions
 * between classes.
 */
package com.brasaza.app.ui.vehicle.constant;

public class VehicleConstant {
    public static final String KEY_NOTIFY_VEHICLE_MILEAGE = "KEY_NOTIFY_VEHICLE_MILEAGE";
    public static final String KEY_NOTIFY_ISCURRENTVEHICLE_CATEGORY_CHANGED = "KEY_NOTIFY_ISCURRENTVEHICLE_CATEGORY_CHANGED";
    public static final String INTENT_NOTIFY_VEHICLE_MILEAGE_CHANGED = "INTENT_NOTIFY_VEHICLE_MILEAGE_CHANGED";
}
