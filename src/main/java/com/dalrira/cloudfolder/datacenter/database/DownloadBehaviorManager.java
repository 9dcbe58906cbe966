/*
 * Stores per-app download behavior rows in a greenDAO table, two types per app (1 and 2), with a
 * save, an existence check and a delete for each type. getInstance builds one shared manager and
 * opens the DAO on its first call; later calls reuse that DAO and ignore the Context passed in.
 * Queries run under the class's read lock and inserts under its write lock, and the locks and DAO
 * sit in static fields shared by every caller. Each row's id comes from buildKey, so saving the
 * same app and type again replaces the earlier row through insertOrReplace.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import org.greenrobot.greendao.query.QueryBuilder;

import com.dalrira.cloudfolder.util2.Md5Utils;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadBehaviorManager extends BaseDaoManager<DownloadBehaviorManager, DownloadBehavior> {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see the
     * fully built object.
     */
    private static volatile DownloadBehaviorManager instance;
    /**
     * One read-write lock per manager class: lookups share the read side, while inserts and
     * deletes take the write side.
     */
    private static volatile ReadWriteLock lock = new ReentrantReadWriteLock();
    private static volatile Lock readLock = lock.readLock();
    private static volatile Lock writeLock = lock.writeLock();
    /**
     * Opened once by initDao and kept for the process; every instance method dereferences it, so
     * getInstance must run first.
     */
    private static volatile DownloadBehaviorDao dao;

    public static DownloadBehaviorManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadBehaviorManager.class) {
                if (instance == null) {
                    instance = new DownloadBehaviorManager();
                }
            }
        }
        // initDao runs on every call but opens a session only while dao is still null.
        return instance.initDao(context);
    }

    protected DownloadBehaviorManager initDao(Context context) {
        if (dao == null) {
            dao = openSession(context).getDownloadBehaviorDao();
        }
        return this;
    }

    // Record key: hash of the app id followed by the behavior type.
    private String buildKey(String appId, byte behaviorId) {
        // String concatenation appends the byte's decimal value, so app id "42" with type 1 hashes
        // the text "421".
        return Md5Utils.md5(appId + behaviorId);
    }

    public void saveFirstRecord(String appId, String pkgName) {
        // insertOrReplace with a key derived from app id and type makes repeat saves overwrite one
        // row instead of adding duplicates.
        saveRecords(new DownloadBehavior(buildKey(appId, (byte) 1), appId, pkgName,
                (byte) 1));
    }

    public void deleteFirstRecord(String appId) {
        List<DownloadBehavior> appBehaviors = null;
        writeLock.lock();
        try {
            QueryBuilder<DownloadBehavior> builder = dao.queryBuilder();
            builder.where(DownloadBehaviorDao.Properties.appId.eq(appId),
                    DownloadBehaviorDao.Properties.behaviorId.eq(buildKey(appId, (byte) 1)));
            appBehaviors = builder.build().list();
        } finally {
            writeLock.unlock();
        }
        // Nothing is deleted when the query finds no rows.
        if (appBehaviors != null && !appBehaviors.isEmpty()) {
            dao.deleteInTx(appBehaviors);
        }
    }

    public void saveSecondRecord(String appId, String pkgName) {
        saveRecords(new DownloadBehavior(buildKey(appId, (byte) 2), appId, pkgName,
                (byte) 2));
    }

    public void deleteSecondRecord(String appId) {
        List<DownloadBehavior> appBehaviors = null;
        writeLock.lock();
        try {
            QueryBuilder<DownloadBehavior> builder = dao.queryBuilder();
            builder.where(DownloadBehaviorDao.Properties.appId.eq(appId),
                    DownloadBehaviorDao.Properties.behaviorId.eq(buildKey(appId, (byte) 2)));
            appBehaviors = builder.build().list();
        } finally {
            writeLock.unlock();
        }
        if (appBehaviors != null && !appBehaviors.isEmpty()) {
            dao.deleteInTx(appBehaviors);
        }
    }

    public boolean hasFirstRecord(String appId) {
        readLock.lock();
        try {
            QueryBuilder<DownloadBehavior> builder = dao.queryBuilder();
            builder.where(DownloadBehaviorDao.Properties.appId.eq(appId),
                    DownloadBehaviorDao.Properties.behaviorId.eq(buildKey(appId, (byte) 1)));
            List<DownloadBehavior> result = builder.build().list();
            // A null result and an empty result both mean no record; any matching row gives true.
            if (result == null) {
                return false;
            } else if (result.isEmpty()) {
                return false;
            }
            return true;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Same check as hasFirstRecord, but for type 2.
     */
    public boolean hasSecondRecord(String appId) {
        readLock.lock();
        try {
            QueryBuilder<DownloadBehavior> builder = dao.queryBuilder();
            builder.where(DownloadBehaviorDao.Properties.appId.eq(appId),
                    DownloadBehaviorDao.Properties.behaviorId.eq(buildKey(appId, (byte) 2)));
            List<DownloadBehavior> result = builder.build().list();
            if (result == null) {
                return false;
            } else if (result.isEmpty()) {
                return false;
            }
            return true;
        } finally {
            readLock.unlock();
        }
    }

    @Deprecated
    public void saveRecords(DownloadBehavior... behaviors) {
        writeLock.lock();
        try {
            dao.insertOrReplaceInTx(behaviors);
        } finally {
            writeLock.unlock();
        }
    }

}
