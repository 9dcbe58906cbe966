/*
 * Gives locked, process-wide access to stored behaviour records through one static DAO set by
 * getInstance and a read/write lock shared by all callers of this class. Records are looked up by
 * id or listed whole, written with insert-or-replace, and removed by list or by source.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 需要记录mark的行为记录存取接口。
 */

public class BehaviorRecordRepository extends BaseDaoManager<BehaviorRecordRepository, BehaviorRecord> {
    private volatile static BehaviorRecordRepository instance;
    private volatile static BehaviorRecordDao recordDao;
    private volatile static ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private volatile static Lock readLock = rwLock.readLock();
    private volatile static Lock writeLock = rwLock.writeLock();

    public static BehaviorRecordRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (BehaviorRecordRepository.class) {
                if (instance == null) {
                    instance = new BehaviorRecordRepository();
                }
            }
        }
        return instance.initDao(context);
    }

    /**
     * Matches the parameter against the id property and returns the first match, or null when none
     * matches. The emptiness check runs after the read lock is released.
     */
    public BehaviorRecord findById(String appId) {
        List<BehaviorRecord> details;
        readLock.lock();
        try {
            details = recordDao.queryBuilder().
                    where(BehaviorRecordDao.Properties.id.eq(appId)).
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
     * Returns every record, with no ordering requested.
     */
    public List<BehaviorRecord> findAll() {
        readLock.lock();
        try {
            return recordDao.queryBuilder().list();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 删除指定来源的所有记录。
     *
     * @param source 指定来源。
     */
    public void deleteBySource(byte source) {
        List<BehaviorRecord> deletions;
        readLock.lock();
        try {
            deletions = recordDao.queryBuilder()
                    .where(BehaviorRecordDao.Properties.source.eq(source)).build().list();
        } finally {
            readLock.unlock();
        }
        // The read lock is already released here. The write lock in deleteAll cannot be taken while
        // this thread still holds the read lock. Nothing further runs when no record matched.
        if (deletions != null && !deletions.isEmpty()) {
            deleteAll(deletions);
        }
    }

    /**
     * Deletes the given records in one transaction under the write lock.
     */
    public void deleteAll(List<BehaviorRecord> deletions) {
        writeLock.lock();
        try {
            recordDao.deleteInTx(deletions);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Inserts the records, or replaces those whose key already exists, in one transaction; a call
     * with no arguments passes an empty array.
     */
    public void save(BehaviorRecord... details) {
        writeLock.lock();
        try {
            recordDao.insertOrReplaceInTx(details);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Fetches the DAO only while it is null, and returns this so getInstance can chain.
     */
    protected BehaviorRecordRepository initDao(Context context) {
        if (recordDao == null) {
            recordDao = openSession(context).getBehaviorRecordDao();
        }
        return this;
    }
}
