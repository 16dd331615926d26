package com.welneto.database;

import android.database.sqlite.SQLiteDatabase;

import com.welneto.models.Favourite;

import g.a.a.a;
import g.a.a.c_2;
import g.a.a.i.d_2;

import java.util.Map;

public class DaoSession extends c_2 {

    private final FavouriteDao favouriteDao;

    public DaoSession(SQLiteDatabase db, d_2 type, Map<Class<? extends a<?, ?>>, g.a.a.j.a> daoConfigMap) {
        super(db);

        // Map.get returns null for a DAO class that DaoMaster did not register, and clone() on
        // that null throws NullPointerException.
        g.a.a.j.a favouriteDaoConfig = daoConfigMap.get(FavouriteDao.class).clone();
        favouriteDaoConfig.a(type);
        favouriteDao = new FavouriteDao(favouriteDaoConfig, this);

        registerDao(Favourite.class, favouriteDao);
    }

    public FavouriteDao getFavouriteDao() {
        return favouriteDao;
    }

}
