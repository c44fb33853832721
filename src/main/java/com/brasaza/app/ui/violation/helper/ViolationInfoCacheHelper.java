/*
 * Reads and writes an in-memory map of ViolationVehicle objects, keyed by vehicle id and held on
 * the App instance, so every screen of the process sees the same entries. Saving creates the map
 * on first use, while the read methods return null when no map exists yet.
 */
package com.brasaza.app.ui.violation.helper;

import android.app.Activity;

import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.App;

import java.util.HashMap;
import java.util.Map;

public class ViolationInfoCacheHelper {

    public static final String TAG = "ViolationInfoCacheHelper";

    // 取得本地缓存中违章车辆信息
    public static Map<Integer, ViolationVehicle> getViolationVehicles(Activity activity) {
        Log.d(TAG, "取得违章车辆信息");
        // The result may be null when no map has been set on App, so callers must check it before
        // use.
        App app = (App) activity.getApplication();
        return app.getViolationVehicleMap();
    }

    // 取得本地缓存中违章车辆信息
    public static ViolationVehicle getViolationVehicle(Activity context, int vehicleId) {
        Log.d(TAG, "取得违章车辆信息");
        App app = (App) context.getApplication();
        Map<Integer, ViolationVehicle> violationVehicleMap = app.getViolationVehicleMap();
        if(violationVehicleMap == null) {
            return null;
        }
        return violationVehicleMap.get(vehicleId);
    }

    // 保存本地缓存中违章车辆信息
    public static void saveViolationInfo(Activity activity, ViolationVehicle violationVehicle) {
        Log.d(TAG, "保存违章车辆信息");
        // A null vehicle is logged and ignored rather than stored, so the map never holds a null
        // value from this method.
        if (violationVehicle == null) {
            Log.e(TAG, "要缓存的车辆为null。");
            return;
        }

        App app = (App) activity.getApplication();

        Map<Integer, ViolationVehicle> violationVehicleMap = app.getViolationVehicleMap();
        if (violationVehicleMap == null) {
            Log.d(TAG, "未取得缓存违章车辆信息，可能因为第一次创建或其它原因。");
            violationVehicleMap = new HashMap<Integer, ViolationVehicle>();
            app.setViolationVehicleMap(violationVehicleMap);
        }
        // Stored under getId(), so saving a vehicle whose id is already present replaces the
        // earlier entry.
        violationVehicleMap.put(violationVehicle.getId(), violationVehicle);

        Log.d(TAG, "保存违章车辆信息成功。");
    }
}
