/*
 * A saved place, stored as a row of FAVOURITES and passed between components as a Parcelable.
 * FavouriteDao builds instances from cursor rows and, on attach, gives them a DAO through
 * __setDaoSession; only then do delete, update and refresh work, otherwise they throw
 * DaoException. Title, address and region go through AppUtils.trimOrEmpty on read, while the
 * coordinates may be null.
 */
package com.welneto.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.welneto.database.DaoSession;
import com.welneto.database.FavouriteDao;
import com.welneto.utils.AppUtils;

import de.greenrobot.dao.DaoException;

public class Favourite implements Parcelable {

    public static final Creator<Favourite> CREATOR = new Creator<Favourite>() {
        @Override
        public Favourite createFromParcel(Parcel in) {
            return new Favourite(in);
        }

        @Override
        public Favourite[] newArray(int size) {
            return new Favourite[size];
        }
    };
    /**
     * A primitive long, so the boxed id passed to the six-argument constructor is unboxed on
     * assignment.
     */
    private long id;
    private String title;
    private String address;
    private String region;
    private Double latitude;
    private Double longitude;

    public Favourite() {
    }

    private Favourite(Parcel in) {
        id = in.readLong();
        title = in.readString();
        address = in.readString();
        region = in.readString();
        // readValue pairs with writeValue below, which is what lets a null coordinate survive the
        // round trip.
        latitude = (Double) in.readValue(Double.class.getClassLoader());
        longitude = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Called by FavouriteDao.readEntity with column values in table order.
     */
    public Favourite(
            Long id, String title, String address,
            String region, Double latitude, Double longitude) {
        this.id = id;
        this.title = title;
        this.address = address;
        this.region = region;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAddress() {
        return AppUtils.trimOrEmpty(address);
    }

    public long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getRegion() {
        return AppUtils.trimOrEmpty(region);
    }

    public String getTitle() {
        return AppUtils.trimOrEmpty(title);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(region);
        // Written as values, so a null coordinate is parcelled as null.
        dest.writeValue(latitude);
        dest.writeValue(longitude);
    }

    /**
     * Used for active entity operations.
     */
    private transient FavouriteDao myDao;

    /**
     * Called by FavouriteDao.attachEntity; a null session clears myDao. myDao is transient and not
     * parcelled, so a copy rebuilt from a Parcel stays detached until reattached.
     */
    public void __setDaoSession(DaoSession daoSession) {
        myDao = daoSession != null ? daoSession.getFavouriteDao() : null;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to a DAO session.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes by the entity's key, which is its id.
        myDao.delete(this);
    }

    /**
     * Updates this entity through its DAO.
     * Entity must be attached to a DAO session.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current fields back to the row with this id; FavouriteDao permits this since
        // isEntityUpdateable returns true.
        myDao.update(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to a DAO session.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Overwrites this object's fields from the stored row through
        // FavouriteDao.readEntity(cursor, entity, offset).
        myDao.refresh(this);
    }

}
