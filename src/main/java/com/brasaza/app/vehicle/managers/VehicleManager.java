/*
 * Builds and runs a GetExecutor that asks the server to delete a vehicle by its id, handing the
 * parsed CommonResponse and the request tag to the caller's listener.
 */
package com.brasaza.app.vehicle.managers;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.brasaza.app.models.CommonResponse;

public class VehicleManager {

    public static void deleteCommonVehicle(Context context,
                                           int vehicleID,
                                           String tag, OnRequestCompletedListener listener){
        GetExecutor executor = new GetExecutor();
        executor.setContext(context);
        // The id is appended as the vehicle query parameter, so 42 gives ...?vehicle=42.
        executor.setUrl("http://app.vendor.example/api/deletevehicle/?vehicle=" + vehicleID);
        executor.setResponseType(CommonResponse.class);
        executor.setTag(tag);
        executor.setListener(listener);

        executor.execute();
    }
}
