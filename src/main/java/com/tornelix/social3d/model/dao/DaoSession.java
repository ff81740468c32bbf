/*
 * greenDAO session that holds one DAO for CacheDB and one for DraftDB. The constructor clones each
 * shared DaoConfig, gives the clone an identity scope of the requested type, builds the DAO on it
 * and registers it under its entity class. clear() empties both scopes.
 */
package com.tornelix.social3d.model.dao;

import com.tornelix.social3d.model.bean.CacheDB;
import com.tornelix.social3d.model.bean.DraftDB;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession{

    private final DaoConfig cacheDBDaoConfig;
    private final DaoConfig draftDBDaoConfig;

    private final CacheDBDao cacheDBDao;
    private final DraftDBDao draftDBDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same config map; a missing map entry makes get return null, and the clone call then
        // throws.
        cacheDBDaoConfig = daoConfigMap.get(CacheDBDao.class).clone();
        cacheDBDaoConfig.initIdentityScope(type);

        draftDBDaoConfig = daoConfigMap.get(DraftDBDao.class).clone();
        draftDBDaoConfig.initIdentityScope(type);

        cacheDBDao = new CacheDBDao(cacheDBDaoConfig, this);
        draftDBDao = new DraftDBDao(draftDBDaoConfig, this);

        registerDao(CacheDB.class, cacheDBDao);
        registerDao(DraftDB.class, draftDBDao);
    }
    
    public void clear() {
        cacheDBDaoConfig.clearIdentityScope();
        draftDBDaoConfig.clearIdentityScope();
    }

    public CacheDBDao getCacheDBDao() {
        return cacheDBDao;
    }

    public DraftDBDao getDraftDBDao() {
        return draftDBDao;
    }

}
