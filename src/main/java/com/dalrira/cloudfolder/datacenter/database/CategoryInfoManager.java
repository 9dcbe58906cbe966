/*
 * Provides one shared access point for reading and writing CategoryInfo rows; every list query is
 * ordered by ascending sortId. getInstance creates the singleton once and calls init on every
 * call, and init opens a DaoSession through openSession only while the static DAO is still null.
 * Every query takes the shared read lock, while deleteAll and insertAll take the write lock. Reads
 * may therefore overlap each other but never a write. The lock pair and the DAO are static and
 * shared by all callers in the process.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CategoryInfoManager extends BaseDaoManager<CategoryInfoManager, CategoryInfo> {

    /**
     * Set by the first init and used by every other method, which assume it is non-null, so
     * getInstance must run before any query.
     */
    private static volatile CategoryInfoDao categoryInfoDao;
    private static volatile CategoryInfoManager instance;
    private static volatile Lock readLock;
    private static volatile Lock writeLock;
    /**
     * One lock pair covers every method. A deleteAll followed by insertAll are two separate
     * acquisitions, so reads from other threads can run between them and see an empty table.
     */
    private static volatile ReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    static {
        readLock = readWriteLock.readLock();
        writeLock = readWriteLock.writeLock();
    }

    public static CategoryInfoManager getInstance(Context ctx) {
        // Double-checked creation under the class lock. The volatile field lets other threads see
        // only a fully built instance.
        if (instance == null) {
            synchronized (CategoryInfoManager.class) {
                if (instance == null) {
                    instance = new CategoryInfoManager();
                }
            }
        }

        // Runs on every call, but the session is opened only once. The context from the first call
        // is the one used, and later contexts have no effect once the DAO exists.
        instance.init(ctx);

        return instance;
    }

    public CategoryInfo findByCategoryApiName(String id) {
        readLock.lock();

        try {
            List<CategoryInfo> data = categoryInfoDao.queryBuilder()
                    .where(CategoryInfoDao.Properties.categoryApiName.eq(id))
                    .build().list();

            // Returns the first matching row, or null when none match. With duplicate names, which
            // row wins follows the database's row order, since no ordering is applied.
            return data != null && !data.isEmpty() ? data.get(0) : null;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 移除所有记录
     */
    public void deleteAll() {
        writeLock.lock();
        try {
            categoryInfoDao.deleteAll();
        } finally {
            writeLock.unlock();
        }
    }

    public void insertAll(List<CategoryInfo> categories) {
        writeLock.lock();
        try {
            // Inserts the whole list in one transaction using a plain insert, unlike
            // ConfigDataManager.insertAll, which uses insert-or-replace.
            categoryInfoDao.insertInTx(categories);
        } finally {
            writeLock.unlock();
        }
    }

    public long count() {
        readLock.lock();
        try {
            return categoryInfoDao.count();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    protected CategoryInfoManager init(Context context) {
        // Only a call made while the DAO is still null opens a session; later calls return at
        // once.
        if (categoryInfoDao == null) {
            DaoSession daoSession = openSession(context);
            categoryInfoDao = daoSession.getCategoryInfoDao();
        }

        return this;
    }

    public List<CategoryInfo> queryByAdAlliance(String adAlliance) {
        readLock.lock();
        try {
            return categoryInfoDao
                    .queryBuilder()
                    .where(CategoryInfoDao.Properties.adAlliance.eq(adAlliance))
                    .orderAsc(CategoryInfoDao.Properties.sortId) // 升序排序
                    .build().list();
        } finally {
            readLock.unlock();
        }
    }

    public List<CategoryInfo> queryLocal() {
        readLock.lock();
        try {
            // Matches rows whose adAlliance is null, exactly "Local", or empty. The null case
            // needs isNull because an SQL equality test never matches NULL.
            return categoryInfoDao
                    .queryBuilder()
                    .whereOr(CategoryInfoDao.Properties.adAlliance.isNull(),
                            CategoryInfoDao.Properties.adAlliance.eq("Local"),
                            CategoryInfoDao.Properties.adAlliance.eq("")) // 空、local 或空串
                    .orderAsc(CategoryInfoDao.Properties.sortId) // 升序排序
                    .build().list();
        } finally {
            readLock.unlock();
        }
    }

    // 找出指定广告来源下所有可显示的分类信息
    public List<CategoryInfo> queryVisibleByAdAlliance(String adAlliance) {
        readLock.lock();
        try {
            QueryBuilder<CategoryInfo> qb = categoryInfoDao.queryBuilder();
            // Conditions passed together to where are combined with AND, so only rows that are
            // both visible and from the given alliance are kept.
            qb.where(CategoryInfoDao.Properties.hidden.eq(false), // 非隐藏
                            CategoryInfoDao.Properties.adAlliance.eq(adAlliance)) // 当前广告来源
                    .orderAsc(CategoryInfoDao.Properties.sortId);
            return qb.build().list();
        } finally {
            readLock.unlock();
        }
    }

    // 找出所有可显示的分类信息
    public List<CategoryInfo> queryVisibleLocal() {
        readLock.lock();
        try {
            QueryBuilder<CategoryInfo> qb = categoryInfoDao.queryBuilder();

            // Built with qb.or so that this OR group can be ANDed with the hidden test below.
            // Unlike queryLocal, an empty-string adAlliance is not matched here.
            WhereCondition condition = qb.or(
                CategoryInfoDao.Properties.adAlliance.isNull(),
                CategoryInfoDao.Properties.adAlliance.eq("Local"));

            // Example: from rows (hidden false, null), (hidden true, "Local") and (hidden false,
            // "Partner"), only the first is returned.
            qb.where(CategoryInfoDao.Properties.hidden.eq(false), // 非隐藏
                condition);
            qb.orderAsc(CategoryInfoDao.Properties.sortId);
            return qb.build().list();
        } finally {
            readLock.unlock();
        }
    }

    public List<CategoryInfo> queryByAdSlotId(String adSlotId) {
        readLock.lock();
        try {
            return categoryInfoDao
                    .queryBuilder()
                    .where(CategoryInfoDao.Properties.adSlotId.eq(adSlotId))
                    .orderAsc(CategoryInfoDao.Properties.sortId) // 升序排序
                    .build().list();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 查询未被隐藏的分类，广告来源条件包含 null、local 和 partner
     */
    public List<CategoryInfo> queryVisibleLocalAndPartner() {
        readLock.lock();
        try {
            QueryBuilder<CategoryInfo> qb = categoryInfoDao.queryBuilder();

            // Same shape as queryVisibleLocal, with "Partner" added to the OR group. The string
            // tests are exact matches, so "local" or "partner" in another case is not matched.
            WhereCondition condition = qb.or(
                CategoryInfoDao.Properties.adAlliance.isNull(),
                CategoryInfoDao.Properties.adAlliance.eq("Local"),
                CategoryInfoDao.Properties.adAlliance.eq("Partner"));

            qb.where(CategoryInfoDao.Properties.hidden.eq(false), // 非隐藏
                condition);
            qb.orderAsc(CategoryInfoDao.Properties.sortId);
            return qb.build().list();
        } finally {
            readLock.unlock();
        }
    }
}
