package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DownloadStatusManager extends BaseDaoManager<DownloadStatusManager, DownloadStatus> {

    private static volatile DownloadStatusManager instance;
    private static volatile ReadWriteLock lock = new ReentrantReadWriteLock();
    private static volatile Lock readLock = lock.readLock();
    private static volatile Lock writeLock = lock.writeLock();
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

    public void deleteRecords(DownloadStatus... behaviors) {
        writeLock.lock();
        try {
            dao.a(behaviors);
        } finally {
            writeLock.unlock();
        }
    }

    public List<DownloadStatus> loadAll() {
        readLock.lock();
        try {
            org.a.a.d.f<DownloadStatus> builder = dao.f();
            return builder.b();
        } finally {
            readLock.unlock();
        }
    }

    public List<DownloadStatus> queryByPackage(String pkg) {
        readLock.lock();
        try {
            org.a.a.d.f<DownloadStatus> builder = dao.f();
            builder.a(DownloadStatusDao.Properties.customId.a(pkg));
            return builder.a().c();
        } finally {
            readLock.unlock();
        }
    }

    // Records whose status is 1 or 3.
    public List<DownloadStatus> queryActive() {
        readLock.lock();
        try {
            org.a.a.d.f<DownloadStatus> builder = dao.f();
            builder.a(DownloadStatusDao.Properties.status.a((byte) 1),
                    DownloadStatusDao.Properties.status.a((byte) 3), new org.a.a.d.h[0]);
            return builder.a().c();
        } finally {
            readLock.unlock();
        }
    }

    public void deleteByPackageAndStatus(String pkg, byte status) {
        List<DownloadStatus> active = null;
        writeLock.lock();
        try {
            org.a.a.d.f<DownloadStatus> builder = dao.f();
            builder.a(DownloadStatusDao.Properties.customId.a(pkg),
                    new org.a.a.d.h[]{DownloadStatusDao.Properties.status.a(status)});
            active = builder.a().c();
        } finally {
            writeLock.unlock();
        }
        if (active != null && !active.isEmpty()) {
            dao.c(active);
        }
    }

}
