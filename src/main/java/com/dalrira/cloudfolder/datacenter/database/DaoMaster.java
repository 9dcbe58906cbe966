package com.dalrira.cloudfolder.datacenter.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Master of DAO (schema version 9): knows all DAOs.
 */
public class DaoMaster extends org.a.a.b_2 {
    /**
     * Raising this requires a new case in UpgradeOpenHelper for the previous value. Otherwise
     * databases at 9 fall into its default case and lose all data.
     */
    public static final int SCHEMA_VERSION = 9;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(org.a.a.a.a_2 db, boolean ifNotExists) {
        // createAllTables, dropAllTables, the constructor and DaoSession all list the same eleven
        // DAOs. A DAO added to one list must be added to every list.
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
    public static void dropAllTables(org.a.a.a.a_2 db, boolean ifExists) {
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
    
    public static abstract class DatabaseOpenHelper extends org.a.a.a.b_2 {
        public DatabaseOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void a(org.a.a.a.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Also used by UpgradeOpenHelper's default case right after dropAllTables.
            createAllTables(db, false);
        }
    }
    
    public DaoMaster(SQLiteDatabase db) {
        this(new org.a.a.a.d_2(db));
    }
    
    public DaoMaster(org.a.a.a.a_2 db) {
        super(db, SCHEMA_VERSION);
        a(BehaviorRecordDao.class);
        a(BannerOfHomepageDao.class);
        a(AppDetailsDao.class);
        a(BehaviorInfoRecordDao.class);
        a(ConfigManagerDao.class);
        a(BehaviorFailedRecordDao.class);
        a(DownloadBehaviorDao.class);
        a(CategoryInfoDao.class);
        a(DownloadStatusDao.class);
        a(InstallerRecordDao.class);
        a(RecordCacheDao.class);
    }
    
    public DaoSession newSession() {
        return new DaoSession(a, org.a.a.b.d_2.Session, c);
    }
    
}
