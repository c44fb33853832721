/*
 * Connects the app's SQLite schema to its two DAOs. createAllTables runs the CREATE TABLE
 * statements of QueryLogDao and PushAlarmDao, and OpenHelper calls it when Android creates a new
 * database file at SCHEMA_VERSION. A DaoMaster built over an open database registers both DAO
 * classes, so every session from newSession shares that registration.
 */
package telmenex.greendao.lxt;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import telmenex.greendao.lxt.dao.PushAlarmDao;
import telmenex.greendao.lxt.dao.QueryLogDao;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        QueryLogDao.createTable(db, ifNotExists);
        PushAlarmDao.createTable(db, ifNotExists);
    }
    
    /**
     * Abstract because SQLiteOpenHelper leaves onUpgrade to subclasses, so moving from an older
     * schema version is their job.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false gives a plain CREATE TABLE, which would fail on existing tables; onCreate only
            // runs for a database that has none yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(QueryLogDao.class);
        registerDaoClass(PushAlarmDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
