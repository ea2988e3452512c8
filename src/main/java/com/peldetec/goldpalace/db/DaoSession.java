/*
 * Per-database greenDAO session that owns two DAOs, one for the ONCPAccessKeyVO table and one for
 * BEACON_TRIGGER. The constructor clones each shared DaoConfig, gives the clone an identity scope
 * of the requested type, builds the DAO on it and registers the DAO under its entity class. clear
 * empties both identity caches without touching stored rows.
 */
package com.peldetec.goldpalace.db;

import com.peldetec.goldpalace.utils.BeaconTrigger;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import tools.BeaconKey;

/**
 * {@inheritDoc}
 *
 * @see AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig oNCPAccessKeyVODaoConfig;
    private final DaoConfig beaconTriggerDaoConfig;

    private final ONCPAccessKeyVODao oNCPAccessKeyVODao;
    private final BeaconTriggerDao beaconTriggerDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?,
            ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so cached entities are not shared
        // with other sessions; the map must contain this DAO class or get returns null and clone()
        // throws.
        oNCPAccessKeyVODaoConfig = daoConfigMap.get(ONCPAccessKeyVODao.class).clone();
        oNCPAccessKeyVODaoConfig.initIdentityScope(type);

        beaconTriggerDaoConfig = daoConfigMap.get(BeaconTriggerDao.class).clone();
        beaconTriggerDaoConfig.initIdentityScope(type);

        oNCPAccessKeyVODao = new ONCPAccessKeyVODao(oNCPAccessKeyVODaoConfig, this);
        beaconTriggerDao = new BeaconTriggerDao(beaconTriggerDaoConfig, this);

        // The access-key DAO is registered under BeaconKey, so generic session operations on
        // BeaconKey objects route to ONCPAccessKeyVODao.
        registerDao(BeaconKey.class, oNCPAccessKeyVODao);
        registerDao(BeaconTrigger.class, beaconTriggerDao);
    }

    public void clear() {
        // Only the in-memory entity caches are dropped; later loads read fresh objects from the
        // database.
        oNCPAccessKeyVODaoConfig.getIdentityScope().clear();
        beaconTriggerDaoConfig.getIdentityScope().clear();
    }

    public ONCPAccessKeyVODao getONCPAccessKeyVODao() {
        return oNCPAccessKeyVODao;
    }

    public BeaconTriggerDao getBeaconTriggerDao() {
        return beaconTriggerDao;
    }

}
