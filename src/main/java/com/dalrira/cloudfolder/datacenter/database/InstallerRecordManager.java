/*
 * Keeps installer records per package through greenDAO, with lookup, save-or-replace and delete by
 * package name. Like the other managers, it hands out one shared instance whose static DAO is
 * opened by the first getInstance call. Reads are guarded by a shared read lock and writes by an
 * exclusive write lock.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class InstallerRecordManager extends BaseDaoManager<InstallerRecordManager, InstallerRecord> {
    private static volatile InstallerRecordManager instance;
    private static volatile ReadWriteLock lock = new ReentrantReadWriteLock();
    private static volatile Lock readLock = lock.readLock();
    private static volatile Lock writeLock = lock.writeLock();
    private static volatile InstallerRecordDao dao;

    public static InstallerRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InstallerRecordManager.class) {
                if (instance == null) {
                    instance = new InstallerRecordManager();
                }
            }
        }
        return instance.initDao(context);
    }

    protected InstallerRecordManager initDao(Context context) {
        if (dao == null) {
            dao = openSession(context).getInstallerRecordDao();
        }
        return this;
    }

    /**
     * Returns the first row whose packageName matches, or null when none does; the lock is
     * released before that row is picked from the list.
     */
    public InstallerRecord findByPackage(String pkg) {
        List<InstallerRecord> records = null;
        readLock.lock();
        try {
            QueryBuilder<InstallerRecord> builder = dao.queryBuilder();
            builder.where(InstallerRecordDao.Properties.packageName.eq(pkg));
            records = builder.build().list();
        } finally {
            readLock.unlock();
        }
        return records != null && !records.isEmpty() ? records.get(0) : null;
    }

    public void deleteRecord(String pkg) {
        writeLock.lock();
        try {
            // greenDAO's delete(entity) takes the key from the entity, so only the package name is
            // filled in on this temporary record.
            InstallerRecord rc = new InstallerRecord();
            rc.setPackageName(pkg);
            dao.delete(rc);
        } finally {
            writeLock.unlock();
        }
    }

    public void saveRecords(InstallerRecord... records) {
        writeLock.lock();
        try {
            // All records go in one transaction, and rows with matching keys are overwritten.
            dao.insertOrReplaceInTx(records);
        } finally {
            writeLock.unlock();
        }
    }

}
