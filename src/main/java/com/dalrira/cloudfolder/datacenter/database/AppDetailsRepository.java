/*
 * Gives locked, process-wide access to the stored AppDetails through one DAO taken from the
 * session that BaseDaoManager opens. getInstance must be called first, because it sets the static
 * DAO that every other method dereferences. Lookups run under the read lock, while inserts,
 * updates and deletes run under the write lock, so reads may overlap each other but not a write.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class AppDetailsRepository extends BaseDaoManager<AppDetailsRepository, AppDetails> {
    private volatile static AppDetailsRepository instance;
    private volatile static AppDetailsDao appDetailsDao;
    /**
     * Static, so the lock pair is shared by every caller of this class but not with the other
     * repositories, which each hold their own.
     */
    private volatile static ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private volatile static Lock readLock = rwLock.readLock();
    private volatile static Lock writeLock = rwLock.writeLock();

    /**
     * Double-checked creation on the volatile field yields one instance. initDao runs on every
     * call but fetches the DAO only while it is still null, so the context matters only on the
     * first call.
     */
    public static AppDetailsRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDetailsRepository.class) {
                if (instance == null) {
                    instance = new AppDetailsRepository();
                }
            }
        }
        return instance.initDao(context);
    }

    public long count() {
        readLock.lock();
        try {
            return appDetailsDao.count();
        } finally {
            readLock.unlock();
        }
    }

    public AppDetails findById(String appId) {
        List<AppDetails> details;
        readLock.lock();
        try {
            details = appDetailsDao.queryBuilder().
                    where(AppDetailsDao.Properties.appId.eq(appId)).
                    build().list();
        } finally {
            readLock.unlock();
        }
        if (details != null && !details.isEmpty()) {
            return details.get(0);
        }
        return null;
    }

    /**
     * 根据下载安装状态获取应用集合
     *
     * @param statusCode 下载安装状态码
     * @return 目标列表集合
     */
    public List<AppDetails> findByStatus(byte statusCode) {
        readLock.lock();
        try {
            return appDetailsDao.queryBuilder().
                    where(AppDetailsDao.Properties.statusCode.eq(statusCode)).
                    build().list();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Writes through update, not insert; new entries go in through saveAll or insertAll.
     */
    public void save(AppDetails appDetails) {
        writeLock.lock();
        try {
            appDetailsDao.update(appDetails);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Inserts the whole list in one transaction; unlike insertAll, it does not replace a row whose
     * key already exists.
     */
    public void saveAll(List<AppDetails> appDetailsList) {
        writeLock.lock();
        try {
            appDetailsDao.insertInTx(appDetailsList);
        } finally {
            writeLock.unlock();
        }
    }

    protected AppDetailsRepository initDao(Context context) {
        if (appDetailsDao == null) {
            appDetailsDao = openSession(context).getAppDetailsDao();
        }
        return this;
    }

    /**
     * 根据类型码删除数据
     *
     * @param typeCode 类型码
     */
    public void deleteByType(byte typeCode) {
        // The lookup and the deletion are two separate lock sections rather than one atomic step,
        // since a held read lock cannot be upgraded to the write lock. An empty match deletes
        // nothing.
        List<AppDetails> deletions;
        readLock.lock();
        try {
            deletions = appDetailsDao.queryBuilder().
                    where(AppDetailsDao.Properties.typeCode.eq(typeCode)).
                    build().list();
        } finally {
            readLock.unlock();
        }
        if (deletions != null && !deletions.isEmpty()) {
            deleteAll(deletions);
        }
    }

    public void deleteAll(List<AppDetails> deletions) {
        writeLock.lock();
        try {
            appDetailsDao.deleteInTx(deletions);
        } finally {
            writeLock.unlock();
        }
    }

    public void insertAll(List<AppDetails> newData) {
        writeLock.lock();
        try {
            appDetailsDao.insertOrReplaceInTx(newData);
        } finally {
            writeLock.unlock();
        }
    }
}
