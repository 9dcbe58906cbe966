/*
 * Gives lock-guarded access to the stored ConfigItem rows through ConfigManagerDao. It follows the
 * category manager's pattern: getInstance creates one instance and calls init each time, init
 * takes the DAO from a session once, reads hold the shared read lock, and the bulk write holds the
 * write lock.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConfigDataManager extends BaseDaoManager<ConfigDataManager, ConfigItem> {

    private static volatile ConfigManagerDao configManagerDao;
    private static volatile ConfigDataManager instance;
    private static volatile Lock readLock;
    private static volatile Lock writeLock;
    private static volatile ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    static {
        readLock = readWriteLock.readLock();
        writeLock = readWriteLock.writeLock();
    }

    public static ConfigDataManager getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ConfigDataManager.class) {
                if (instance == null) {
                    instance = new ConfigDataManager();
                }
            }
        }

        instance.init(ctx);

        return instance;
    }

    public List<ConfigItem> loadAll() {
        readLock.lock();

        try {
            // No ordering is applied, so rows come back in the database's own order.
            return configManagerDao.queryBuilder().list();
        } finally {
            readLock.unlock();
        }
    }

    public long count() {
        readLock.lock();

        try {
            return configManagerDao.count();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    protected ConfigDataManager init(Context context) {
        if (configManagerDao == null) {
            DaoSession daoSession = openSession(context);
            configManagerDao = daoSession.getConfigManagerDao();
        }

        return this;
    }

    public void insertAll(ConfigItem... items) {
        writeLock.lock();
        try {
            // Insert-or-replace in one transaction, so an item whose key already exists overwrites
            // the stored row instead of failing. Calling with no items writes nothing.
            configManagerDao.insertOrReplaceInTx(items);
        } finally {
            writeLock.unlock();
        }
    }
}
