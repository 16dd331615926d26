/*
 * Maps Favourite objects to the FAVOURITES table: it creates and drops the table, binds an
 * entity's fields into insert and update statements, and rebuilds entities from cursor rows.
 * Column order is fixed across the CREATE statement, the Properties ordinals, the bind indexes 1
 * to 6 and the cursor offsets 0 to 5, so adding or reordering a column means changing all four
 * together. Entities attached by the DAO receive the owning DaoSession so their own delete, update
 * and refresh calls work.
 */
package com.welneto.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.welneto.models.Favourite;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FAVOURITES".
 */
public class FavouriteDao extends AbstractDao<Favourite, Long> {

    public static final String TABLENAME = "FAVOURITES";

    /**
     * Properties of entity Favourite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal matches the column's position in the table; only ID is flagged as primary
         * key.
         */
        public final static Property ID = new Property(0, Integer.class, "id", true, "ID");
        public final static Property TITLE = new Property(1,String.class, "title", false, "TITLE");
        public final static Property ADDRESS = new Property(2,String.class, "address", false, "ADDRESS");
        public final static Property REGION = new Property(3,String.class, "region", false, "REGION");
        public final static Property LATITUDE = new Property(4,Double.class, "latitude", false, "LATITUDE");
        public final static Property LONGITUDE = new Property(5,Double.class, "longitude", false, "LONGITUDE");
    }

    /**
     * Set only by the package-private constructor; the public one leaves it null, so entities
     * attached through such a DAO get a null session and stay detached.
     */
    private DaoSession daoSession;


    public FavouriteDao(DaoConfig config) {
        super(config);
    }
    
    FavouriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAVOURITES\" (" +
                "\"ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: id
                "\"TITLE\" TEXT ," + // 1: title
                "\"ADDRESS\" TEXT ," + // 2: address
                "\"REGION\" TEXT ," + // 3: region
                "\"LATITUDE\" REAL ," + // 4: latitude
                "\"LONGITUDE\" REAL );"); // 5: longitude
    }
    
    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVOURITES\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Favourite entity) {
        // Clearing first matters because the statement is reused; without it a coordinate left
        // unbound would keep the previous entity's value.
        stmt.clearBindings();

        // Bind indexes are one-based: index 1 is ID and index 6 is LONGITUDE.
        stmt.bindLong(1, entity.getId());
 
        stmt.bindString(2, entity.getTitle());
 
        stmt.bindString(3, entity.getAddress());

        stmt.bindString(4, entity.getRegion());

        // A null coordinate is left unbound, so its column stays NULL.
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(5, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(6, longitude);
        }
    }

    @Override
    protected void attachEntity(Favourite entity) {
        super.attachEntity(entity);
        // Links the entity back to its session so Favourite.delete, update and refresh have a DAO
        // to call.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long getKey(Favourite entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return 0L;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Favourite readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so a cursor row can hold this entity's
        // columns starting at any position.
        Favourite entity = new Favourite(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // address
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // region
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // latitude
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5) // longitude
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Favourite entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAddress(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.isNull(offset + 5) ? 0.0 : cursor.getDouble(offset + 5));

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    protected Long updateKeyAfterInsert(Favourite entity, long rowId) {
        // The rowId is not used; the key stays the ID already set on the entity, since ID is bound
        // explicitly at insert.
        return entity.getId();
    }
}
