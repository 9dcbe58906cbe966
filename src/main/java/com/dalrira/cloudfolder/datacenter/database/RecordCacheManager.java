package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RecordCacheManager extends BaseDaoManager<RecordCacheManager, RecordCache> {

    private static volatile RecordCacheManager instance;
    private static volatile ReadWriteLock lock = new ReentrantReadWriteLock();
    private static volatile Lock readLock = lock.readLock();
    private static volatile Lock writeLock = lock.writeLock();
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

    public String findValue(String key) {
        String queryValue = null;
        readLock.lock();
        try {
            org.a.a.d.f<RecordCache> builder = dao.f();
            builder.a(RecordCacheDao.Properties.recordName.a(key));
            List<RecordCache> cached = builder.a().c();
            if (cached != null && cached.size() >= 1) {
                RecordCache rc = cached.get(0);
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
            RecordCache rc = new RecordCache();
            rc.setRecordName(key);
            dao.e(rc);
        } finally {
            writeLock.unlock();
        }
    }

    public void deleteRecords(RecordCache... behaviors) {
        writeLock.lock();
        try {
            dao.a(behaviors);
        } finally {
            writeLock.unlock();
        }
    }

}
