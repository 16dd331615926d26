/*
 * Builds a session holding one FavouriteDao, configured from the master's config map with the
 * requested identity scope, and registers it under the Favourite entity class.
 */
package com.welneto.database;

import android.database.sqlite.SQLiteDatabase;

import com.welneto.models.Favourite;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final FavouriteDao favouriteDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The shared config is cloned so each session gets its own identity scope rather than
        // sharing the master's.
        DaoConfig favouriteDaoConfig = daoConfigMap.get(FavouriteDao.class).clone();
        favouriteDaoConfig.initIdentityScope(type);
        favouriteDao = new FavouriteDao(favouriteDaoConfig, this);

        registerDao(Favourite.class, favouriteDao);
    }

    public FavouriteDao getFavouriteDao() {
        return favouriteDao;
    }

}
