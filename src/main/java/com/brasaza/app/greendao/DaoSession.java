/*
 * Builds the month-report DAO for one session from the master's shared config map. The config is
 * cloned before its identity scope is set, so each session gets its own identity scope rather than
 * sharing one through the master. registerDao then lets the session's generic entity calls find
 * this DAO by the entity class.
 */
package com.brasaza.app.greendao;

import android.database.sqlite.SQLiteDatabase;

import com.brasaza.app.models.MonthReportEnity;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 session, in the form greenDAO's generator writes: gives the DAO of each entity.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig monthReportEnityDaoConfig;

    private final MonthReportEnityDao monthReportEnityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        monthReportEnityDaoConfig = daoConfigMap.get(MonthReportEnityDao.class).clone();
        monthReportEnityDaoConfig.initIdentityScope(type);

        monthReportEnityDao = new MonthReportEnityDao(monthReportEnityDaoConfig, this);

        registerDao(MonthReportEnity.class, monthReportEnityDao);
    }

    public MonthReportEnityDao getMonthReportEnityDao() {
        return monthReportEnityDao;
    }
}
