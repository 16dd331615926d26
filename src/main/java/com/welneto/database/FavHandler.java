/*
 * Wraps the favourites DAO from the application-wide DaoSession with single and bulk insert,
 * clear, ordered listing and existence checks by title or address.
 */
package com.welneto.database;

import android.content.Context;

import com.welneto.MApplication;
import com.welneto.models.Favourite;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class FavHandler {

    private final FavouriteDao favouriteDao;

    public FavHandler(Context ctx) {
        // The cast requires the application object to be an MApplication; any other Application
        // type throws ClassCastException.
        MApplication applicationContext = (MApplication) ctx.getApplicationContext();
        DaoSession daoSession = applicationContext.getDaoSession();
        favouriteDao = daoSession.getFavouriteDao();
    }

    public void insertData(Favourite favourite) {
        // insertOrReplace overwrites any existing row with the same ID instead of failing on the
        // duplicate key.
        favouriteDao.insertOrReplace(favourite);
    }

    public void insertData(List<Favourite> favourites) {
        for (Favourite favourite : favourites)
            favouriteDao.insertOrReplace(favourite);
    }

    public void deleteAll() {
        favouriteDao.deleteAll();
    }

    public List<Favourite> getFavourites() {
        QueryBuilder<Favourite> qb = favouriteDao.queryBuilder();
        qb.orderAsc(FavouriteDao.Properties.ID);
        return qb.list();
    }
    public boolean isNameExists(String title){

        QueryBuilder<Favourite> qb = favouriteDao.queryBuilder();
        qb.where(FavouriteDao.Properties.TITLE.eq(title));
        // Exact, case-sensitive equality on TITLE; all matching rows are loaded just to test that
        // at least one exists.
        return qb.list().size()>0;
    }

    public boolean isAddedFavourite(String address) {
        QueryBuilder<Favourite> qb = favouriteDao.queryBuilder();
        qb.where(FavouriteDao.Properties.ADDRESS.eq(address));
        return qb.list().size() > 0;
    }
}
