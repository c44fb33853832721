/*
 * Stores, checks and removes a user's certificate records (ID card, driver licence, driving
 * licence, vehicle registration) in a local FinalDb database. Each record is identified by its
 * user ID, a type string from SupInfoType and one number field chosen by that type. add validates
 * that number, then calls isUniqueness, which, like getLicense, loads all rows for that user and
 * type through getAll and compares the type's number. The delete helpers build a where clause from
 * three equality conditions. Every database call goes through getDB, and failures are caught and
 * printed rather than thrown.
 */
package com.brasaza.app.certificate.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.klicenservice.rest.model.SubInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

/**
 * 证件管理类
 */

public class SupInfoManager {

    public static String TAG = "SupInfoManager";

    /**
     * Reports its outcome only as the listener's message, always with null data: a prompt for the
     * missing number, success, or "already exists". A null record returns silently, and a caught
     * exception notifies no one. The listener may be null.
     */
    public static void add(Context context, SubInfo supInfo, OnRequestCompletedListener<Object> onRequestCompleted) {
        if (supInfo == null){
            return;
        }

        try {
            // A type outside the four constants skips validation here and goes straight to the
            // uniqueness check.
            switch (supInfo.getType()){
                case SupInfoType.TYPE_ID_CARD:
                    if (TextUtils.isEmpty(supInfo.getCarowner_id())){
                        if (onRequestCompleted != null){
                            onRequestCompleted.onCompleted(null,"请填写身份证号");
                        }
                        return;
                    }
                    break;
                case SupInfoType.TYPE_DRIVER_CARD:
                    if (TextUtils.isEmpty(supInfo.getDriver_number())){
                        if (onRequestCompleted != null){
                            onRequestCompleted.onCompleted(null,"请填写驾驶证号");
                        }
                        return;
                    }
                    break;
                case SupInfoType.TYPE_DRIVING_CARD:
                    if (TextUtils.isEmpty(supInfo.getDriving_file_number())){
                        if (onRequestCompleted != null){
                            onRequestCompleted.onCompleted(null,"请填写行驶证档案编号");
                        }
                        return;
                    }
                    break;
                case SupInfoType.TYPE_VEHICLE_CARD:
                    if (TextUtils.isEmpty(supInfo.getCertificate_number())){
                        if (onRequestCompleted != null){
                            onRequestCompleted.onCompleted(null,"请填写车辆登记证号");
                        }
                        return;
                    }
                    break;
            }

            // Duplicates are judged within one user and type, so the same number under another
            // user ID is still saved.
            if (isUniqueness(context, supInfo)) {
                Log.i(TAG, "add: info.getType()=" + supInfo.getType());
                getDB(context).save(supInfo);
                if (onRequestCompleted != null){
                    onRequestCompleted.onCompleted(null,"操作成功");
                }
            } else {
                // The message is built from a prefix, a type-specific name and a suffix; an
                // unknown type gets only the prefix and suffix.
                String message = "该";
                switch (supInfo.getType()){
                    case SupInfoType.TYPE_ID_CARD:
                        message += "身份证号";
                        break;
                    case SupInfoType.TYPE_DRIVER_CARD:
                        message += "驾驶证号";
                        break;
                    case SupInfoType.TYPE_DRIVING_CARD:
                        message += "行驶证号";
                        break;
                    case SupInfoType.TYPE_VEHICLE_CARD:
                        message += "车辆登记证号";
                        break;
                }
                message += "已存在";
                if (onRequestCompleted != null){
                    onRequestCompleted.onCompleted(null,message);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no stored row for the same user and type has the same type-selected
     * number. An empty or null result from getAll, including a failed query, counts as unique.
     */
    private static boolean isUniqueness(Context context, SubInfo supInfo) {
        List<SubInfo> list = getAll(context, supInfo.getUserID(), supInfo.getType());
        if (list != null && list.size() > 0) {
            for (SubInfo info : list) {
                // The stored row's type always equals supInfo's type here, because getAll already
                // filtered on it.
                switch (info.getType()) {
                    case SupInfoType.TYPE_ID_CARD:
                        if (info.getCarowner_id().equals(supInfo.getCarowner_id())) {
                            return false;
                        }
                        break;
                    case SupInfoType.TYPE_DRIVER_CARD:
                        if (info.getDriver_number().equals(supInfo.getDriver_number())) {
                            return false;
                        }
                        break;
                    case SupInfoType.TYPE_DRIVING_CARD:
                        if (info.getDriving_file_number().equals(supInfo.getDriving_file_number())) {
                            return false;
                        }
                        break;
                    case SupInfoType.TYPE_VEHICLE_CARD:
                        if (info.getCertificate_number().equals(supInfo.getCertificate_number())) {
                            return false;
                        }
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Writes only when getLicense finds a stored row with the same user, type and number. The
     * object passed in, not the row that was found, is handed to update.
     */
    public static void updateLicense(Context context, SubInfo supInfo) {
        if (getLicense(context,supInfo) == null){
            return;
        }

        try {
            getDB(context).update(supInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same matching as isUniqueness, but returns the first matching stored row instead of
     * a flag. Returns null when nothing matches or the query failed.
     */
    public static SubInfo getLicense(Context context, SubInfo supInfo) {
        List<SubInfo> list = getAll(context, supInfo.getUserID(), supInfo.getType());
        if (list != null && list.size() > 0) {
            for (SubInfo info : list) {
                switch (info.getType()) {
                    case SupInfoType.TYPE_ID_CARD:
                        if (info.getCarowner_id().equals(supInfo.getCarowner_id())) {
                            return info;
                        }
                        break;
                    case SupInfoType.TYPE_DRIVER_CARD:
                        if (info.getDriver_number().equals(supInfo.getDriver_number())) {
                            return info;
                        }
                        break;
                    case SupInfoType.TYPE_DRIVING_CARD:
                        if (info.getDriving_file_number().equals(supInfo.getDriving_file_number())) {
                            return info;
                        }
                        break;
                    case SupInfoType.TYPE_VEHICLE_CARD:
                        if (info.getCertificate_number().equals(supInfo.getCertificate_number())) {
                            return info;
                        }
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Dispatches on type to a helper that names the column holding that type's number; any other
     * type deletes nothing.
     */
    public static void deleteLicense(Context context, SubInfo info) {
        switch (info.getType()) {
            case SupInfoType.TYPE_ID_CARD:
                deleteIDCard(context, info);
                break;
            case SupInfoType.TYPE_DRIVER_CARD:
                deleteDriverLicence(context, info);
                break;
            case SupInfoType.TYPE_DRIVING_CARD:
                deleteDrivingLicence(context, info);
                break;
            case SupInfoType.TYPE_VEHICLE_CARD:
                deleteVehicleRegisterLicence(context, info);
                break;
        }
    }

    /**
     * Example: user 42 with card X1 gives userID = 42 and type = 'ID' and idCardNo = 'X1', and
     * every row that matches is deleted.
     */
    private static void deleteIDCard(Context context, SubInfo supInfo) {
        try {
            StringBuilder whereConduction = new StringBuilder();
            addWhereConditionEqual(whereConduction, "userID", supInfo.getUserID());
            whereConduction.append(" and ");
            addWhereConditionEqual(whereConduction, "type", supInfo.getType());
            whereConduction.append(" and ");
            addWhereConditionEqual(whereConduction, "idCardNo", supInfo.getCarowner_id());
            getDB(context).deleteByWhere(SubInfo.class, whereConduction.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Works like the ID-card delete, but compares the driving-file number against the
     * XingShiZhengHao column.
     */
    private static void deleteDrivingLicence(Context context, SubInfo supInfo) {
        try {
            StringBuilder whereConduction = new StringBuilder();
            addWhereConditionEqual(whereConduction, "userID", supInfo.getUserID());
            whereConduction.append(" and ");
            addWhereConditionEqual(whereConduction, "type", supInfo.getType());
            whereConduction.append(" and ");
            addWhereConditionEqual(whereConduction, "XingShiZhengHao", supInfo.getDriving_file_number());
            getDB(context).deleteByWhere(SubInfo.class, whereConduction.toString());
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Compares the driver licence number against the CardNo column.
     */
    private static void deleteDriverLicence(Context context, SubInfo supInfo) {
        try {
            StringBuilder whereConduction = new StringBuilder();
            addWhereConditionEqual(whereConduction, "userID", supInfo.getUserID());
            whereConduction.append(" and ");
            addWhereConditionEqual(whereConduction, "type", supInfo.getType());
            whereConduction.append(" and ");
            addWhereConditionEqual(whereConduction, "CardNo", supInfo.getDriver_number());
            getDB(context).deleteByWhere(SubInfo.class, whereConduction.toString());
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Compares the registration certificate number against the CheliangZhengShu column.
     */
    private static void deleteVehicleRegisterLicence(Context context, SubInfo supInfo) {
        try {
            StringBuilder whereConduction = new StringBuilder();
            addWhereConditionEqual(whereConduction, "userID", supInfo.getUserID());
            whereConduction.append(" and ");
            addWhereConditionEqual(whereConduction, "type", supInfo.getType());
            whereConduction.append(" and ");
            addWhereConditionEqual(whereConduction, "CheliangZhengShu", supInfo.getCertificate_number());
            getDB(context).deleteByWhere(SubInfo.class, whereConduction.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a clause such as userID = 42 and type = 'DRIVER'. Returns null instead of throwing
     * when the query fails, so callers must handle null as well as an empty list.
     */
    private static List<SubInfo> getAll(Context context, int userId, String type) {
        try {
            StringBuilder whereConduction = new StringBuilder();
            addWhereConditionEqual(whereConduction, "userID", userId);
            whereConduction.append(" and ");
            addWhereConditionEqual(whereConduction, "type", type);
            return getDB(context).findAllByWhere(SubInfo.class, whereConduction.toString());
        }catch (Exception e){
            return null;
        }

    }



    /**
     * Starts a new thread on each call and invokes the listener on that thread, so any UI work in
     * the listener must be posted to the main thread. getAll swallows its own errors, so a failed
     * query still reports the success message, with null data.
     */
    public static void getAllAsync(final Context context, final int userId, final String type, final OnRequestCompletedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<SubInfo> infoList = getAll(context, userId, type);
                    listener.onCompleted(infoList, "查询证件信息成功");
                }catch (Exception e){
                    e.printStackTrace();
                    listener.onCompleted(null, "查询证件信息失败");
                }

            }
        }).start();

    }

    /**
     * Both branches produce the same text: 42 yields userID = 42 and 0 yields userID = 0.
     */
    private static void addWhereConditionEqual(StringBuilder buffer, String filedName, long id) {
        if (id != 0) {
            buffer.append(filedName);
            buffer.append(" = ");
            buffer.append(id);
        } else {
            buffer.append(filedName);
            buffer.append(" = 0");
        }

    }

    /**
     * A non-null value becomes a quoted literal, for example O'Neil becomes name = 'O''Neil'. A
     * null value writes the bare keyword null.
     */
    private static void addWhereConditionEqual(StringBuilder buffer, String filedName, String value) {
        if (value != null) {
            buffer.append(filedName);
            buffer.append(" = '");
            // escape quotes so the value stays a single SQL string literal
            buffer.append(value.replace("'", "''"));
            buffer.append("'");
        } else {
            buffer.append(filedName);
            buffer.append(" = null");
        }

    }

    /**
     * Opens a FinalDb on every call, using the application context and database version 1.
     */
    private static FinalDb getDB(Context context) {
        return FinalDb.create(context.getApplicationContext(),
                "com.brasaza.app.supinfo", false, 1, new FinalDb.DbUpdateListener() {
                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        // Upgrading to version 1 from any earlier version empties the SubInfo
                        // table instead of migrating its rows.
                        if (oldVersion < 1 && newVersion == 1){
                            db.delete(TableInfo.get(SubInfo.class).getTableName(),null,null);
                        }

                    }
                });
    }


}
