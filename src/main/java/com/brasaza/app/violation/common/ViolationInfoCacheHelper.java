/*
 * Keeps violation vehicles in a map held on the App object, keyed by vehicle id. The map is
 * created lazily by the first save, so reads made before any save can see null.
 */
package com.brasaza.app.violation.common;

import android.app.Activity;

import com.telmenex.klicenservice.model.ViolationVehicle;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.TheApplication;

import java.util.HashMap;
import java.util.Map;

public class ViolationInfoCacheHelper {
  public static final String TAG = ViolationInfoCacheHelper.class.getSimpleName();

  /**
   * Returns the App's map itself, or null if nothing has been saved yet.
   */
  public static Map<Integer, ViolationVehicle> getViolationVehicles(Activity context) {
    Log.d(TAG, "取得违章车辆信息");
    Map<Integer, ViolationVehicle> map = ((App) context.getApplication()).getViolationVehicleMap();
    return map;
  }

  public static ViolationVehicle getViolationVehicle(Activity context, int id) {
    Log.d(TAG, "取得违章车辆信息");
    Map<Integer, ViolationVehicle> map = ((App) context.getApplication()).getViolationVehicleMap();
    // A missing map is treated as a cache miss and returns null, the same as an unknown id.
    if (map == null) return null;
    return map.get(id);
  }

  public static void saveViolationInfo(Activity context, ViolationVehicle item) {
    Log.d(TAG, "保存违章车辆信息");

    if (item == null) {
      Log.e(TAG, "要缓存的车辆为null。");
      return;
    }

    Map<Integer, ViolationVehicle> map = ((App) context.getApplication()).getViolationVehicleMap();
    // The new map is registered with App first and then filled, so the put below goes into the map
    // that App was given.
    if (map == null) {
      Log.d(TAG, "未取得缓存违章车辆信息，可能因为第一次创建或其它原因。");
      map = new HashMap<>();
      ((App) context.getApplication()).setViolationVehicleMap(map);
    }
    // Saving a vehicle with an id that is already present replaces the earlier entry.
    map.put(item.getId(), item);

    Log.d(TAG, "保存违章车辆信息成功。");
  }
}
