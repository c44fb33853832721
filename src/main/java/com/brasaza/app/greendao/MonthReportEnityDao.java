/*
 * Maps MonthReportEnity to and from its table row by column position. bindValues fills an insert
 * or update statement, the two readEntity methods build or refill an entity from a cursor, and the
 * key methods tie the _id column to the entity's id. Every method must keep the same column order
 * as Properties, since statements bind by 1-based index and cursors are read by offset plus the
 * 0-based ordinal.
 */
package com.brasaza.app.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brasaza.app.models.MonthReportEnity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for MonthReportEnity, in the form greenDAO's generator writes, on the table
 * that util.DatabaseHelper creates: "telmenex_table_month_route" (_id, USER_ID, VEHICLE_ID,
 * FIRST_DATE, LAST_DATE, JSON_DATA, IS_OVERDUE).
 */
public class MonthReportEnityDao extends AbstractDao<MonthReportEnity, Long> {

    public static final String TABLENAME = "telmenex_table_month_route";

    /**
     * Properties of entity MonthReportEnity, for building queries.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 6 are the cursor offsets used below; Id is the primary key and, being a
         * Long, the only number that can be null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property VehicleId = new Property(2, int.class, "vehicleId", false, "VEHICLE_ID");
        public final static Property FirstDate = new Property(3, String.class, "firstDate", false, "FIRST_DATE");
        public final static Property LastDate = new Property(4, String.class, "lastDate", false, "LAST_DATE");
        public final static Property JsonData = new Property(5, String.class, "jsonData", false, "JSON_DATA");
        public final static Property IsOverdue = new Property(6, boolean.class, "isOverdue", false, "IS_OVERDUE");
    }

    public MonthReportEnityDao(DaoConfig config) {
        super(config);
    }

    public MonthReportEnityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MonthReportEnity entity) {
        // Clears earlier bindings because the statement is reused; a bind skipped for a null field
        // then leaves that column NULL instead of the previous row's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, so the database can assign the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getVehicleId());

        String firstDate = entity.getFirstDate();
        if (firstDate != null) {
            stmt.bindString(4, firstDate);
        }

        String lastDate = entity.getLastDate();
        if (lastDate != null) {
            stmt.bindString(5, lastDate);
        }

        String jsonData = entity.getJsonData();
        if (jsonData != null) {
            stmt.bindString(6, jsonData);
        }
        // Stored as 1 or 0; the readers turn any non-zero value back into true.
        stmt.bindLong(7, entity.getIsOverdue() ? 1L : 0L);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected MonthReportEnity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which must match the columns: id, user,
        // vehicle, the two dates, the JSON text, the overdue flag. For example, with offset 2 the
        // vehicle id is read from cursor column 4.
        return new MonthReportEnity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getShort(offset + 6) != 0
        );
    }

    @Override
    protected void readEntity(Cursor cursor, MonthReportEnity entity, int offset) {
        // Refills an existing entity in place from the same columns as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setVehicleId(cursor.getInt(offset + 2));
        entity.setFirstDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJsonData(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsOverdue(cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(MonthReportEnity entity, long rowId) {
        // Writes the new row id back into the entity so a later update or delete finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MonthReportEnity entity) {
        // A null entity gives a null key rather than throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO update and refill entities of this type in place.
        return true;
    }
}
