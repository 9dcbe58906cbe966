/*
 * Builds one DAO per entity for a single session, all on the same database connection. Each
 * DaoConfig taken from DaoMaster's map is cloned before its identity scope is set, so entity
 * caches belong to this session alone. The DAOs are then created with this session and registered
 * by entity class, which lets the session's generic entity methods route an object to its DAO. The
 * getters hand out these fixed instances; CategoryInfo, for example, uses them after setDaoSession
 * to resolve its app list.
 */
package com.dalrira.cloudfolder.datacenter.database;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAO configurations and DAO instances of one session.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master configs, each carrying this session's identity scope.
     */
    private final DaoConfig behaviorRecordDaoConfig;
    private final DaoConfig bannerOfHomepageDaoConfig;
    private final DaoConfig appDetailsDaoConfig;
    private final DaoConfig behaviorInfoRecordDaoConfig;
    private final DaoConfig configManagerDaoConfig;
    private final DaoConfig behaviorFailedRecordDaoConfig;
    private final DaoConfig downloadBehaviorDaoConfig;
    private final DaoConfig categoryInfoDaoConfig;
    private final DaoConfig downloadStatusDaoConfig;
    private final DaoConfig installerRecordDaoConfig;
    private final DaoConfig recordCacheDaoConfig;

    /**
     * Created once in the constructor and never replaced, so each getter returns the same DAO for
     * the whole life of the session.
     */
    private final BehaviorRecordDao behaviorRecordDao;
    private final BannerOfHomepageDao bannerOfHomepageDao;
    private final AppDetailsDao appDetailsDao;
    private final BehaviorInfoRecordDao behaviorInfoRecordDao;
    private final ConfigManagerDao configManagerDao;
    private final BehaviorFailedRecordDao behaviorFailedRecordDao;
    private final DownloadBehaviorDao downloadBehaviorDao;
    private final CategoryInfoDao categoryInfoDao;
    private final DownloadStatusDao downloadStatusDao;
    private final InstallerRecordDao installerRecordDao;
    private final RecordCacheDao recordCacheDao;

    /**
     * The map must hold an entry for every DAO class used below. Otherwise get returns null and
     * the clone call throws. DaoMaster's constructor registers all eleven.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning matters here: setting the scope on the shared master config instead would leave
        // every session using one cache.
        behaviorRecordDaoConfig = daoConfigMap.get(BehaviorRecordDao.class).clone();
        // The type chosen in DaoMaster.newSession decides the caching. Session caches entities by
        // key; None keeps no cache.
        behaviorRecordDaoConfig.initIdentityScope(type);

        bannerOfHomepageDaoConfig = daoConfigMap.get(BannerOfHomepageDao.class).clone();
        bannerOfHomepageDaoConfig.initIdentityScope(type);

        appDetailsDaoConfig = daoConfigMap.get(AppDetailsDao.class).clone();
        appDetailsDaoConfig.initIdentityScope(type);

        behaviorInfoRecordDaoConfig = daoConfigMap.get(BehaviorInfoRecordDao.class).clone();
        behaviorInfoRecordDaoConfig.initIdentityScope(type);

        configManagerDaoConfig = daoConfigMap.get(ConfigManagerDao.class).clone();
        configManagerDaoConfig.initIdentityScope(type);

        behaviorFailedRecordDaoConfig = daoConfigMap.get(BehaviorFailedRecordDao.class).clone();
        behaviorFailedRecordDaoConfig.initIdentityScope(type);

        downloadBehaviorDaoConfig = daoConfigMap.get(DownloadBehaviorDao.class).clone();
        downloadBehaviorDaoConfig.initIdentityScope(type);

        categoryInfoDaoConfig = daoConfigMap.get(CategoryInfoDao.class).clone();
        categoryInfoDaoConfig.initIdentityScope(type);

        downloadStatusDaoConfig = daoConfigMap.get(DownloadStatusDao.class).clone();
        downloadStatusDaoConfig.initIdentityScope(type);

        installerRecordDaoConfig = daoConfigMap.get(InstallerRecordDao.class).clone();
        installerRecordDaoConfig.initIdentityScope(type);

        recordCacheDaoConfig = daoConfigMap.get(RecordCacheDao.class).clone();
        recordCacheDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready. Each one receives this session so
        // that the entities it loads can be attached for lazy relations.
        behaviorRecordDao = new BehaviorRecordDao(behaviorRecordDaoConfig, this);
        bannerOfHomepageDao = new BannerOfHomepageDao(bannerOfHomepageDaoConfig, this);
        appDetailsDao = new AppDetailsDao(appDetailsDaoConfig, this);
        behaviorInfoRecordDao = new BehaviorInfoRecordDao(behaviorInfoRecordDaoConfig, this);
        configManagerDao = new ConfigManagerDao(configManagerDaoConfig, this);
        behaviorFailedRecordDao = new BehaviorFailedRecordDao(behaviorFailedRecordDaoConfig, this);
        downloadBehaviorDao = new DownloadBehaviorDao(downloadBehaviorDaoConfig, this);
        categoryInfoDao = new CategoryInfoDao(categoryInfoDaoConfig, this);
        downloadStatusDao = new DownloadStatusDao(downloadStatusDaoConfig, this);
        installerRecordDao = new InstallerRecordDao(installerRecordDaoConfig, this);
        recordCacheDao = new RecordCacheDao(recordCacheDaoConfig, this);

        // Maps each entity class to its DAO. ConfigItem is served by ConfigManagerDao, the only
        // pair here whose names differ.
        registerDao(BehaviorRecord.class, behaviorRecordDao);
        registerDao(BannerOfHomepage.class, bannerOfHomepageDao);
        registerDao(AppDetails.class, appDetailsDao);
        registerDao(BehaviorInfoRecord.class, behaviorInfoRecordDao);
        registerDao(ConfigItem.class, configManagerDao);
        registerDao(BehaviorFailedRecord.class, behaviorFailedRecordDao);
        registerDao(DownloadBehavior.class, downloadBehaviorDao);
        registerDao(CategoryInfo.class, categoryInfoDao);
        registerDao(DownloadStatus.class, downloadStatusDao);
        registerDao(InstallerRecord.class, installerRecordDao);
        registerDao(RecordCache.class, recordCacheDao);
    }

    public BehaviorRecordDao getBehaviorRecordDao() {
        return behaviorRecordDao;
    }

    public BannerOfHomepageDao getBannerOfHomepageDao() {
        return bannerOfHomepageDao;
    }

    /**
     * CategoryInfo.getAppDetails uses this DAO to load a category's apps by categoryApiName.
     */
    public AppDetailsDao getAppDetailsDao() {
        return appDetailsDao;
    }

    public BehaviorInfoRecordDao getBehaviorInfoRecordDao() {
        return behaviorInfoRecordDao;
    }

    public ConfigManagerDao getConfigManagerDao() {
        return configManagerDao;
    }

    public BehaviorFailedRecordDao getBehaviorFailedRecordDao() {
        return behaviorFailedRecordDao;
    }

    public DownloadBehaviorDao getDownloadBehaviorDao() {
        return downloadBehaviorDao;
    }

    /**
     * CategoryInfo.setDaoSession reads this to cache its own DAO reference.
     */
    public CategoryInfoDao getCategoryInfoDao() {
        return categoryInfoDao;
    }

    public DownloadStatusDao getDownloadStatusDao() {
        return downloadStatusDao;
    }

    public InstallerRecordDao getInstallerRecordDao() {
        return installerRecordDao;
    }

    public RecordCacheDao getRecordCacheDao() {
        return recordCacheDao;
    }

}
