/*
 * Keeps a short on-device history of route records for each historyType, stored in a SQLite
 * database opened through afinal's FinalDb. add is the write path: it checks the route, saves the
 * converted RouteModelDB row, removes one older row with the same titles, and then trims the table
 * when it holds more than MAX_NUMBER rows. All reads go through getAllOrderById, which returns
 * rows by descending id and returns null on failure. getAllAsync runs the same read on a new
 * thread. Each call opens the database again through getDB.
 */
package com.telmenex.mapservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.mapservice.models.RouteModel;
import com.telmenex.mapservice.models.RouteModelDB;
import com.telmenex.mapservice.models.RouteModelUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

/**
 * 路单历史数据管理
 */
public class RouteHistoryManager {
    /**
     * Row cap per historyType. checkLocal removes only one row per add, so a table that already
     * holds more than this stays above the cap.
     */
    private static final int MAX_NUMBER = 5;
    public static String TAG = "RouteHistoryManager";

    /**
     * Returns silently for null, historyType 0, a missing start place, or type 2 without an end
     * place. Type 2 is the only type whose end title getRepeated compares.
     */
    public static void add(final Context context, RouteModel routeModel) {

        if (routeModel == null) return;
        if (routeModel.getHistoryType() == 0) return;
        if (routeModel.getStartPlace() == null) return;
        if (routeModel.getHistoryType() == 2
                && routeModel.getEndPlace() == null) return;

        // The row is saved before de-duplication so both scans see it. Duplicates are removed
        // before trimming: with 5 rows stored and a repeated route, the save gives 6, the
        // duplicate is deleted, 5 remain, and checkLocal deletes nothing.
        final RouteModelDB m = RouteModelUtil.route2DB(routeModel);
        if (m != null) {
            try {
                Log.i(TAG, "add: start");
                getDB(context).save(m);
                Log.i(TAG, "add: end");
                distinctRepeated(context, routeModel);
                checkLocal(context, routeModel.getHistoryType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 剔除本地重复的历史数据
     *
     * @param context
     * @param newRoute
     */
    private static void distinctRepeated(final Context context, final RouteModel newRoute) {
        Log.i(TAG, "distinctRepeated: ");
        RouteModel repeated = getRepeated(context, newRoute);
        if (repeated != null) {
            deleteById(context, repeated.getKeyId());
        }
    }

    /**
     * 获取重复的数据
     *
     * @param context
     * @param newRoute
     * @return
     */
    private static RouteModel getRepeated(final Context context, RouteModel newRoute) {
        List<RouteModelDB> routeModelDBs = getAll(context, newRoute.getHistoryType());
        Log.i(TAG, "getRepeated: routeModelDBs=" + routeModelDBs);
        List<RouteModel> routeModels = RouteModelUtil.dbList2Route(routeModelDBs);
        if (routeModels != null && routeModels.size() > 0) {
            boolean isFound = false;
            RouteModel findModel = null;
            // Rows arrive with the highest id first, so the first match is the newest older entry.
            // Only that one entry is removed per add.
            for (int i = 0, length = routeModels.size(); i < length; i++) {
                findModel = routeModels.get(i);
                //如果是同一个关键字的Id,则跳过
                if (findModel.getKeyId() == newRoute.getKeyId()) {
                    isFound = false;
                }
                //如果同为关键词且起点/终点都一样
                else if (TextUtils.equals(findModel.getStartPlace().getTitle(), newRoute.getStartPlace().getTitle())
                        && (findModel.getHistoryType() != 2 || TextUtils.equals(findModel.getEndPlace().getTitle(), newRoute.getEndPlace().getTitle()))) {
                    isFound = true;
                    break;
                }
            }
            if (isFound) return findModel;
        }
        return null;
    }

    /**
     * 超过最大数量后，删除最早的那一个
     *
     * @param context
     * @param historyType
     */
    private static void checkLocal(final Context context, int historyType) {
        Log.i(TAG, "checkLocal: ");
        List<RouteModelDB> routes = getAll(context, historyType);
        // Strictly greater than: 6 rows cause one deletion, 5 rows cause none.
        if (routes != null && routes.size() > MAX_NUMBER) {
            deleteLastOne(context, historyType);
        }
    }

    /**
     * 删除最后一条数据
     *
     * @param context
     * @param historyType
     */
    public static void deleteLastOne(final Context context, int historyType) {
        // getLastOne returns the row with the lowest id. The delete filters on keyId alone, so it
        // removes every row with that keyId, whatever its historyType.
        RouteModelDB model = getLastOne(context, historyType);
        if (model != null) {
            try {
                long keyId = model.getKeyId();
                FinalDb db = getDB(context);
                db.deleteByWhere(RouteModelDB.class, "keyId = " + keyId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除指定ID
     *
     * @param context
     * @param keyId
     */
    public static void deleteById(final Context context, long keyId) {
        try {
            getDB(context).deleteByWhere(RouteModelDB.class, "keyId = " + keyId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有
     *
     * @param context
     */
    public static void deleteAll(final Context context, int historyType) {
        // This call has no try block, so database errors reach the caller.
        getDB(context).deleteByWhere(RouteModelDB.class, "historyType = " + historyType);
    }

    /**
     * 获取全部数据，有序
     *
     * @param context
     * @return
     */
    public static List<RouteModelDB> getAll(final Context context, int historyType) {
        return getAllOrderById(context, historyType);
    }

    /**
     * 获取全部数据，按ID排序
     *
     * @param context
     * @param historyType
     * @return
     */
    public static List<RouteModelDB> getAllOrderById(final Context context, int historyType) {
        try {
            // "id desc" puts the highest id first, and both getLastOne and getRepeated depend on
            // that order. Any exception gives null rather than an empty list.
            List<RouteModelDB> routeModelDBList = getDB(context).findAllByWhere(RouteModelDB.class, "historyType = " + historyType, "id desc");
            Log.i(TAG, "getAllOrderById: routeModelDBList=" + routeModelDBList);
            return routeModelDBList;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 返回最后一个的数据
     *
     * @param context
     * @param historyType
     * @return
     */
    public static RouteModelDB getLastOne(final Context context, int historyType) {
        try {
            List<RouteModelDB> all = getAllOrderById(context, historyType);
            if (all != null && all.size() > 0) {
                return all.get(all.size() - 1);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 异步获取所有路单历史
     *
     * @param context
     * @param historyType
     * @param listener
     */
    public static void getAllAsync(final Context context, final int historyType, final OnRequestCompletedListener listener) {
        // Starts a new thread on each call, and the listener runs on that thread. The listener can
        // receive null either from getAll's own failure or from the catch below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onCompleted(getAll(context, historyType), "");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onCompleted(null, "");
                }
            }
        }).start();
    }

    private static FinalDb getDB(final Context context) {
        // Opens version 2 of a separate database file. Upgrading an older version empties the
        // RouteModelDB table instead of migrating its rows.
        return FinalDb.create(context.getApplicationContext(),
                "com.brasaza.app.route.history", false, 2, new FinalDb.DbUpdateListener() {
                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                        if (oldVersion < 2 && newVersion == 2) {
                            db.delete(TableInfo.get(RouteModelDB.class).getTableName(),
                                    null,
                                    null);
                        }
                    }
                });
    }
}
