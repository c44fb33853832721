/*
 * Manages the SQLite database that stores monthly route reports, shared as one lazily created
 * instance. A fresh database runs the upgrade steps from version 0, and step 3 recreates the month
 * route table with user, vehicle, date range, JSON and overdue columns. The report methods build a
 * greenDAO DaoMaster and DaoSession on first use and reuse them to insert, query, replace or mark
 * rows overdue. The raw-SQL paths use the table name set by initDatabaseName.
 */
package com.brasaza.app.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telmenex.constant.DateUtil;
import com.telmenex.constant.Util;
import com.telmenex.logex.Log;
import com.brasaza.app.App;
import com.brasaza.app.greendao.DaoMaster;
import com.brasaza.app.greendao.DaoSession;
import com.brasaza.app.greendao.MonthReportEnityDao;
import com.brasaza.app.models.MonthReportEnity;
import com.brasaza.app.ui.main.data.MonthReport;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Opens TELMENEX_DB. Month report rows are read and written through a greenDAO session built on
 * first use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * 数据库
     */
    public static final String DB_NAME = "TELMENEX_DB";
    private static final String TAG = "DatabaseHelper";
    /**
     * 数据库版本 3
     */
    public static final int DB_VERSION = 3;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed helper
     * to other threads.
     */
    private static volatile DatabaseHelper databasehelper;

    /**
     * Stays null unless initDatabaseName finds an account user and a vehicle with non-zero ids.
     */
    private String tableName = null;

    /**
     * While true, the version 3 CREATE statement gets "IF NOT EXISTS".
     */
    private boolean ifNotExit = true;

    /**
     * Null until the first DAO call creates it together with daoSession, and reused after that.
     */
    private DaoMaster daoMaster;

    private DaoSession daoSession;
    /**
     * 上下文
     */
    private Context context;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        initDatabaseName(context);
    }

    /**
     * The context is used only by the call that creates the instance, and later calls ignore their
     * argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (databasehelper == null) {
            synchronized (DatabaseHelper.class) {
                if (databasehelper == null) {
                    databasehelper = new DatabaseHelper(context);
                }
            }
        }
        return databasehelper;
    }
    /**
     * 取得表名
     *
     * @param context
     */
    public void initDatabaseName(Context context) {
        // The context is stored before the checks, so createMonthRouteTable can reach the
        // application even when no table name is set.
        this.context = context;
        if (context == null) {
            Log.e(TAG, "用户或车辆异常，建表失败.");
            return;
        }
        // Assumes the application object is App. A missing user or vehicle, or a zero id, leaves
        // tableName null.
        App app = (App) context.getApplicationContext();
        if (Util.INSTANCE.isNull(app.getAccountUser()) || Util.INSTANCE.isNull(app.getVehicle()) || app.getAccountUser().getUser_id() == 0 || app.getVehicle()
                .getId() == 0) {
            Log.e(TAG, "用户或车辆异常，建表失败.");
            return;
        }
        //月度数据表名
        tableName = "telmenex_table_month_route";
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database goes through the same path as upgrades, running steps 1, 2 and 3 in turn.
        onUpgrade(db, 0, DB_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each intermediate version is applied once in order. For example, going from 1 to 3 runs
        // upgradeTo(2) and then upgradeTo(3).
        while (oldVersion < newVersion)
            upgradeTo(db, ++oldVersion);
    }

    private void upgradeTo(SQLiteDatabase db, int version) {
        switch (version) {
            case 1:
                // create the table at version 1
                createMonthRouteTable(db);
                break;
            // Version 2 changes no schema.
            case 2:
                break;
            case 3:
                // Reaching version 3 drops the table and its rows and then recreates it. A failure
                // in either statement is only logged, and the upgrade goes on.
                try {
                    db.execSQL("drop table if exists telmenex_table_month_route");
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                try {
                    db.execSQL("CREATE TABLE " + (ifNotExit ? "IF NOT EXISTS " : "") + "\"telmenex_table_month_route\" (\"_id\" INTEGER PRIMARY KEY ,\"USER_ID\" INTEGER NOT NULL ,\""
                            + "VEHICLE_ID\" INTEGER NOT NULL ,\"FIRST_DATE\" TEXT," + "\"LAST_DATE\" TEXT,\"JSON_DATA\" TEXT,\"IS_OVERDUE\" INTEGER NOT NULL " + ");");
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
                break;
            default:
                // Any target above 3 throws, which aborts the open.
                throw new IllegalStateException("Don't know how to upgrade to " + version);
        }
    }

    /**
     * 创建月度表
     */
    private void createMonthRouteTable(SQLiteDatabase db) {
        App app = (App) context.getApplicationContext();
        // Only the account user is checked here, and the vehicle is not.
        if (Util.INSTANCE.isNull(app.getAccountUser())) {
            Log.e(TAG, "用户或车辆异常，建表失败.");
            return;
        }
        db.execSQL("create table if not exists " + tableName + "(id integer primary key,userId integer ,vehicleId integer ,firstDate varchar,lastDate varchar,jsonData varchar)");
    }

    public void saveMonthRouteData(MonthReportEnity monthReportEnity) {
        try {
            // The session is built from the database on first use and shared by every DAO method
            // after that.
            if (Util.INSTANCE.isNull(daoMaster)) {
                SQLiteDatabase db = getReadableDatabase();
                daoMaster = new DaoMaster(db);
                daoSession = daoMaster.newSession();
            }
            MonthReportEnityDao monthReportEnityDao = daoSession.getMonthReportEnityDao();
            // Any failure, including an error from insert, is only logged, and the caller is not
            // told.
            monthReportEnityDao.insert(monthReportEnity);
        } catch (Exception e) {
            Log.e(TAG, "保存数据失败" + e.toString());
        }
    }

    public MonthReport queryMonthRouteData(MonthReportEnity monthReportEnity) {
        MonthReport monthRoute = null;
        try {

            if (Util.INSTANCE.isNull(daoMaster)) {
                SQLiteDatabase db = getReadableDatabase();
                daoMaster = new DaoMaster(db);
                daoSession = daoMaster.newSession();
            }
            MonthReportEnityDao monthReportEnityDao = daoSession.getMonthReportEnityDao();
            // All four conditions must match: user, vehicle, first date and overdue flag.
            List<MonthReportEnity> list = monthReportEnityDao.queryBuilder().where(MonthReportEnityDao.Properties.UserId.eq(monthReportEnity.getUserId())).where(MonthReportEnityDao.Properties.VehicleId.eq(monthReportEnity.getVehicleId())).where(MonthReportEnityDao.Properties.FirstDate.eq(monthReportEnity.getFirstDate())).where(MonthReportEnityDao.Properties.IsOverdue.eq(monthReportEnity.getIsOverdue())).list();

            // Only the first matching row is copied. The method returns null when nothing matches
            // or the query fails.
            if (!Util.INSTANCE.isNullOrEmpty(list)) {
                MonthReportEnity mre = list.get(0);
                monthRoute = new MonthReport();
                monthRoute.setId(mre.getId());
                monthRoute.setFirstDate(mre.getFirstDate());
                monthRoute.setLasttDate(mre.getLastDate());
                monthRoute.setJson(mre.getJsonData());
            }
        } catch (Exception e) {
            Log.e(TAG, "获取数据失败" + e.toString());
        }
        return monthRoute;
    }

    public void markOverdue(String startTime, String endTime) {
        Calendar calendar1 = Calendar.getInstance();
        // Both times are parsed with the year-to-minute format and moved to day 1 of their month,
        // so the range spans whole months by their first-day strings.
        calendar1.setTime(DateUtil.INSTANCE.str2date(startTime, DateUtil.INSTANCE.getFORMAT_yMdHm()));
        calendar1.set(Calendar.DATE, 1);
        Date firstDate = calendar1.getTime();
        String first = DateUtil.INSTANCE.date2str(firstDate, DateUtil.INSTANCE.getFORMAT_SHORT());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(DateUtil.INSTANCE.str2date(endTime, DateUtil.INSTANCE.getFORMAT_yMdHm()));
        calendar2.set(Calendar.DATE, 1);
        Date lastDate = calendar2.getTime();
        String last = DateUtil.INSTANCE.date2str(lastDate, DateUtil.INSTANCE.getFORMAT_SHORT());
        try {
            if (Util.INSTANCE.isNull(daoMaster)) {
                SQLiteDatabase db = getReadableDatabase();
                daoMaster = new DaoMaster(db);
                daoSession = daoMaster.newSession();
            }
            MonthReportEnityDao monthReportEnityDao = daoSession.getMonthReportEnityDao();
            // between compares the stored first-date strings, so it depends on FORMAT_SHORT
            // sorting in date order.
            List<MonthReportEnity> list = monthReportEnityDao.queryBuilder().where(MonthReportEnityDao.Properties.FirstDate.between(first, last)).list();

            if (!Util.INSTANCE.isNullOrEmpty(list)) {
                for (MonthReportEnity mre : list) {
                    mre.setIsOverdue(true);
                }
                // updateInTx writes every changed row in one transaction.
                monthReportEnityDao.updateInTx(list);
            }
            // After 500 ms the timer posts the notification on its own thread and then cancels
            // itself so that thread ends. It posts even when no rows matched.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 通知UI更新
                    EventBus.getDefault().post(new Intent("INTENT_NOTIFY_VEHICLE_DATA_DELETED"));
                    timer.cancel();
                }
            }, 500);
        } catch (Exception e) {
            Log.e(TAG, "标记数据过时失败" + e.toString());
        }
    }

    @Deprecated
    public MonthReport queryMonthRouteData(int userId, int carId, String dateMonth) {
        MonthReport monthRoute = null;
        try {
            // The ids are built into the SQL as integers, and dateMonth is bound through the
            // placeholder.
            String querySql = "select * from " + tableName + " where firstDate = ? and vehicleId = " + carId + " and userId = " + userId;

            SQLiteDatabase db = this.getReadableDatabase();
            if (Util.INSTANCE.isNull(daoMaster)) {
                daoMaster = new DaoMaster(db);
                daoSession = daoMaster.newSession();
            }
            Cursor cursor = db.rawQuery(querySql, new String[]{dateMonth});
            // If several rows match, the last one wins. Indices 0, 3, 4 and 5 follow the column
            // order in createMonthRouteTable: id, userId, vehicleId, firstDate, lastDate,
            // jsonData.
            while (cursor.moveToNext()) {
                monthRoute = new MonthReport();
                monthRoute.setId(cursor.getInt(0));
                monthRoute.setFirstDate(cursor.getString(3));
                monthRoute.setLasttDate(cursor.getString(4));
                monthRoute.setJson(cursor.getString(5));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "获取数据失败" + e.toString());
        }
        return monthRoute;
    }

    public void updateMonthRouteData(MonthReportEnity monthReportEnity) {
        try {
            if (Util.INSTANCE.isNull(daoMaster)) {
                SQLiteDatabase db = getReadableDatabase();
                daoMaster = new DaoMaster(db);
                daoSession = daoMaster.newSession();
            }
            MonthReportEnityDao monthReportEnityDao = daoSession.getMonthReportEnityDao();
            // insertOrReplace overwrites a row with the same key, or inserts one if there is none.
            monthReportEnityDao.insertOrReplace(monthReportEnity);
        } catch (Exception e) {
            Log.e(TAG, "更新数据失败" + e.toString());
        }
    }

    public void deleteAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // Drops the table named by initDatabaseName inside a transaction. An error is logged,
            // and endTransaction still runs in the finally block.
            db.execSQL("drop table if exists " + tableName);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            db.endTransaction();
        }
    }

}
