/*
 * Maps PushAlarm objects to rows of PUSH_ALARM and back. Properties gives each field a column
 * ordinal and name, and createTable declares the columns in that same order. bindValues fills an
 * insert or update statement from an entity, and the two readEntity methods rebuild an entity from
 * a cursor row. ALARM_ID is both the entity key and the SQLite row id, so updateKeyAfterInsert
 * copies the id the database picked back into the entity. Every field is a boxed type, and a null
 * field stands for a NULL column.
 */
package telmenex.greendao.lxt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import telmenex.greendao.lxt.DaoSession;
import telmenex.greendao.lxt.entity.PushAlarm;

/**
 * DAO for table "PUSH_ALARM".
*/
public class PushAlarmDao extends AbstractDao<PushAlarm, Long> {

    public static final String TABLENAME = "PUSH_ALARM";

    /**
     * Properties of entity PushAlarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It must match the position in createTable and
         * the offset used by readEntity, or values land in the wrong field. Only Alarm_id is
         * flagged as the primary key.
         */
        public final static Property Alarm_id = new Property(0, Long.class, "alarm_id", true, "ALARM_ID");
        public final static Property Vehicle_id = new Property(1, Integer.class, "vehicle_id", false, "VEHICLE_ID");
        public final static Property Terminal_id = new Property(2, Integer.class, "terminal_id", false, "TERMINAL_ID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Level = new Property(4, String.class, "level", false, "LEVEL");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
        public final static Property Latitude = new Property(6, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(7, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Address = new Property(8, String.class, "address", false, "ADDRESS");
        /**
         * SQLite has no boolean type, so IS_READ is kept in an INTEGER column as 1 or 0.
         */
        public final static Property Is_read = new Property(9, Boolean.class, "is_read", false, "IS_READ");
    }


    public PushAlarmDao(DaoConfig config) {
        super(config);
    }
    
    public PushAlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ALARM_ID declared as INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert that
        // binds no id gets a fresh one. Every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_ALARM\" (" + //
                "\"ALARM_ID\" INTEGER PRIMARY KEY ," + // 0: alarm_id
                "\"VEHICLE_ID\" INTEGER," + // 1: vehicle_id
                "\"TERMINAL_ID\" INTEGER," + // 2: terminal_id
                "\"TYPE\" TEXT," + // 3: type
                "\"LEVEL\" TEXT," + // 4: level
                "\"TIME\" INTEGER," + // 5: time
                "\"LATITUDE\" REAL," + // 6: latitude
                "\"LONGITUDE\" REAL," + // 7: longitude
                "\"ADDRESS\" TEXT," + // 8: address
                "\"IS_READ\" INTEGER);"); // 9: is_read
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_ALARM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PushAlarm entity) {
        // The statement is reused from one entity to the next. Clearing it first makes each field
        // left null below go in as NULL, not as the previous entity's value.
        stmt.clearBindings();
 
        Long alarm_id = entity.getAlarm_id();
        if (alarm_id != null) {
            // Bind positions start at 1 while Properties ordinals start at 0, so the column with
            // ordinal n is bound at n + 1; alarm_id, ordinal 0, goes to position 1.
            stmt.bindLong(1, alarm_id);
        }
 
        Integer vehicle_id = entity.getVehicle_id();
        if (vehicle_id != null) {
            stmt.bindLong(2, vehicle_id);
        }
 
        Integer terminal_id = entity.getTerminal_id();
        if (terminal_id != null) {
            stmt.bindLong(3, terminal_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String level = entity.getLevel();
        if (level != null) {
            stmt.bindString(5, level);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(7, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(8, longitude);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(9, address);
        }
 
        Boolean is_read = entity.getIs_read();
        if (is_read != null) {
            // true is stored as 1 and false as 0; a null Boolean is skipped and the column stays
            // NULL.
            stmt.bindLong(10, is_read ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which lets a row that carries
        // other columns first still be read. The key is the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PushAlarm readEntity(Cursor cursor, int offset) {
        // Arguments follow the PushAlarm constructor order, which is the column order. For IS_READ
        // any nonzero value reads back as true, so a stored 2 also gives true, and NULL gives null
        // rather than false.
        PushAlarm entity = new PushAlarm( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // alarm_id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // vehicle_id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // terminal_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // level
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // latitude
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // longitude
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // address
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // is_read
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PushAlarm entity, int offset) {
        // Refills an existing entity in place, with the same column mapping and null handling as
        // the constructor-based read above.
        entity.setAlarm_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVehicle_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTerminal_id(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLevel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLatitude(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setLongitude(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setAddress(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIs_read(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PushAlarm entity, long rowId) {
        // rowId equals the bound alarm_id when one was set; otherwise it is the id SQLite chose,
        // for example 42, which getAlarm_id then returns.
        entity.setAlarm_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PushAlarm entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getAlarm_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
