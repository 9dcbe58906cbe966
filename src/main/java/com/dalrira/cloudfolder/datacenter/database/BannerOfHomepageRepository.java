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
    /**
     * Same pattern as the other repositories: a static DAO and one static lock. clearAll and
     * saveAll take the write lock, and reads share the read lock.
     */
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

    public void clearAll() {
        writeLock.lock();
        try {
            bannerDao.e();
        } finally {
            writeLock.unlock();
        }
    }

    public void saveAll(List<BannerOfHomepage> data) {
        writeLock.lock();
        try {
            bannerDao.a(data);
        } finally {
            writeLock.unlock();
        }
    }

    public long count() {
        readLock.lock();
        try {
            return bannerDao.h();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Only the context seen while bannerDao is still null opens the session. Later contexts are
     * ignored.
     */
    protected BannerOfHomepageRepository initDao(Context context) {
        if (bannerDao == null) {
            bannerDao = openSession(context).getBannerOfHomepageDao();
        }
        return this;
    }

    public List<BannerOfHomepage> findAll() {
        readLock.lock();
        try {
            // Only the values "0", "1" and "2" are named in this condition. A new value has to be
            // added to this list to be included.
            return bannerDao.f()
                    .a(
                            BannerOfHomepageDao.Properties.h.a("0"),
                            BannerOfHomepageDao.Properties.h.a("1"),
                            new org.a.a.d.h[]{BannerOfHomepageDao.Properties.h.a("2")})
                    .a(BannerOfHomepageDao.Properties.j)
                    .a().c();
        } finally {
            readLock.unlock();
        }
    }

}
