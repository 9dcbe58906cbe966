package com.dalrira.cloudfolder.datacenter.database;

import java.util.Map;

/**
 * Holds the DAO configurations and DAO instances of one session.
 */
public class DaoSession extends org.a.a.c_2 {

    private final org.a.a.c.a_2 behaviorRecordDaoConfig;
    private final org.a.a.c.a_2 bannerOfHomepageDaoConfig;
    private final org.a.a.c.a_2 appDetailsDaoConfig;
    private final org.a.a.c.a_2 behaviorInfoRecordDaoConfig;
    private final org.a.a.c.a_2 configManagerDaoConfig;
    private final org.a.a.c.a_2 behaviorFailedRecordDaoConfig;
    private final org.a.a.c.a_2 downloadBehaviorDaoConfig;
    private final org.a.a.c.a_2 categoryInfoDaoConfig;
    private final org.a.a.c.a_2 downloadStatusDaoConfig;
    private final org.a.a.c.a_2 installerRecordDaoConfig;
    private final org.a.a.c.a_2 recordCacheDaoConfig;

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
     * The map must hold an entry for each of the eleven DAO classes. A missing one makes get
     * return null, the chained call throws NullPointerException, and no session is created.
     */
    public DaoSession(org.a.a.a.a_2 db, org.a.a.b.d_2 type, Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2> daoConfigMap) {
        super(db);

        behaviorRecordDaoConfig = daoConfigMap.get(BehaviorRecordDao.class).a();
        behaviorRecordDaoConfig.a(type);

        bannerOfHomepageDaoConfig = daoConfigMap.get(BannerOfHomepageDao.class).a();
        bannerOfHomepageDaoConfig.a(type);

        appDetailsDaoConfig = daoConfigMap.get(AppDetailsDao.class).a();
        appDetailsDaoConfig.a(type);

        behaviorInfoRecordDaoConfig = daoConfigMap.get(BehaviorInfoRecordDao.class).a();
        behaviorInfoRecordDaoConfig.a(type);

        configManagerDaoConfig = daoConfigMap.get(ConfigManagerDao.class).a();
        configManagerDaoConfig.a(type);

        behaviorFailedRecordDaoConfig = daoConfigMap.get(BehaviorFailedRecordDao.class).a();
        behaviorFailedRecordDaoConfig.a(type);

        downloadBehaviorDaoConfig = daoConfigMap.get(DownloadBehaviorDao.class).a();
        downloadBehaviorDaoConfig.a(type);

        categoryInfoDaoConfig = daoConfigMap.get(CategoryInfoDao.class).a();
        categoryInfoDaoConfig.a(type);

        downloadStatusDaoConfig = daoConfigMap.get(DownloadStatusDao.class).a();
        downloadStatusDaoConfig.a(type);

        installerRecordDaoConfig = daoConfigMap.get(InstallerRecordDao.class).a();
        installerRecordDaoConfig.a(type);

        recordCacheDaoConfig = daoConfigMap.get(RecordCacheDao.class).a();
        recordCacheDaoConfig.a(type);

        // DAOs are built only after every config is prepared, and each receives this session.
        // CategoryInfo.getAppDetails reaches AppDetailsDao through it.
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

        // Each entity class is paired with its DAO. ConfigItem goes with ConfigManagerDao, the
        // only pair whose names differ.
        a(BehaviorRecord.class, behaviorRecordDao);
        a(BannerOfHomepage.class, bannerOfHomepageDao);
        a(AppDetails.class, appDetailsDao);
        a(BehaviorInfoRecord.class, behaviorInfoRecordDao);
        a(ConfigItem.class, configManagerDao);
        a(BehaviorFailedRecord.class, behaviorFailedRecordDao);
        a(DownloadBehavior.class, downloadBehaviorDao);
        a(CategoryInfo.class, categoryInfoDao);
        a(DownloadStatus.class, downloadStatusDao);
        a(InstallerRecord.class, installerRecordDao);
        a(RecordCache.class, recordCacheDao);
    }

    public BehaviorRecordDao getBehaviorRecordDao() {
        return behaviorRecordDao;
    }

    public BannerOfHomepageDao getBannerOfHomepageDao() {
        return bannerOfHomepageDao;
    }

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
     * All DAO fields are final and assigned in the constructor, so these getters never return
     * null. CategoryInfo.setDaoSession relies on this getter.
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
