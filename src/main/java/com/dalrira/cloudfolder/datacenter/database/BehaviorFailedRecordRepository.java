/*
 * Gives locked, process-wide access to failed-upload records through one static DAO set by
 * getInstance and one read/write lock shared by all callers. Records can be listed with findAll,
 * changed with update, and removed singly by id or as a list.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 行为采集失败记录的存取接口类。
 */


public class BehaviorFailedRecordRepository extends BaseDaoManager<BehaviorFailedRecordRepository, BehaviorFailedRecord> {
    private volatile static BehaviorFailedRecordRepository instance;
    private volatile static BehaviorFailedRecordDao recordDao;
    private volatile static ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private volatile static Lock readLock = rwLock.readLock();
    private volatile static Lock writeLock = rwLock.writeLock();

    public static BehaviorFailedRecordRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (BehaviorFailedRecordRepository.class) {
                if (instance == null) {
                    instance = new BehaviorFailedRecordRepository();
                }
            }
        }
        return instance.initDao(context);
    }

    /**
     * Returns the value the DAO's insert gives back, which is the row id of the new record.
     */
    public long insert(BehaviorFailedRecord record) {
        writeLock.lock();
        try {
            return recordDao.insert(record);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns every record, with no ordering requested.
     */
    public List<BehaviorFailedRecord> findAll() {
        readLock.lock();
        try {
            return recordDao.queryBuilder().list();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Looks the id up under the read lock, releases that lock, then deletes under the write lock
     * in deleteAll. An id with no record deletes nothing.
     */
    public void deleteById(long id) {
        List<BehaviorFailedRecord> deletions;
        readLock.lock();
        try {
            deletions = recordDao.queryBuilder().
                    where(BehaviorFailedRecordDao.Properties.id.eq(id)).
                    build().list();
        } finally {
            readLock.unlock();
        }
        if (deletions != null && !deletions.isEmpty()) {
            deleteAll(deletions);
        }
    }

    public void deleteAll(List<BehaviorFailedRecord> deletions) {
        writeLock.lock();
        try {
            recordDao.deleteInTx(deletions);
        } finally {
            writeLock.unlock();
        }
    }

    protected BehaviorFailedRecordRepository initDao(Context context) {
        if (recordDao == null) {
            recordDao = openSession(context).getBehaviorFailedRecordDao();
        }
        return this;
    }

    /**
     * Writes the record's current fields to the row with the same id.
     */
    public void update(BehaviorFailedRecord record) {
        writeLock.lock();
        try {
            recordDao.update(record);
        } finally {
            writeLock.unlock();
        }
    }
}
