/*
 * Caches push messages in a local SQLite database through FinalDb and provides add, delete,
 * read-flag update and per-user queries. Every operation opens the database through getDB, which
 * also migrates the schema, and most of them catch exceptions and only print the stack trace.
 * Where clauses are built as SQL text by the addWhereCondition helpers, which quote and escape
 * string values. Lookups by a BaseMessage match both oid and push_time. The async getters run the
 * matching synchronous query on a new thread and report to the listener on that thread.
 */
package com.brasaza.app.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telmenex.base.http.OnRequestCompletedListener;
import com.telmenex.logex.Log;
import com.brasaza.app.message.models.BaseMessage;
import com.brasaza.app.message.models.UMengMsg;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.table.TableInfo;

public class UMengMsgManager {

    private static final String TAG = "UMengMsgManager";


    /**
     * 添加消息
     *
     * @param msg
     */
    public static void add(Context context, UMengMsg msg) {
        // Null messages are ignored. Save failures are printed, not thrown.
        if (msg == null) {
            return;
        }

        try {
            getDB(context).save(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据oid删除消息
     *
     * @param oid
     */
    public static void deleteByOid(Context context, String oid) {
        try {
            // oid is the primary key in the table created by getDB, so this removes at most one
            // row.
            getDB(context).deleteById(UMengMsg.class, oid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void deleteByOids(Context context, List<String> oids) {
        try {
            getDB(context).deleteById(UMengMsg.class, oids);
            StringBuilder whereCondition = new StringBuilder();
            addWhereConditionIn(whereCondition, "oid", oids);
            getDB(context).deleteByWhere(UMengMsg.class, whereCondition.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteByBaseMessage(Context context, BaseMessage baseMessage) {
        if (baseMessage == null) {
            return;
        }
        try {
            // Matches a message by oid and push time together. For example, oid x1 with push time
            // 5 gives oid = 'x1' and push_time = 5.
            StringBuilder whereCondition = new StringBuilder();
            addWhereConditionEqual(whereCondition, "oid", baseMessage.getOid());
            whereCondition.append(" and ");
            addWhereConditionEqual(whereCondition, "push_time", baseMessage.getPush_time());

            String strWhere = whereCondition.toString();
            Log.d(TAG, "deleteByBaseMessage:" + strWhere);
            getDB(context).deleteByWhere(UMengMsg.class, strWhere);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteAll(Context context) {
        // Unlike the other operations, this one lets exceptions reach the caller.
        FinalDb finalDb = getDB(context);
        finalDb.deleteAll(UMengMsg.class);
    }

    /**
     * 转义字符串值中的单引号，防止拼接到SQL语句中时被注入
     */
    private static String escapeSqlValue(String value) {
        // Doubling single quotes keeps a value such as O'Neil inside its SQL literal as O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Walks the list backwards, so ["a","b"] becomes oid in ( 'b' , 'a' ). Order does not matter
     * for IN.
     */
    private static void addWhereConditionIn(StringBuilder whereCondition, String columnName, List<String> value) {
        if (value != null) {
            whereCondition.append(columnName);
            whereCondition.append(" in (");
            for (int i = value.size() - 1; i >= 0; i--) {
                if (i != value.size() - 1) {
                    whereCondition.append(" ,");
                }
                String tmpValue = value.get(i);
                whereCondition.append(" '");
                whereCondition.append(escapeSqlValue(tmpValue));
                whereCondition.append("'");
            }
            whereCondition.append(" )");
        } else {
            whereCondition.append(columnName);
            whereCondition.append(" = null");
        }
    }

    private static void addWhereConditionEqual(StringBuilder whereCondition, String columnName, String value) {
        if (value != null) {
            whereCondition.append(columnName);
            whereCondition.append(" = '");
            whereCondition.append(escapeSqlValue(value));
            whereCondition.append("'");
        } else {
            whereCondition.append(columnName);
            whereCondition.append(" = null");
        }
    }

    /**
     * Numbers are written unquoted. A zero takes the else branch but produces the same text,
     * column = 0.
     */
    private static void addWhereConditionEqual(StringBuilder whereCondition, String columnName, long value) {
        if (value != 0) {
            whereCondition.append(columnName);
            whereCondition.append(" = ");
            whereCondition.append(value);
        } else {
            whereCondition.append(columnName);
            whereCondition.append(" = 0");
        }
    }

    /**
     * 根据Oid更新消息
     *
     * @param oid
     * @param hasRead
     */
    public static void updateByOid(Context context, String oid, boolean hasRead) {

        try {
            // If no row has this oid, getByOid returns null and setHasRead throws. The catch only
            // logs this, so nothing is updated.
            UMengMsg umengMsgCache = getByOid(context, oid);
            umengMsgCache.setHasRead(hasRead);
            getDB(context).update(umengMsgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据BaseMsg 更新条目
     *
     * @param baseMessage
     * @param hasRead
     */
    public static void updateByBaseMessage(Context context, BaseMessage baseMessage, boolean hasRead) {

        try {
            // Unlike updateByOid, returns quietly when no row matches.
            UMengMsg umengMsgCache = getByWhere(context, baseMessage);
            if (umengMsgCache == null) {
                return;
            }
            umengMsgCache.setHasRead(hasRead);
            getDB(context).update(umengMsgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 根据MessageOid更新条目，取不到则不更新
     *
     * @param context
     * @param messageOid
     * @param hasRead
     */
    public static void updateByMessageOid(Context context, String messageOid, boolean hasRead) {

        try {

            ///先要取
            UMengMsg umengMsgCache = getByWhere(context, messageOid);
            if (umengMsgCache == null) {
                return;
            }
            umengMsgCache.setHasRead(hasRead);
            getDB(context).update(umengMsgCache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 按推送时间排序获得该用户的全部消息
     *
     * @return
     */
    public static List<UMengMsg> getAllOrderedByTime(Context context, int userID) {
        List<UMengMsg> result = null;
        try {
            // Filters on the integer userID and passes push_time as FinalDb's order-by argument.
            // result stays null if the query throws.
            result = getDB(context).findAllByWhere(UMengMsg.class, String.format("userID=%d", userID), "push_time");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    public static List<UMengMsg> getAll(Context context, int userID) {
        List<UMengMsg> result = null;
        try {
            result = getDB(context).findAllByWhere(UMengMsg.class, String.format("userID=%d", userID));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    public static void getAllAsync(Context context, int userID ,OnRequestCompletedListener listener) {


        // Each call starts a new thread, and the listener runs on that thread, not on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info;
                List<UMengMsg> result;
                try {
                    result = getAll(context, userID);
                    // Only a null result is reported as failure; an empty list still counts as
                    // success.
                    info = result != null ? "获取缓存消息成功" : "获取缓存消息失败";
                    listener.onCompleted(result, info);
                } catch (Exception e) {
                    e.printStackTrace();
                    info = "获取缓存消息失败";
                    listener.onCompleted(null, info);
                }
            }
        }).start();

    }

    public static void getAllAsyncOrderedByTime(Context context, int userID, OnRequestCompletedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String info;
                List<UMengMsg> result;
                try {
                    result = getAllOrderedByTime(context, userID);
                    info = result != null ? "获取缓存消息成功" : "获取缓存消息失败";
                    listener.onCompleted(result, info);
                } catch (Exception e) {
                    e.printStackTrace();
                    info = "获取缓存消息失败";
                    listener.onCompleted(null, info);
                }
            }
        }).start();
    }

    public static UMengMsg getByOid(Context context, String oid) {

        try {
            // FinalDb looks the row up by its primary key, which is oid in the schema set by
            // getDB.
            return getDB(context).findById(oid, UMengMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static UMengMsg getByWhere(Context context, BaseMessage baseMessage) {
        if (baseMessage == null) {
            return null;
        }

        StringBuilder whereCondition = new StringBuilder();
        addWhereConditionEqual(whereCondition, "oid", baseMessage.getOid());
        whereCondition.append(" and ");
        addWhereConditionEqual(whereCondition, "push_time", baseMessage.getPush_time());

        String strWhere = whereCondition.toString();
        Log.d(TAG, "getByWhere:" + strWhere);
        try {
            List<UMengMsg> result = getDB(context).findAllByWhere(UMengMsg.class, strWhere);
            // get(0) throws on an empty result. The catch turns that into a null return, and when
            // several rows match, the first one is used.
            return result.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches on oid alone, unlike the BaseMessage overload.
     */
    private static UMengMsg getByWhere(Context context, String oid) {
        StringBuilder whereCondition = new StringBuilder();
        addWhereConditionEqual(whereCondition, "oid", oid);
        String strWhere = whereCondition.toString();
        Log.d(TAG, "getByWhere:" + strWhere);
        try {
            List<UMengMsg> result = getDB(context).findAllByWhere(UMengMsg.class, strWhere);
            return result.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static FinalDb getDB(Context context) {

        // Opens the database with debug logging off at version 8. The listener runs when the
        // stored version differs.
        FinalDb finalDb = FinalDb.create(context.getApplicationContext(), "com.brasaza.app.messages", false, 8, new FinalDb.DbUpdateListener() {

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // On an upgrade from any version below 8, the rows are cleared and the table is
                // dropped and recreated with the column list below, so cached messages do not
                // survive the upgrade.
                if (oldVersion < 8 && newVersion == 8) {
                    db.delete(TableInfo.get(UMengMsg.class)
                                    .getTableName(),
                            null,
                            null);
                }
                if (oldVersion < 8 && newVersion == 8) {
                    db.execSQL("DROP TABLE " + TableInfo.get(UMengMsg.class)
                            .getTableName());
                    db.execSQL("CREATE TABLE " + TableInfo.get(UMengMsg.class)
                            .getTableName() + " (serialVersionUID INTEGER,oid text PRIMARY KEY,push_time INTEGER DEFAULT 0,id text,jsonContent text,rawMessage text,userID INTEGER DEFAULT 0,hasRead text,arrivalTime INTEGER DEFAULT 0);");

                }
            }

        });

        return finalDb;
    }

    public static void setMessageIgnored(Context context, BaseMessage message) {

        message.isHasRead();
    }


}
