/*
 * Creates one DAO per entity from a shared map of DAO configs and gives out both DAOs through
 * getters. Each config is cloned and given the identity scope type before its DAO is built. Both
 * entity classes are then registered with the base session, and clear() empties both identity
 * scopes.
 */
package telmenex.greendao.lxt;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

import telmenex.greendao.lxt.dao.PushAlarmDao;
import telmenex.greendao.lxt.dao.QueryLogDao;
import telmenex.greendao.lxt.entity.PushAlarm;
import telmenex.greendao.lxt.entity.QueryLog;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig queryLogDaoConfig;
    private final DaoConfig pushAlarmDaoConfig;

    private final QueryLogDao queryLogDao;
    private final PushAlarmDao pushAlarmDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class. A missing entry makes get return null,
        // and the clone call then throws a NullPointerException.
        queryLogDaoConfig = daoConfigMap.get(QueryLogDao.class).clone();
        queryLogDaoConfig.initIdentityScope(type);

        pushAlarmDaoConfig = daoConfigMap.get(PushAlarmDao.class).clone();
        pushAlarmDaoConfig.initIdentityScope(type);

        // The DAOs are built only after both configs are cloned and scoped, so each DAO gets a
        // config whose identity scope is already set.
        queryLogDao = new QueryLogDao(queryLogDaoConfig, this);
        pushAlarmDao = new PushAlarmDao(pushAlarmDaoConfig, this);

        registerDao(QueryLog.class, queryLogDao);
        registerDao(PushAlarm.class, pushAlarmDao);
    }
    
    /**
     * Only the cached entity objects in both identity scopes are dropped. The DAOs and the
     * database stay as they are.
     */
    public void clear() {
        queryLogDaoConfig.getIdentityScope().clear();
        pushAlarmDaoConfig.getIdentityScope().clear();
    }

    public QueryLogDao getQueryLogDao() {
        return queryLogDao;
    }

    public PushAlarmDao getPushAlarmDao() {
        return pushAlarmDao;
    }

}
