/*
 * Sets up and opens the local SQLite schema for the favourites table at schema version 2.
 * SCHEMA_VERSION is handed both to SQLiteOpenHelper, where a higher value than the stored one
 * triggers onUpgrade, and to the DAO base class. The OpenHelper subclasses create the table on a
 * fresh database, and DevOpenHelper rebuilds it on upgrade. The DaoMaster instance registers
 * FavouriteDao and hands its config map to each new DaoSession.
 */
package com.welneto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on devices holding an older
     * database.
     */
    private static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        FavouriteDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        FavouriteDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // ifNotExists is false because onCreate runs only for a database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every favourite row is lost here, since the table is dropped before being recreated
            // empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FavouriteDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
