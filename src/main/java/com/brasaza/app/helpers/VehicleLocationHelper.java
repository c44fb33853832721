/*
 * Caches the last known location of a vehicle per user in a local FinalDb table of VehiclePlace
 * rows, and converts between Place, VehiclePlace and LocationReport. Writing deletes the existing
 * row for the userId and vehicleId pair before saving, which keeps at most one row per pair
 * through these methods; reading returns the first match. The update time travels inside Place's
 * title as a decimal string, so conversions parse it back and fall back to 0 when that fails. A
 * location whose latitude or longitude is exactly 0 counts as invalid and is neither stored nor
 * converted.
 */
package com.brasaza.app.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.LocationReport;
import com.telmenex.mapservice.Place;
import com.brasaza.app.models.VehiclePlace;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

/**
 * 车辆位置帮助类
 */
public class VehicleLocationHelper {

    public final static String TAG="VehicleLocationHelper";

    /**
     * 获取本地保存的车辆位置
     */
    public static Place getVehicleLocationFromLocal(Context context,int userId, int vehicleId) {
        // Any database or query failure is swallowed and reported as null, the same result as
        // having no stored row.
        try {
            List<VehiclePlace> result =  getDB(context).findAllByWhere(VehiclePlace.class, String.format("userId=%d and vehicleId=%d ", userId, vehicleId));
            if(!Util.INSTANCE.isNullOrEmpty(result)) {
                return transVehiclePlace2Place(result.get(0));
            }
        }catch (Exception ex) {
        }
        return null;
    }

    /**
     * 保存车辆位置到本地
     */
    public static void putVehicleLocation2Local(Context context, int userId, int vehicleId, Place place) {
        // Rejecting before the delete means an invalid place leaves the previously stored location
        // intact.
        if (!isLocationValid(place))return;
        deleteById(context,userId, vehicleId);
        // 持久化存储
        VehiclePlace newVehiclePlace = transPlace2VehiclePlace(userId, vehicleId, place);
        getDB(context).save(newVehiclePlace);
    }

    /**
     * 保存车辆位置到本地
     */
    public static void putVehicleLocation2Local(Context context,int userId, int vehicleId, LocationReport locationReport) {
        // Validated here and again inside the conversion and the Place overload; a report at
        // latitude 0 stops at this first check.
        if (!isLocationValid(locationReport))return;
        putVehicleLocation2Local(context,userId, vehicleId, transferLocationReport2Place(locationReport));
    }


    /**
     * 根据userId和vehicleId删除本地位置
     */
    public static void deleteById(Context context,int userId, int vehicleId) {
        try {
            getDB(context).deleteByWhere(VehiclePlace.class, String.format("userId=%d and vehicleId=%d", userId, vehicleId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the database named below on each call at version 2; when moving from an older version
     * to 2, the upgrade drops and recreates the VehiclePlace table with the listed columns,
     * discarding all cached locations.
     */
    private static FinalDb getDB(Context context) {
        return FinalDb.create(context.getApplicationContext(), "com.brasaza.app.main.vehicle.location", false, 2, new FinalDb.DbUpdateListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (oldVersion < 2 && newVersion == 2) {
                    //简单粗暴直接删除重建
                    db.delete(TableInfo.get(VehiclePlace.class).getTableName(), null, null);
                    db.execSQL("DROP TABLE " + TableInfo.get(VehiclePlace.class).getTableName());
                    db.execSQL("CREATE TABLE "
                            + TableInfo.get(VehiclePlace.class).getTableName()
                            + " (id INTEGER PRIMARY KEY,userId INTEGER,vehicleId INTEGER,direction INTEGER,latitude DOUBLE,longitude DOUBLE,updateTime INTEGER);");
                }
            }
        });
    }

    @NonNull
    private static VehiclePlace transPlace2VehiclePlace(int userId, int vehicleId, Place place) {
        VehiclePlace vp = new VehiclePlace();
        vp.setUserId(userId);
        vp.setVehicleId(vehicleId);
        vp.setLatitude(place.getLatitude());
        vp.setLongitude(place.getLongitude());
        vp.setDirection(place.getDirection());
        // Long.parseLong throws NumberFormatException for a null or non-numeric title such as
        // "abc", and the time becomes 0; a title of "1700" gives 1700.
        try {
            vp.setUpdateTime(Long.parseLong(place.getTitle()));
        } catch (Exception ex) {
            vp.setUpdateTime(0);
        }
        return vp;
    }

    @NonNull
    private static Place transVehiclePlace2Place(VehiclePlace vp) {
        Place p = new Place();
        p.setLatitude(vp.getLatitude());
        p.setLongitude(vp.getLongitude());
        p.setDirection(vp.getDirection());
        p.setTitle(String.valueOf(vp.getUpdateTime()));
        return p;
    }

    /*
            数据转换方法部分
     */
    public static Place transferLocationReport2Place(LocationReport locationReport) {
        // Returns null for a null report or one with a latitude or longitude of 0, so callers must
        // handle null.
        if(!isLocationValid(locationReport))return null;
        Place place = new Place();
        place.setLatitude(locationReport.getLatitude());
        place.setLongitude(locationReport.getLongitude());
        place.setDirection(locationReport.getDirection());
        place.setTitle(String.valueOf(locationReport.getDatetime()));
        return place;
    }

    public static LocationReport transferPlace2LocationReport(Place place) {
        if(!isLocationValid(place))return null;
        LocationReport locationReport = new LocationReport();
        locationReport.setLatitude(place.getLatitude());
        locationReport.setLongitude(place.getLongitude());
        locationReport.setDirection(place.getDirection());
        try {
            locationReport.setDatetime(Long.parseLong(place.getTitle()));
        } catch (Exception ex) {
            locationReport.setDatetime(0);
        }
        return locationReport;
    }


    private static boolean isLocationValid(LocationReport locationReport) {
        // Both coordinates must be non-zero: (0, 12.5) and (30.1, 0) are rejected, while (30.1,
        // 12.5) passes.
        return locationReport!=null&&locationReport.getLatitude()!=0&&locationReport.getLongitude()!=0;
    }
    private static boolean isLocationValid(Place p) {
        return p!=null&&p.getLatitude()!=0&&p.getLongitude()!=0;
    }
}
