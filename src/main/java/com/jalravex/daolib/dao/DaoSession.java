/*
 * Builds one DAO per entity from the master's configs and registers each one, so entity-typed
 * session calls reach the right DAO. Each session clones the shared configs, giving it its own
 * identity scope of the requested type.
 */
package com.jalravex.daolib.dao;

import com.jalravex.daolib.entity.DaoEntity;
import com.jalravex.daolib.entity.UserEntity;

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
public class DaoSession extends AbstractDaoSession {

    private final DaoEntityDao daoEntityDao;
    private final UserEntityDao userEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope private to this session; initializing the master's
        // shared config instead would let sessions share cached entities.
        DaoConfig daoEntityDaoConfig = daoConfigMap.get(DaoEntityDao.class).clone();
        daoEntityDaoConfig.initIdentityScope(type);

        DaoConfig userEntityDaoConfig = daoConfigMap.get(UserEntityDao.class).clone();
        userEntityDaoConfig.initIdentityScope(type);

        daoEntityDao = new DaoEntityDao(daoEntityDaoConfig, this);
        userEntityDao = new UserEntityDao(userEntityDaoConfig, this);

        // Maps the entity class to its DAO for the session's generic insert, update and delete
        // methods.
        registerDao(DaoEntity.class, daoEntityDao);
        registerDao(UserEntity.class, userEntityDao);
    }

    public DaoEntityDao getDaoEntityDao() {
        return daoEntityDao;
    }

    public UserEntityDao getUserEntityDao() {
        return userEntityDao;
    }
}
