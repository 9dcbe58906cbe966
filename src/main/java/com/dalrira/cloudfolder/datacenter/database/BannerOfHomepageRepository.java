/*
 * Gives locked, process-wide access to stored banners, with one static DAO set by getInstance and
 * a read/write lock shared by all callers of this class. Replacing the stored set takes two calls,
 * clearAll then saveAll, and each takes the write lock on its own.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 轮播广告在本地的存取接口类。
 */

public class BannerOfHomepageRepository extends BaseDaoManager<BannerOfHomepageRepository, BannerOfHomepage> {
    private volatile static BannerOfHomepageRepository instance;
    private volatile static BannerOfHomepageDao bannerDao;
    private volatile static ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private volatile static Lock readLock = rwLock.readLock();
    private volatile static Lock writeLock = rwLock.writeLock();

    public static BannerOfHomepageRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (BannerOfHomepageRepository.class) {
                if (instance == null) {
                    instance = new BannerOfHomepageRepository();
                }
            }
        }
        return instance.initDao(context);
    }

    /**
     * Deletes every banner row, including those that findAll filters out.
     */
    public void clearAll() {
        writeLock.lock();
        try {
            bannerDao.deleteAll();
        } finally {
            writeLock.unlock();
        }
    }

    public void saveAll(List<BannerOfHomepage> data) {
        writeLock.lock();
        try {
            bannerDao.insertInTx(data);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Counts all rows, so the result can exceed findAll's size when some rows have an openType
     * other than 0, 1 or 2.
     */
    public long count() {
        readLock.lock();
        try {
            return bannerDao.count();
        } finally {
            readLock.unlock();
        }
    }

    protected BannerOfHomepageRepository initDao(Context context) {
        if (bannerDao == null) {
            bannerDao = openSession(context).getBannerOfHomepageDao();
        }
        return this;
    }

    /**
     * Returns only rows whose openType is "0", "1" or "2", in ascending sortId order. For example,
     * rows with openType "1", "5" and "0" and sortIds 3, 1 and 2 come back as the "0" row and then
     * the "1" row.
     */
    public List<BannerOfHomepage> findAll() {
        readLock.lock();
        try {
            return bannerDao.queryBuilder()
                    .whereOr(
                            BannerOfHomepageDao.Properties.openType.eq("0"),
                            BannerOfHomepageDao.Properties.openType.eq("1"),
                            BannerOfHomepageDao.Properties.openType.eq("2"))
                    .orderAsc(BannerOfHomepageDao.Properties.sortId)
                    .build().list();
        } finally {
            readLock.unlock();
        }
    }

}
