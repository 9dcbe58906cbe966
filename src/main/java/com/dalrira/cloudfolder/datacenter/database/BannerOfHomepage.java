/*
 * Holds one home-page banner. Gson fills the tagged fields from JSON, Android carries the banner
 * as a Parcelable, and getAppDetails lazily loads the AppDetails whose key equals this banner's
 * bannerId. attachSession must run before that first load, or the load throws DaoException. The
 * loaded AppDetails is cached together with the key it was loaded for. The parcel carries this
 * cached value but not the session, which is transient.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.DaoException;

import com.google.gson.annotations.SerializedName;

/**
 * 首页轮播广告。
 */

public class BannerOfHomepage implements Parcelable {
    @SerializedName("id")
    private String bannerId;
    @SerializedName("key")
    private String key;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("categoryApiName")
    private String categoryApiName;
    @SerializedName("adImageUrl")
    private String adImageUrl;
    @SerializedName("adImageUrlMid")
    private String adImageUrlMid;
    @SerializedName("adImageUrlLarge")
    private String adImageUrlLarge;
    @SerializedName("openType")
    private String openType;
    @SerializedName("openTypeUrl")
    private String openTypeUrl;
    @SerializedName("sortId")
    private long sortId;
    private AppDetails appDetails;

    /**
     * The transient session fields are skipped by Gson and not written to the parcel, so a banner
     * rebuilt from JSON or a parcel stays detached until attachSession runs.
     */
    private transient DaoSession daoSession;
    private transient BannerOfHomepageDao bannerDao;
    /**
     * The bannerId that appDetails was last loaded for; null means nothing has been loaded yet.
     */
    private transient String appDetails__resolvedKey;

    public BannerOfHomepage(String bannerId, String key, String packageName, String categoryApiName,
            String adImageUrl, String adImageUrlMid, String adImageUrlLarge, String openType,
            String openTypeUrl, long sortId) {
        this.bannerId = bannerId;
        this.key = key;
        this.packageName = packageName;
        this.categoryApiName = categoryApiName;
        this.adImageUrl = adImageUrl;
        this.adImageUrlMid = adImageUrlMid;
        this.adImageUrlLarge = adImageUrlLarge;
        this.openType = openType;
        this.openTypeUrl = openTypeUrl;
        this.sortId = sortId;
    }

    public BannerOfHomepage() {
    }

    /**
     * Reads in writeToParcel's order, and the nested AppDetails uses its own class loader so
     * Android can find its CREATOR. For example, a banner sent through a parcel arrives with
     * appDetails set but with a null resolved key. Its first getAppDetails call therefore still
     * attempts a load and throws unless attachSession was called.
     */
    protected BannerOfHomepage(Parcel in) {
        bannerId = in.readString();
        key = in.readString();
        packageName = in.readString();
        categoryApiName = in.readString();
        adImageUrl = in.readString();
        adImageUrlMid = in.readString();
        adImageUrlLarge = in.readString();
        openType = in.readString();
        openTypeUrl = in.readString();
        sortId = in.readLong();
        appDetails = in.readParcelable(AppDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<BannerOfHomepage> CREATOR = new Parcelable.Creator<BannerOfHomepage>() {
        @Override
        public BannerOfHomepage createFromParcel(Parcel in) {
            return new BannerOfHomepage(in);
        }
        @Override
        public BannerOfHomepage[] newArray(int size) {
            return new BannerOfHomepage[size];
        }
    };

    public String getBannerId() {
        return bannerId;
    }

    /**
     * Passing null detaches the banner and clears the DAO reference as well.
     */
    public void attachSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        this.bannerDao = daoSession == null ? null : daoSession.getBannerOfHomepageDao();
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getKey() {
        return key;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCategoryApiName() {
        return categoryApiName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public String getAdImageUrlMid() {
        return adImageUrlMid;
    }

    public String getAdImageUrlLarge() {
        return adImageUrlLarge;
    }

    public String getOpenType() {
        return openType;
    }

    public String getOpenTypeUrl() {
        return openTypeUrl;
    }

    public long getSortId() {
        return sortId;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AppDetails getAppDetails() {
        // The key check uses reference identity, not equals, so a bannerId replaced by an equal
        // but distinct String triggers one more load.
        String __key = this.bannerId;
        if (appDetails__resolvedKey == null
                || appDetails__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AppDetailsDao targetDao = daoSession.getAppDetailsDao();
            // The load runs outside the lock. It gives null when no AppDetails has this key, and
            // that null stays cached under the key until bannerId is replaced.
            AppDetails appDetailsNew = targetDao.load(__key);
            // Sets the value and its key together under this object's monitor, so another thread
            // synchronizing on it sees a matching pair.
            synchronized (this) {
                appDetails = appDetailsNew;
                appDetails__resolvedKey = __key;
            }
        }
        return appDetails;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bannerId);
        dest.writeString(key);
        dest.writeString(packageName);
        dest.writeString(categoryApiName);
        dest.writeString(adImageUrl);
        dest.writeString(adImageUrlMid);
        dest.writeString(adImageUrlLarge);
        dest.writeString(openType);
        dest.writeString(openTypeUrl);
        dest.writeLong(sortId);
        // Writes the cached value as it stands, without loading it; a null appDetails is written
        // as null.
        dest.writeParcelable(appDetails, flags);
    }
}
