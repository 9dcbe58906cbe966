/*
 * Gives locked, process-wide access to stored reporting fields through one static DAO set by
 * getInstance. findById answers null in three cases: an empty id, a failed query and no match.
 * saveAll replaces any row whose key already exists.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 行为类型和上报字段持久化对象
 */

public class BehaviorInfoRecordRepository extends BaseDaoManager<BehaviorInfoRecordRepository, BehaviorInfoRecord> {
    private volatile static BehaviorInfoRecordRepository instance;
    private volatile static BehaviorInfoRecordDao infoDao;
    private volatile static ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private volatile static Lock readLock = rwLock.readLock();
    private volatile static Lock writeLock = rwLock.writeLock();

    public static BehaviorInfoRecordRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (BehaviorInfoRecordRepository.class) {
                if (instance == null) {
                    instance = new BehaviorInfoRecordRepository();
                }
            }
        }
        return instance.initDao(context);
    }

    public BehaviorInfoRecord findById(String id) {
        // TextUtils.isEmpty is true for both null and an empty string, so neither reaches the
        // query.
        if (TextUtils.isEmpty(id)) {
            Logger.t("BehaviorInfoRecordModule").d("id is null");
            return null;
        }
        List<BehaviorInfoRecord> details;
        readLock.lock();
        try {
            details = infoDao.queryBuilder().
                    where(BehaviorInfoRecordDao.Properties.id.eq(id)).
                    build().list();
        } catch (Exception e) {
            // A failing query is printed and treated like no match, so the caller cannot tell the
            // two apart.
            e.printStackTrace();
            details = null;
        } finally {
            readLock.unlock();
        }
        if (details != null && !details.isEmpty()) {
            return details.get(0);
        }
        return null;
    }

    /**
     * Inserts or replaces the whole list in one transaction under the write lock.
     */
    public void saveAll(List<BehaviorInfoRecord> infoRecords) {
        writeLock.lock();
        try {
            infoDao.insertOrReplaceInTx(infoRecords);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Fetches the DAO only on a call that finds it null, and returns this so getInstance can
     * chain.
     */
    protected BehaviorInfoRecordRepository initDao(Context context) {
        if (infoDao == null) {
            infoDao = openSession(context).getBehaviorInfoRecordDao();
        }
        return this;
    }
}
