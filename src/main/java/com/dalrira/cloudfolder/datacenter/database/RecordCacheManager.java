/*
 * Key-value string store backed by a greenDAO table, where each row pairs a record name with a
 * value. SettingsStore uses it for persisted settings: findValue reads a value, saveRecords writes
 * or replaces one, and deleteKey removes one. The single instance opens its static DAO on the
 * first getInstance call, and a class-wide read-write lock orders reads and writes.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RecordCacheManager extends BaseDaoManager<RecordCacheManager, RecordCache> {

    private static volatile RecordCacheManager instance;
    private static volatile ReadWriteLock lock = new ReentrantReadWriteLock();
    private static volatile Lock readLock = lock.readLock();
    private static volatile Lock writeLock = lock.writeLock();
    /**
     * Opened once by initDao; later contexts passed to getInstance do not reopen it.
     */
    private static volatile RecordCacheDao dao;

    /**
     * Get a instance of manager INSTANCE.
     * @param context Context
     * @return a instance of manager INSTANCE.
     */
    public static RecordCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RecordCacheManager.class) {
                if (instance == null) {
                    instance = new RecordCacheManager();
                }
            }
        }
        return instance.initDao(context);
    }

    protected RecordCacheManager initDao(Context context) {
        if (dao == null) {
            dao = openSession(context).getRecordCacheDao();
        }
        return this;
    }

    /**
     * Returns the value of the first row with the given name, or null when there is none, so
     * callers can fall back to a default.
     */
    public String findValue(String key) {
        String queryValue = null;
        readLock.lock();
        try {
            QueryBuilder<RecordCache> builder = dao.queryBuilder();
            builder.where(RecordCacheDao.Properties.recordName.eq(key));
            List<RecordCache> cached = builder.build().list();
            if (cached != null && cached.size() >= 1) {
                RecordCache rc = cached.get(0);
                // A null row and a null stored value both give null.
                queryValue = (rc == null) ? null : rc.getRecordValue();
            }
        } finally {
            readLock.unlock();
        }
        return queryValue;
    }

    public void deleteKey(String key) {
        writeLock.lock();
        try {
            // delete(entity) removes by the entity's key, so only the name is set on this
            // temporary record.
            RecordCache rc = new RecordCache();
            rc.setRecordName(key);
            dao.delete(rc);
        } finally {
            writeLock.unlock();
        }
    }

    public void saveRecords(RecordCache... records) {
        writeLock.lock();
        try {
            // Saving a name that already exists replaces its value instead of adding a second row.
            dao.insertOrReplaceInTx(records);
        } finally {
            writeLock.unlock();
        }
    }

}
