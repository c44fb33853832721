/*
 * Maps QueryLog objects to rows of QUERY_LOG in the same way as the alarm table. Properties
 * numbers the columns, createTable declares them in that order, bindValues writes an entity into a
 * statement, and readEntity reads a cursor row back. The key column is named _id, and after an
 * insert updateKeyAfterInsert stores the row id SQLite assigned in the entity. STATUS is the only
 * column declared NOT NULL, and it is the only property of primitive type.
 */
package telmenex.greendao.lxt.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import telmenex.greendao.lxt.DaoSession;
import telmenex.greendao.lxt.entity.QueryLog;

/**
 * DAO for table "QUERY_LOG".
*/
public class QueryLogDao extends AbstractDao<QueryLog, Long> {

    public static final String TABLENAME = "QUERY_LOG";

    /**
     * Properties of entity QueryLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id, the row id name that Android's cursor adapters require. Id
         * is only the property name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Terminal_id = new Property(1, Long.class, "terminal_id", false, "TERMINAL_ID");
        public final static Property Terminal_name = new Property(2, String.class, "terminal_name", false, "TERMINAL_NAME");
        public final static Property Query_date = new Property(3, String.class, "query_date", false, "QUERY_DATE");
        /**
         * Declared as int.class rather than Integer, which matches the NOT NULL column that
         * bindValues fills on every write.
         */
        public final static Property Status = new Property(4, int.class, "status", false, "STATUS");
    }


    public QueryLogDao(DaoConfig config) {
        super(config);
    }
    
    public QueryLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert without an id gets a
        // new one.
        db.execSQL("CREATE TABLE " + constraint + "\"QUERY_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TERMINAL_ID\" INTEGER," + // 1: terminal_id
                "\"TERMINAL_NAME\" TEXT," + // 2: terminal_name
                "\"QUERY_DATE\" TEXT," + // 3: query_date
                "\"STATUS\" INTEGER NOT NULL );"); // 4: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUERY_LOG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, QueryLog entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long terminal_id = entity.getTerminal_id();
        if (terminal_id != null) {
            stmt.bindLong(2, terminal_id);
        }
 
        String terminal_name = entity.getTerminal_name();
        if (terminal_name != null) {
            stmt.bindString(3, terminal_name);
        }
 
        String query_date = entity.getQuery_date();
        if (query_date != null) {
            stmt.bindString(4, query_date);
        }
        // Bound with no null check, in line with the NOT NULL column; every other field is skipped
        // when null and stays NULL.
        stmt.bindLong(5, entity.getStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QueryLog readEntity(Cursor cursor, int offset) {
        QueryLog entity = new QueryLog();
        // Creates an empty QueryLog and lets the three-argument readEntity fill it, so both reads
        // share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QueryLog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTerminal_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTerminal_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuery_date(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Read without an isNull check, because the NOT NULL constraint keeps this column filled.
        entity.setStatus(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(QueryLog entity, long rowId) {
        // rowId equals the bound id when there was one; otherwise it is the value SQLite picked
        // for _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QueryLog entity) {
        if(entity != null) {
            return entity.getId();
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
