/*
 * Holds one app category read by Gson through the SerializedName keys, stored as a database entity
 * and passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must keep the same field order, because the parcel carries no field names. The app list is
 * loaded lazily in getAppDetails through a DaoSession attached with setDaoSession, unless
 * setAppDetails or unparcelling has already filled it. The position value and the session live
 * only in memory and are never written to the parcel.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.DaoException;

import java.util.List;

public class CategoryInfo implements Parcelable {
    @com.google.gson.annotations.SerializedName("categoryApiName")
    private String categoryApiName;
    @com.google.gson.annotations.SerializedName("sortId")
    private long sortId;
    @com.google.gson.annotations.SerializedName("name_zh-cn")
    private String nameZhCn;
    @com.google.gson.annotations.SerializedName("name_en")
    private String nameEn;
    @com.google.gson.annotations.SerializedName("name_zh-tw")
    private String nameZhTw;
    @com.google.gson.annotations.SerializedName("name_zh-hk")
    private String nameZhHk;
    @com.google.gson.annotations.SerializedName("style")
    private String style;
    @com.google.gson.annotations.SerializedName("adAlliance")
    private String adAlliance;
    @com.google.gson.annotations.SerializedName("adSlotId")
    private String adSlotId;
    @com.google.gson.annotations.SerializedName("hidden")
    private boolean hidden;
    @com.google.gson.annotations.SerializedName("maxDisplayNum")
    private int maxDisplayNum;

    /**
     * Defaults to -1. That stays the value for any object built by either constructor or read back
     * from a parcel until setPosition is called.
     */
    private int position = -1;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient CategoryInfoDao myDao;

    /**
     * Null means not loaded yet, and that null is what makes getAppDetails query the database.
     * Setting any list here, even an empty one, skips the query.
     */
    private List<AppDetails> appDetails;

    public void setAppDetails(List<AppDetails> appDetails) {
        this.appDetails = appDetails;
    }

    public CategoryInfo() {
    }

    public CategoryInfo(String categoryApiName, long sortId, String nameZhCn, String nameEn, String nameZhTw,
                        String nameZhHk, String style, String adAlliance, String adSlotId, boolean hidden, int maxDisplayNum) {
        this.categoryApiName = categoryApiName;
        this.sortId = sortId;
        this.nameZhCn = nameZhCn;
        this.nameEn = nameEn;
        this.nameZhTw = nameZhTw;
        this.nameZhHk = nameZhHk;
        this.style = style;
        this.adAlliance = adAlliance;
        this.adSlotId = adSlotId;
        this.hidden = hidden;
        this.maxDisplayNum = maxDisplayNum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Also caches the session's CategoryInfoDao. Passing null clears both, after which
     * getAppDetails throws if the list has not been loaded.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCategoryInfoDao() : null;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The session is null
     * afterwards, so a copy whose list came back null cannot load it.
     */
    protected CategoryInfo(Parcel in) {
        categoryApiName = in.readString();
        sortId = in.readLong();
        nameZhCn = in.readString();
        nameEn = in.readString();
        nameZhTw = in.readString();
        nameZhHk = in.readString();
        style = in.readString();
        adAlliance = in.readString();
        adSlotId = in.readString();
        // A byte of 0 means false and any other value true, matching the 1 or 0 that writeToParcel
        // writes.
        hidden = in.readByte() != 0;
        maxDisplayNum = in.readInt();
        // Yields null when the writer held a null list, because writeTypedList then writes only a
        // -1 length.
        appDetails = in.createTypedArrayList(AppDetails.CREATOR);
    }

    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel in) {
            return new CategoryInfo(in);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };

    public String getCategoryApiName() {
        return categoryApiName;
    }

    public long getSortId() {
        return sortId;
    }

    public String getNameZhCn() {
        return nameZhCn;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameZhTw() {
        return nameZhTw;
    }

    public String getNameZhHk() {
        return nameZhHk;
    }

    public String getStyle() {
        return style;
    }

    public String getAdAlliance() {
        return adAlliance;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public boolean isHidden() {
        return hidden;
    }

    public int getMaxDisplayNum() {
        return maxDisplayNum;
    }

    /**
     * To-many relationship, resolved on first access.
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AppDetails> getAppDetails() {
        // Double-checked loading. The query runs outside the lock, so two threads may both query,
        // but only the first result is stored and both then return that same list.
        if (appDetails == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // Thrown only when the list is still unloaded and no session is attached; a list
                // that is already set is returned without a session.
                throw new DaoException("Entity is detached from DAO context");
            }
            AppDetailsDao targetDao = daoSession.getAppDetailsDao();
            // The apps are matched only by this category's categoryApiName, so that name is the
            // link between the two tables here.
            List<AppDetails> appDetailsNew = targetDao.queryByCategoryApiName(categoryApiName);
            synchronized(this) {
                if(appDetails == null) {
                    appDetails = appDetailsNew;
                }
            }
        }
        return appDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryApiName);
        dest.writeLong(sortId);
        dest.writeString(nameZhCn);
        dest.writeString(nameEn);
        dest.writeString(nameZhTw);
        dest.writeString(nameZhHk);
        dest.writeString(style);
        dest.writeString(adAlliance);
        dest.writeString(adSlotId);
        // Booleans are written as a single byte: 1 for true, 0 for false.
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeInt(maxDisplayNum);
        // Writes the list as it is held, without triggering the lazy load, so an unloaded list
        // travels as null.
        dest.writeTypedList(appDetails);
    }
}
