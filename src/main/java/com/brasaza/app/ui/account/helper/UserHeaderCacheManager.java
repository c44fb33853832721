/*
 * Caches each user's bind phone and header path in a local SQLite database through afinal's
 * FinalDb, with one row per userName. cacheUserHeader looks up an existing row by name, then
 * either updates its two fields or inserts the model as a new row. Database errors are printed and
 * swallowed, and lookups return null on failure. Each call opens the database through getDB with
 * the application context.
 */
package com.brasaza.app.ui.account.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brasaza.app.account.db.UserHeaderCacheModel;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class UserHeaderCacheManager {
    public static String TAG = UserHeaderCacheManager.class.getSimpleName();

    public static void cacheUserHeader(Context context, UserHeaderCacheModel model) {
        if (model == null) {
            return;
        }
        try {
            // A null userName makes the lookup return null, so such a model is always inserted as
            // a new row.
            UserHeaderCacheModel storageModel = getByUserName(context, model.getUserName());
            if (storageModel != null) {
                update(context, model);
            } else {
                add(context, model);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void add(Context context, UserHeaderCacheModel model) {
        if (model == null) {
            return;
        }
        try {
            FinalDb db = getDB(context);
            db.save(model);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static void update(Context context, UserHeaderCacheModel model) {
        try {
            // Reloads the stored row and copies only bindPhone and headerPath onto it, so its
            // other stored columns keep their values.
            UserHeaderCacheModel storageModel = getByUserName(context, model.getUserName());
            storageModel.setBindPhone(model.getBindPhone());
            storageModel.setHeaderPath(model.getHeaderPath());
            FinalDb db = getDB(context);
            db.update(storageModel);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static UserHeaderCacheModel getByUserName(Context context, String userName) {
        if (userName == null) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        addWhereConditionEqual(where, "userName", userName);
        String whereString = where.toString();
        try {
            FinalDb db = getDB(context);
            List<UserHeaderCacheModel> list = db.findAllByWhere(UserHeaderCacheModel.class, whereString);
            // Returns the first matching row. An empty result throws IndexOutOfBoundsException,
            // which the catch turns into null.
            return list.get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static void addWhereConditionEqual(StringBuilder where, String column, String value) {
        if(value != null){
            // escape single quotes so the value stays a SQL string literal
            where.append(column).append(" = '").append(value.replace("'", "''")).append("'");
        }
        else {
            where.append(column).append(" = null");
        }
    }

    /**
     * Returns null on failure instead of an empty list.
     */
    public static List<UserHeaderCacheModel> getAll(Context context) {
        try {
            FinalDb db = getDB(context);
            return db.findAll(UserHeaderCacheModel.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Not wrapped in try, so database errors reach the caller here.
     */
    public static void deleteAll(Context context) {
        FinalDb db = getDB(context);
        db.deleteAll(UserHeaderCacheModel.class);
    }

    private static FinalDb getDB(Context context) {
        context = context.getApplicationContext();
        // Every call uses the same database name and version 1, with an upgrade listener that does
        // nothing.
        FinalDb db = FinalDb.create(context, "com.brasaza.app.header", false,
                1, new FinalDb.DbUpdateListener() {

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                });
        return db;
    }
}
