/*
 * greenDAO session that binds the Corporate, Tag and Vehicle DAOs to one database. Each DAO gets
 * its own clone of the shared config with an identity scope of the requested type, and is
 * registered so the session's generic methods can find it by entity class. clear empties those
 * scopes, so later loads build new objects instead of returning cached ones.
 */
package com.talmedor.anetu.common.data;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig corporateDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig vehicleDaoConfig;

    private final CorporateDao corporateDao;
    private final TagDao tagDao;
    private final VehicleDao vehicleDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the map's config; a missing map
        // entry fails here with a NullPointerException.
        corporateDaoConfig = daoConfigMap.get(CorporateDao.class).clone();
        corporateDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        vehicleDaoConfig = daoConfigMap.get(VehicleDao.class).clone();
        vehicleDaoConfig.initIdentityScope(type);

        // Scopes are initialised first because each DAO reads its config's identity scope when it
        // is constructed.
        corporateDao = new CorporateDao(corporateDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        vehicleDao = new VehicleDao(vehicleDaoConfig, this);

        registerDao(Corporate.class, corporateDao);
        registerDao(Tag.class, tagDao);
        registerDao(Vehicle.class, vehicleDao);
    }
    
    /**
     * Drops only cached entity instances; database rows are untouched.
     */
    public void clear() {
        corporateDaoConfig.clearIdentityScope();
        tagDaoConfig.clearIdentityScope();
        vehicleDaoConfig.clearIdentityScope();
    }

    public CorporateDao getCorporateDao() {
        return corporateDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public VehicleDao getVehicleDao() {
        return vehicleDao;
    }

}
