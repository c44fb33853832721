/*
 * Sends a GET request that deletes one vehicle by id, passing the caller's context, tag and
 * listener through so the response, parsed as CommonResponse, reaches that listener.
 */
package com.brasaza.app.ui.vehicle.helper;

import android.content.Context;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.base.http.executor.GetExecutor;
import com.brasaza.app.models.CommonResponse;

public class VehicleManager {

    public static void deleteCommonVehicle(Context context, int vehicleId, String tag,
                                           OnRequestCompletedListener listener) {
        new GetExecutor()
                .setContext(context)
                .setUrl("https://api.vendor.example/api/deletevehicle/?vehicle=" + vehicleId)
                .setResponseType(CommonResponse.class)
                .setTag(tag)
                .setListener(listener)
                .execute();
    }
}
