// Replaces FinalDb, the SQLite object mapper of afinal (net.tsz.afinal), which no registry serves.
// Written from this app's callers: only the members they use.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.tsz.afinal.db.table.TableInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores plain objects in an SQLite database, one table per class (see {@link TableInfo}); a
 * class's table is created the first time it is used. Entity values travel as bound parameters;
 * the where and order-by texts given by the caller are used as written.
 */
public class FinalDb {

    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> INSTANCES = new HashMap<>();

    /** Told when an existing database has an older version than the one asked for. */
    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<String> checkedTables = new HashSet<>();

    private FinalDb(Context context, String dbName, boolean debug, int dbVersion, final DbUpdateListener listener) {
        this.debug = debug;
        this.db = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                } else {
                    dropAllTables(db);
                }
            }
        }.getWritableDatabase();
    }

    /** The database of this name (one shared instance per name), opened at dbVersion. */
    public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
                                              DbUpdateListener dbUpdateListener) {
        FinalDb finalDb = INSTANCES.get(dbName);
        if (finalDb == null || !finalDb.db.isOpen()) {
            finalDb = new FinalDb(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    dbName, isDebug, dbVersion, dbUpdateListener);
            INSTANCES.put(dbName, finalDb);
        }
        return finalDb;
    }

    /** The database of this name at version 1; an older file has all its tables dropped. */
    public static FinalDb create(Context context, String dbName) {
        return create(context, dbName, false, 1, null);
    }

    private static void dropAllTables(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name <> ?",
                new String[]{"table", "sqlite_sequence"});
        List<String> names = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                if (!cursor.getString(0).startsWith("android_")) {
                    names.add(cursor.getString(0));
                }
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            db.execSQL("DROP TABLE IF EXISTS \"" + name + "\"");
        }
    }

    // region writes

    /** Inserts the entity; a numeric id of 0 or null is assigned by the database. */
    public synchronized void save(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        ContentValues values = toValues(table, entity);
        Object id = get(table.getIdField(), entity);
        boolean assigned = table.isAutoIncrementId() && (id == null || ((Number) id).longValue() == 0);
        if (!assigned) {
            put(values, table.getIdColumn(), id);
        }
        debugLog("INSERT INTO " + table.getTableName() + " " + values);
        db.insertOrThrow(table.getTableName(), null, values);
    }

    /** Writes every column of the entity to the row with the entity's id. */
    public synchronized void update(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        ContentValues values = toValues(table, entity);
        debugLog("UPDATE " + table.getTableName() + " " + values);
        db.update(table.getTableName(), values, table.getIdColumn() + " = ?",
                new String[]{idArgument(get(table.getIdField(), entity))});
    }

    /** Deletes the row with the entity's id. */
    public synchronized void delete(Object entity) {
        TableInfo table = checkTable(entity.getClass());
        deleteById(entity.getClass(), get(table.getIdField(), entity));
    }

    public synchronized void deleteById(Class<?> clazz, Object id) {
        TableInfo table = checkTable(clazz);
        debugLog("DELETE FROM " + table.getTableName() + " WHERE " + table.getIdColumn() + " = " + id);
        db.delete(table.getTableName(), table.getIdColumn() + " = ?", new String[]{idArgument(id)});
    }

    /** Deletes the rows matching the where text (without "WHERE"). */
    public synchronized void deleteByWhere(Class<?> clazz, String strWhere) {
        TableInfo table = checkTable(clazz);
        String sql = "DELETE FROM " + table.getTableName() + (isEmpty(strWhere) ? "" : " WHERE " + strWhere);
        debugLog(sql);
        db.execSQL(sql);
    }

    public synchronized void deleteAll(Class<?> clazz) {
        deleteByWhere(clazz, null);
    }

    // endregion

    // region reads

    /** The entity with this id, or null. */
    public synchronized <T> T findById(Object id, Class<T> clazz) {
        TableInfo table = checkTable(clazz);
        String sql = "SELECT * FROM " + table.getTableName() + " WHERE " + table.getIdColumn() + " = ?";
        debugLog(sql + " [" + id + "]");
        List<T> list = query(clazz, table, sql, new String[]{idArgument(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null, null);
    }

    /** The entities matching the where text (without "WHERE"). */
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return findAllByWhere(clazz, strWhere, null);
    }

    /** The entities matching the where text, in the order of orderBy (without "ORDER BY"). */
    public synchronized <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        TableInfo table = checkTable(clazz);
        String sql = "SELECT * FROM " + table.getTableName()
                + (isEmpty(strWhere) ? "" : " WHERE " + strWhere)
                + (isEmpty(orderBy) ? "" : " ORDER BY " + orderBy);
        debugLog(sql);
        return query(clazz, table, sql, null);
    }

    private <T> List<T> query(Class<T> clazz, TableInfo table, String sql, String[] args) {
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                read(cursor, table.getIdColumn(), table.getIdField(), entity);
                for (Field field : table.getColumnFields()) {
                    read(cursor, field.getName(), field, entity);
                }
                result.add(entity);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // endregion

    // region mapping

    private TableInfo checkTable(Class<?> clazz) {
        TableInfo table = TableInfo.get(clazz);
        if (checkedTables.contains(table.getTableName())) {
            return table;
        }
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", table.getTableName()});
        boolean exists;
        try {
            exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
        if (!exists) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName())
                    .append(" (").append(table.getIdColumn())
                    .append(table.isAutoIncrementId() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
            for (Field field : table.getColumnFields()) {
                sql.append(", ").append(field.getName());
            }
            sql.append(")");
            debugLog(sql.toString());
            db.execSQL(sql.toString());
        }
        checkedTables.add(table.getTableName());
        return table;
    }

    private static ContentValues toValues(TableInfo table, Object entity) {
        ContentValues values = new ContentValues();
        for (Field field : table.getColumnFields()) {
            put(values, field.getName(), get(field, entity));
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else {
            // Strings, chars, and booleans as "true" / "false".
            values.put(column, String.valueOf(value));
        }
    }

    private static String idArgument(Object id) {
        return String.valueOf(id);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void read(Cursor cursor, String column, Field field, Object entity) {
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            return;
        }
        Class<?> type = field.getType();
        boolean isNull = cursor.isNull(index);
        if (isNull && type.isPrimitive()) {
            return;
        }
        Object value = null;
        if (!isNull) {
            if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else if (type == byte.class || type == Byte.class) {
                value = (byte) cursor.getInt(index);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else if (type == boolean.class || type == Boolean.class) {
                String text = cursor.getString(index);
                value = "true".equalsIgnoreCase(text) || "1".equals(text);
            } else if (type == char.class || type == Character.class) {
                String text = cursor.getString(index);
                if (text == null || text.isEmpty()) {
                    return;
                }
                value = text.charAt(0);
            } else if (type == Date.class) {
                value = new Date(cursor.getLong(index));
            } else {
                value = cursor.getString(index);
            }
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private void debugLog(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    // endregion
}
