/*
 * Returns a vehicle's plate number; a null vehicle or a missing plate both pass null to
 * Util.nullToDefault.
 */
package com.telmenex.klicenservice;

import com.telmenex.klicenservice.model.Vehicle;

public class VehicleUtil {
    public static String getPlatNum(Vehicle vehicle){
        String platNum = null;
        if (vehicle != null) {
            platNum = vehicle.getPlateNumber();
        }
        return com.telmenex.constant.Util.nullToDefault(platNum);
    }
}
