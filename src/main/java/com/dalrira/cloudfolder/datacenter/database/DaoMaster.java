/*
 * Fixes schema version 9 and the set of eleven entity tables, and opens sessions on a database.
 * The constructor registers each DAO class, building the config map that every DaoSession clones.
 * createAllTables, dropAllTables, these registrations and DaoSession must all name the same
 * classes. DatabaseOpenHelper ties the version to Android's open helper: onCreate builds the
 * tables for a new file, and subclasses supply onUpgrade.
 */
package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The open helper compares this with the version stored in the file. Raising it makes
     * onUpgrade run with the old value, and UpgradeOpenHelper's steps must then reach the new
     * version.
     */
    public static final int SCHEMA_VERSION = 9;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // onCreate calls this with ifNotExists false, so a table that already exists makes the
        // CREATE fail instead of being skipped.
        BehaviorRecordDao.createTable(db, ifNotExists);
        BannerOfHomepageDao.createTable(db, ifNotExists);
        AppDetailsDao.createTable(db, ifNotExists);
        BehaviorInfoRecordDao.createTable(db, ifNotExists);
        ConfigManagerDao.createTable(db, ifNotExists);
        BehaviorFailedRecordDao.createTable(db, ifNotExists);
        DownloadBehaviorDao.createTable(db, ifNotExists);
        CategoryInfoDao.createTable(db, ifNotExists);
        DownloadStatusDao.createTable(db, ifNotExists);
        InstallerRecordDao.createTable(db, ifNotExists);
        RecordCacheDao.createTable(db, ifNotExists);
    }
    
    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, which the upgrade fallback passes, tables missing from the file are
        // skipped rather than raising an error.
        BehaviorRecordDao.dropTable(db, ifExists);
        BannerOfHomepageDao.dropTable(db, ifExists);
        AppDetailsDao.dropTable(db, ifExists);
        BehaviorInfoRecordDao.dropTable(db, ifExists);
        ConfigManagerDao.dropTable(db, ifExists);
        BehaviorFailedRecordDao.dropTable(db, ifExists);
        DownloadBehaviorDao.dropTable(db, ifExists);
        CategoryInfoDao.dropTable(db, ifExists);
        DownloadStatusDao.dropTable(db, ifExists);
        InstallerRecordDao.dropTable(db, ifExists);
        RecordCacheDao.dropTable(db, ifExists);
    }
    
    public static abstract class DatabaseOpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public DatabaseOpenHelper(Context context, String name) {
            // Passes SCHEMA_VERSION so that every helper built on this class shares the version
            // that triggers upgrades.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        // Wraps a plain Android database in greenDAO's Database interface and delegates to the
        // other constructor.
        this(new StandardDatabase(db));
    }
    
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BehaviorRecordDao.class);
        registerDaoClass(BannerOfHomepageDao.class);
        registerDaoClass(AppDetailsDao.class);
        registerDaoClass(BehaviorInfoRecordDao.class);
        registerDaoClass(ConfigManagerDao.class);
        registerDaoClass(BehaviorFailedRecordDao.class);
        registerDaoClass(DownloadBehaviorDao.class);
        registerDaoClass(CategoryInfoDao.class);
        registerDaoClass(DownloadStatusDao.class);
        registerDaoClass(InstallerRecordDao.class);
        registerDaoClass(RecordCacheDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
