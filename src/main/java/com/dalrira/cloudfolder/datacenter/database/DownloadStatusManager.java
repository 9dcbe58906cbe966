/*
 * Persists and queries download status rows through greenDAO: it saves with replace, loads all
 * rows, filters by package, finds active downloads and deletes by package and state. It shares the
 * other managers' singleton pattern: getInstance creates one instance and opens a static DAO on
 * first use, and ignores later Context arguments. Reads take the shared read lock and writes the
 * exclusive write lock, so within this class a delete never interleaves with a query.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadStatusManager extends BaseDaoManager<DownloadStatusManager, DownloadStatus> {

    private static volatile DownloadStatusManager instance;
    private static volatile ReadWriteLock lock = new ReentrantReadWriteLock();
    private static volatile Lock readLock = lock.readLock();
    private static volatile Lock writeLock = lock.writeLock();
    /**
     * Static and opened once; every method assumes getInstance has already set it.
     */
    private static volatile DownloadStatusDao dao;

    public static DownloadStatusManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadStatusManager.class) {
                if (instance == null) {
                    instance = new DownloadStatusManager();
                }
            }
        }
        return instance.initDao(context);
    }

    protected DownloadStatusManager initDao(Context context) {
        if (dao == null) {
            dao = openSession(context).getDownloadStatusDao();
        }
        return this;
    }

    /**
     * Rows with an existing key are replaced, so saving the same record twice keeps one row.
     */
    public void saveRecord(DownloadStatus... records) {
        writeLock.lock();
        try {
            dao.insertOrReplaceInTx(records);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns every row, with no filter or ordering applied by this code.
     */
    public List<DownloadStatus> loadAll() {
        readLock.lock();
        try {
            QueryBuilder<DownloadStatus> builder = dao.queryBuilder();
            return builder.list();
        } finally {
            readLock.unlock();
        }
    }

    public List<DownloadStatus> queryByPackage(String pkg) {
        readLock.lock();
        try {
            QueryBuilder<DownloadStatus> builder = dao.queryBuilder();
            // Matches the given package against the customId column.
            builder.where(DownloadStatusDao.Properties.customId.eq(pkg));
            return builder.build().list();
        } finally {
            readLock.unlock();
        }
    }

    // Records whose download is pending or in progress.
    public List<DownloadStatus> queryActive() {
        readLock.lock();
        try {
            QueryBuilder<DownloadStatus> builder = dao.queryBuilder();
            // whereOr joins the two conditions, so a row matches when its status equals either
            // value.
            builder.whereOr(DownloadStatusDao.Properties.status.eq(FileDownloadStatus.pending),
                    DownloadStatusDao.Properties.status.eq(FileDownloadStatus.progress));
            return builder.build().list();
        } finally {
            readLock.unlock();
        }
    }

    public void deleteByPackageAndStatus(String pkg, byte status) {
        List<DownloadStatus> deletions = null;
        writeLock.lock();
        try {
            QueryBuilder<DownloadStatus> builder = dao.queryBuilder();
            builder.where(DownloadStatusDao.Properties.customId.eq(pkg),
                    DownloadStatusDao.Properties.status.eq(status));
            // The query and the delete both happen while the write lock is held, so no other call
            // on this manager can change the rows in between; a null or empty result deletes
            // nothing.
            deletions = builder.build().list();
            if (deletions != null && !deletions.isEmpty()) {
                dao.deleteInTx(deletions);
            }
        } finally {
            writeLock.unlock();
        }
    }

}
